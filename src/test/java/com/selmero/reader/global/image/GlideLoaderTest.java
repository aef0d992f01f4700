/*
 * Checks image loading against an in-process HTTP server that answers any /cover path with the
 * same 30 by 40 solid red PNG and everything else with 404, counting every request. The cover
 * tests read back what the ImageView finally displays, unwrapping a crossfade if there is one. The
 * download test checks that the listener gets a bitmap, an error carrying the failing URL, and an
 * error for a null URL. A new server on a free port is started before each test and stopped after
 * it, so hit counts never carry over.
 */
package com.selmero.reader.global.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.selmero.reader.AppHost;
import com.selmero.reader.callback.GlideLoadListener;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlideLoaderTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String base;
    private final AtomicInteger hits = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        // Encoded as a full-quality PNG so the loaded bitmap can be checked on size (30 wide, 40
        // high) and colour.
        Bitmap red = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] bytes = png.toByteArray();

        // Port 0 lets the system pick a free port, which is read back when base is built; a
        // backlog of 0 means the default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", ex -> {
            hits.incrementAndGet();
            // Only paths under /cover get the image, so /gone.png in the download test gets a 404.
            if (ex.getRequestURI().getPath().startsWith("/cover")) {
                ex.getResponseHeaders().add("Content-Type", "image/png");
                ex.sendResponseHeaders(200, bytes.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(bytes);
                }
            } else {
                ex.sendResponseHeaders(404, -1);
                ex.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * When the loader crossfades, the view holds a TransitionDrawable whose last layer is the
     * incoming image, so that layer is the one compared. A drawable that is not a bitmap yields
     * null, which keeps the wait polling.
     */
    private static Bitmap shown(ImageView view) {
        Drawable d = view.getDrawable();
        if (d instanceof android.graphics.drawable.TransitionDrawable) {
            android.graphics.drawable.TransitionDrawable t = (android.graphics.drawable.TransitionDrawable) d;
            d = t.getDrawable(t.getNumberOfLayers() - 1);
        }
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    @Test
    public void bookCoverShowsServerImage() throws Exception {
        ImageView view = new ImageView(app);
        // Gives the view its 30 by 40 size before the load starts.
        view.layout(0, 0, 30, 40);
        GlideLoader.setBookCover(view, base + "/cover/1.png");
        AppHost.waitFor(() -> {
            Bitmap b = shown(view);
            // Checking width 30 makes the wait end on the server's image, not on any other bitmap
            // shown earlier.
            return b != null && b.getWidth() == 30;
        }, 15000);
        Bitmap b = shown(view);
        assertEquals(40, b.getHeight());
        // ORing in 0xff000000 forces the alpha byte to opaque, so only the RGB channels are
        // compared with Color.RED.
        assertEquals(Color.RED, b.getPixel(5, 5) | 0xff000000);
    }

    @Test
    public void emptyUrlShowsDefaultCoverWithoutRequest() {
        ImageView view = new ImageView(app);
        GlideLoader.setBookCover(view, "");
        assertNotNull(view.getDrawable());
        // An empty URL must set a drawable at once and make no request, so the server counter
        // stays at 0.
        assertEquals(0, hits.get());
    }

    @Test
    public void downloadImageReportsBitmapOrError() throws Exception {
        AtomicReference<Bitmap> got = new AtomicReference<>();
        AtomicReference<String> failed = new AtomicReference<>();
        GlideLoadListener<Bitmap> listener = new GlideLoadListener<Bitmap>() {
            public boolean thread() {
                return false;
            }

            public void onResponse(Bitmap bitmap, String url, boolean fromCache) {
                got.set(bitmap);
            }

            public void onError(Exception e, String url) {
                failed.set(url);
            }
        };
        GlideLoader.downloadImage(base + "/cover/2.png", listener);
        AppHost.waitFor(() -> got.get() != null, 15000);
        assertEquals(30, got.get().getWidth());

        GlideLoader.downloadImage(base + "/gone.png", listener);
        AppHost.waitFor(() -> failed.get() != null, 15000);
        assertEquals(base + "/gone.png", failed.get());

        // Seeded with a non-null marker, so the null assertion proves that onError ran with a null
        // URL before downloadImage returned.
        failed.set("none");
        GlideLoader.downloadImage(null, listener);
        assertNull(failed.get());
    }
}
