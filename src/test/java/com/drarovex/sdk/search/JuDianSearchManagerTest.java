/*
 * Checks that word lookup through PluginRely fails cleanly when the search SDK cannot start
 * because its native library is missing.
 */
package com.drarovex.sdk.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selmero.reader.callback.OnFetchFinishCallback;
import com.selmero.reader.global.rely.PluginRely;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JuDianSearchManagerTest {

    @Test
    public void withoutTheNativeAuthLibraryWordSearchIsRefused() {
        // ReadActivity starts the SDK inside a catch-all; jd_auth is absent, so the start fails
        try {
            JuDianSearchManager.INSTANCE.sdkInit("token", RuntimeEnvironment.getApplication());
            fail();
        } catch (Throwable expected) {
            // A missing native library surfaces as a LinkageError, an Error rather than an
            // Exception, which is why the catch takes Throwable.
            assertTrue(expected instanceof LinkageError);
        }

        final List<String> answers = new ArrayList<>();
        PluginRely.sdkGetWordInfoByModules("好", new OnFetchFinishCallback<String>() {
            @Override
            public void onFetchSuccess(String body, boolean isCache) {
                answers.add("ok " + body);
            }

            @Override
            public void onFetchFail(int code, String msg) {
                answers.add(code + " " + msg);
            }
        });
        // No looper is idled before this check, so the failure must reach the callback
        // synchronously, exactly once, with code 1001.
        assertEquals(1, answers.size());
        assertTrue(answers.get(0).startsWith("1001 "));
    }
}
