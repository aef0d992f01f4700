package com.selmero.reader.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.dao.DaoManager;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.User;
import com.selmero.reader.fetcher.Account;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.NetConfig;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.TypefaceInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FontManagerTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        server.start(0);
        System.setProperty("reader.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("reader.server");
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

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
        DaoManager.instance = null;
        UserDataManager.instance = null;
        User[] user = new User[1];
        Account.login0(true, "reader01", "reader123", null, 0, new Fetcher.OnFetchFinishListener<NetInfo<User>>() {
            @Override
            public void showError(int errorCode, String errorInfo) {
            }

            @Override
            public void showView(NetInfo<User> info, boolean isCache) {
                user[0] = info.getData();
            }
        });
        waitFor(() -> user[0] != null);
        UserDataManager.getInstance().setCurrentUser(user[0]);
        NetConfig.instance().init(user[0]);

        offer(1, "font v1");
        FontManager.requestTypeface();
        assertEquals(1, FontManager.getReaderTypefaces().size());
        List<Float> done = new ArrayList<>();
        TypefaceInfo[] got = new TypefaceInfo[1];
        FontManager.getTypeface("Serif", (current, total, percent, info) -> {
            if (current == percent) {
                done.add(percent);
                got[0] = info;
            }
        });
        waitFor(() -> !done.isEmpty());
        assertEquals(100f, done.get(0), 0f);
        File file = new File(FontManager.getLocalTypefacePath(got[0]));
        assertEquals("font v1", new String(Files.readAllBytes(file.toPath())));
        assertEquals(1, FontManager.getReaderTypefaces().get(0).getState());

        List<Float> missing = new ArrayList<>();
        FontManager.getTypeface("Mono", (current, total, percent, info) -> missing.add(percent));
        assertEquals(-1f, missing.get(0), 0f);

        offer(2, "font v2");
        FontManager.requestTypeface();
        assertEquals(0, FontManager.getReaderTypefaces().get(0).getState());
        assertFalse(file.exists());
        done.clear();
        FontManager.getTypeface("Serif", (current, total, percent, info) -> {
            if (current == percent) done.add(percent);
        });
        waitFor(() -> !done.isEmpty());
        assertEquals("font v2", new String(Files.readAllBytes(Paths.get(file.getPath()))));
    }
}
