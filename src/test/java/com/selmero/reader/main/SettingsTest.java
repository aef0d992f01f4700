/*
 * Starts Settings from the application context, as a plug-in would, and checks what its extras do.
 * The extra "Settings" hosts the meta_mine SettingFragment plugin page, while no extra or any
 * other value closes the activity, so start returns null. isFullScreenContent sets the window's
 * FLAG_FULLSCREEN. isFullScreenContentShowState hides navigation in sticky immersive mode without
 * setting that flag.
 */
package com.selmero.reader.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.selmero.reader.AppHost;
import com.selmero.reader.plugin.stand.PluginPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final AppHost host = new AppHost();

    @Test
    public void settingsExtraOpensTheMinePluginSettingPage() {
        Settings settings = start(new Intent().putExtra("extra", "Settings"));
        assertFalse(settings.isFinishing());
        assertTrue(settings.getCustomFragmentManager().getTopFragment() instanceof PluginPage);
        assertTrue(AppHost.screenText(), AppHost.screenText().contains("插件页面 meta_mine/SettingFragment"));
        // Without fullscreen extras, the window must not get FLAG_FULLSCREEN.
        assertEquals(0, settings.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void withoutExtrasOrWithAnUnknownExtraItCloses() {
        assertNull(start(new Intent()));
        assertNull(start(new Intent().putExtra("extra", "Display")));
    }

    @Test
    public void fullScreenExtrasHideTheBarsWhenShown() {
        Settings full = start(new Intent().putExtra("extra", "Settings").putExtra("isFullScreenContent", true));
        assertTrue((full.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        Settings immersive = start(new Intent().putExtra("extra", "Settings").putExtra("isFullScreenContentShowState", true));
        int ui = immersive.getWindow().getDecorView().getSystemUiVisibility();
        // Both bits must be set; masking with them ignores any other visibility flags.
        int hidden = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        assertEquals(hidden, ui & hidden);
        assertEquals(0, immersive.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** the page as another part of the app (a plug-in) starts it; null when it closed at once */
    private Settings start(Intent intent) {
        // An Application context is not an activity, so NEW_TASK is needed to start from it.
        intent.setClass(host.app, Settings.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        host.app.startActivity(intent);
        // Gives the activity 200 ms to create its page or finish.
        host.run(200);
        return (Settings) host.top();
    }
}
