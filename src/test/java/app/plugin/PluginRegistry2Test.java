/*
 * Checks the plugin registry for built-in plugins and routing to a missing one. meta_mine is
 * reported installed and loaded at version 1.0, and its route gives a PluginPage. meta_group is
 * not installed, yet its route still returns a PluginInfo naming it, with no class and no
 * fragment.
 */
package app.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.selmero.reader.plugin.stand.PluginPage;
import com.selmero.reader.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import e4.PluginInfo;

@RunWith(RobolectricTestRunner.class)
public class PluginRegistry2Test {

    @Test
    public void builtInPluginsAreInstalledAndLoadedAndAMissingOneGivesNoPage() {
        assertTrue(PluginRegistry2.isInstalled("meta_mine"));
        assertTrue(PluginRegistry2.isLoaded("meta_mine"));
        // A delta of 0 requires exactly 1.0.
        assertEquals(1.0, PluginRegistry2.getInstalledVersion("meta_mine"), 0);
        assertTrue(Router.getFragment("plugin://meta_mine/Settings", null) instanceof PluginPage);

        assertFalse(PluginRegistry2.isInstalled("meta_group"));
        PluginInfo missing = Router.getPluginEnter("plugin://meta_group/Club", new Bundle());
        assertEquals("meta_group", missing.pluginId);
        assertNull(missing.pluginClass);
        assertNull(missing.newFragment());
    }
}
