/*
 * Checks that ProcessNames looks up the current process name and then keeps it. After the static
 * cachedName is set to an empty string, the first lookup returns the package name. The shadowed
 * ActivityManager is then given a differently named process for this pid. A direct ActivityManager
 * query sees the new name, but getProcessName still returns the first answer.
 */
package app.logging;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProcessNamesTest {

    @Test
    public void processNameIsFoundAndKept() {
        Application app = RuntimeEnvironment.getApplication();
        ProcessNames.cachedName = "";
        assertEquals(app.getPackageName(), ProcessNames.getProcessName(app));

        ActivityManager.RunningAppProcessInfo mine = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":player", android.os.Process.myPid(), null);
        // Robolectric's ActivityManager shadow now reports only this entry, whose pid is the
        // test's own, so fromActivityManager can match it.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(mine));
        assertEquals(app.getPackageName() + ":player", ProcessNames.fromActivityManager(app));
        assertEquals(app.getPackageName(), ProcessNames.getProcessName(app)); // the first answer is kept
    }
}
