/*
 * Drives the font flow against a stub server: offer publishes one font entry with its file bytes,
 * requestTypeface pulls the list, and getTypeface either downloads the file or answers at once.
 * The single test walks the lifecycle in order, and each step depends on the state the previous
 * one left. It covers a first download, a lookup of an unlisted name, and a newer version that
 * resets the state and deletes the local copy. It then downloads again to the same path, and
 * finally an empty server list still leaves the cached entry usable.
 */
package com.selmero.reader.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.AppHost;
import com.selmero.reader.ReaderServer;
import com.selmero.reader.dao.DaoManager;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.model.bean.TypefaceInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FontManagerTest {
    /**
     * Shared by the whole class and started and stopped once, so offer changes the same server
     * state that the client reads.
     */
    private static ReaderServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ReaderServer().serve();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Replaces both the served file and the fonts list, so calling it again with a higher version
     * simulates an update of the same Serif entry at the same URL.
     */
    private static void offer(int version, String content) {
        server.files.put("/files/fonts/serif.ttf", content.getBytes());
        JSONObject font = new JSONObject();
        font.put("name", "Serif");
        font.put("url", server.url() + "/files/fonts/serif.ttf");
        font.put("version", version);
        JSONArray fonts = new JSONArray();
        fonts.add(font);
        server.data.put("fonts", fonts);
    }

    @Test
    public void offeredFontDownloadsOnceAndANewerVersionReplacesIt() throws Exception {
        // Nulling both instance fields makes them be rebuilt for this test instead of reusing ones
        // left over in this JVM.
        DaoManager.instance = null;
        UserDataManager.instance = null;
        ReaderServer.signIn();

        offer(1, "font v1");
        FontManager.requestTypeface();
        assertEquals(1, FontManager.getReaderTypefaces().size());
        List<Float> done = new ArrayList<>();
        TypefaceInfo[] got = new TypefaceInfo[1];
        FontManager.getTypeface("Serif", (current, total, percent, info) -> {
            // The callback can report several times; only the report where current equals percent
            // counts as completion, and the test then expects that value to be 100.
            if (current == percent) {
                done.add(percent);
                got[0] = info;
            }
        });
        // The download finishes off the calling thread, so the test polls for up to 10 seconds
        // instead of asserting straight away.
        AppHost.waitFor(() -> !done.isEmpty(), 10_000);
        assertEquals(100f, done.get(0), 0f);
        File file = new File(FontManager.getLocalTypefacePath(got[0]));
        assertEquals("font v1", new String(Files.readAllBytes(file.toPath())));
        assertEquals(1, FontManager.getReaderTypefaces().get(0).getState());

        List<Float> missing = new ArrayList<>();
        FontManager.getTypeface("Mono", (current, total, percent, info) -> missing.add(percent));
        // A name absent from the list is answered before getTypeface returns, with percent -1,
        // since the value is read without waiting.
        assertEquals(-1f, missing.get(0), 0f);

        offer(2, "font v2");
        FontManager.requestTypeface();
        // Offering version 2 must reset the state to 0 and remove the v1 file before anything is
        // downloaded again.
        assertEquals(0, FontManager.getReaderTypefaces().get(0).getState());
        assertFalse(file.exists());
        done.clear();
        FontManager.getTypeface("Serif", (current, total, percent, info) -> {
            if (current == percent) done.add(percent);
        });
        AppHost.waitFor(() -> !done.isEmpty(), 10_000);
        // The v2 bytes are expected at the same path the v1 file used.
        assertEquals("font v2", new String(Files.readAllBytes(Paths.get(file.getPath()))));

        // the server now offers no fonts: the downloaded one is still there from the cached list
        server.data.put("fonts", new JSONArray());
        FontManager.requestTypeface();
        List<Float> cached = new ArrayList<>();
        FontManager.getTypeface("Serif", (current, total, percent, info) -> cached.add(percent));
        // Reading 100 immediately, with no wait, shows the font is served from the local copy.
        assertEquals(100f, cached.get(0), 0f);
    }
}
