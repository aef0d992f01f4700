package com.selmero.reader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program as its host does and shows the screen (README: "Run"). Not part of the test run.
 * -Dsecs=8 how long the start runs; -Dtaps=bt_right,... views (id name or text) to tap in turn;
 * -Dpng=target/screen.png where the screen goes; -Dreader.server=http://127.0.0.1:PORT a running server,
 * else the stand-in server (stubs/server) runs on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {

    @Test
    public void run() throws Exception {
        // With no -Dsecs this is 8000 ms, used after launch and again after every tap.
        long ms = Long.getLong("secs", 8) * 1000;
        ReaderServer server = new ReaderServer();
        // The test server starts only when no server address was given.
        if (System.getProperty("reader.server") == null) {
            server.serve();
        }
        AppHost host = new AppHost().launch().run(ms);
        // An unset taps property splits into one empty string, which is skipped below.
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.isEmpty()) {
                continue;
            }
            View v = AppHost.find(tap);
            // A view not on screen is reported but still gets the full wait below.
            System.out.println(v == null ? "not on screen: " + tap : "tap: " + tap);
            if (v != null) {
                v.performClick();
            }
            host.run(ms);
        }
        View screen = host.top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Any part of the screen no window covers stays black.
        canvas.drawColor(Color.BLACK);
        Rect full = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Each window is drawn over the ones before it. A dim flag darkens everything drawn so
        // far, so dimAmount 0.5 gives alpha 127.
        for (View w : AppHost.windows()) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
            Rect at = new Rect();
            // Gravity 0 is treated as top-start. lp.x and lp.y then offset the window within the
            // full screen.
            Gravity.apply(lp.gravity == 0 ? Gravity.TOP | Gravity.START : lp.gravity, w.getWidth(), w.getHeight(), full, lp.x, lp.y, at);
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            canvas.save();
            canvas.translate(at.left, at.top);
            w.draw(canvas);
            canvas.restore();
        }
        String png = System.getProperty("png", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
        System.out.println("activity: " + host.top().getClass().getName() + "\nscreen: " + png + "\n" + AppHost.screenText());
    }
}
