/*
 * Checks URL building in UrlManager: the reader.server system property, when set, replaces the
 * default base host, and share links append the current user's tenantId and appId while dropping a
 * wx=true parameter. The After hook clears the property so later tests see the default host again.
 */
package com.selmero.reader.global.net.path;

import static org.junit.Assert.assertEquals;

import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlManagerTest {

    @After
    public void clearSetting() {
        System.clearProperty("reader.server");
    }

    @Test
    public void serverSettingMovesEveryHost() {
        // With no property set, the default base is returned.
        assertEquals("https://api.bookapp.example", UrlManager.getBasePath());
        System.setProperty("reader.server", "http://127.0.0.1:9");
        assertEquals("http://127.0.0.1:9", UrlManager.getBasePath());
        // An empty chapter id leaves chapterId out of the read link.
        assertEquals("http://127.0.0.1:9/pages/book/read?bid=5&wx=true", UrlManager.getReadBook("5", ""));
        assertEquals("http://127.0.0.1:9/pages/book/read?bid=5&chapterId=2&wx=true", UrlManager.getReadBook("5", "2"));
    }

    @Test
    public void shareLinksCarryTenantAndDropMiniProgramMark() {
        User user = new User();
        user.setTenantId(101164L);
        user.setAppId("7");
        // The share URLs take tenantId and appId from this current user.
        UserDataManager.getInstance().setCurrentUser(user);
        assertEquals("https://h5.bookapp.example/pages/book/audio?bid=3&tenantId=101164&appId=7",
                UrlManager.getShareBook("3", "mp3"));
        // wx=true is removed and the tenant parameters follow the remaining a=1; a URL with no
        // query gets them as its only parameters.
        assertEquals("https://h5.bookapp.example/x?a=1&tenantId=101164&appId=7",
                UrlManager.getShareUrl("https://h5.bookapp.example/x?wx=true&a=1"));
        assertEquals("https://h5.bookapp.example/x?tenantId=101164&appId=7",
                UrlManager.getShareUrl("https://h5.bookapp.example/x"));
    }
}
