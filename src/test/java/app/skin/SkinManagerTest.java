/*
 * Checks skinning. SkinInflater applies a colour attribute to a view and reapplies it through a
 * listener when SkinManager switches theme mode, which is saved under themeMode in SpManager.
 * Switching to the mode already set notifies no one. The second test reads a saved mode back, then
 * applies mode 0, which reports success to the loader listener and counts as the default theme.
 * Setup opens a host screen and clears the static SkinManager instance so each test gets a fresh
 * one.
 */
package app.skin;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selmero.reader.main.FragmentContainerActivity;
import com.selmero.reader.resources.R;
import com.selmero.reader.ui.fragment.common.CommonListFragmentTest;
import com.selmero.reader.ui.fragment.common.CommonVpFragmentTest;
import com.selmero.reader.ui.skin.callback.ILoaderListener;
import com.selmero.reader.ui.skin.callback.OnSkinChangedListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import prefs.SpManager;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkinManagerTest {

    private FragmentContainerActivity activity;

    @Before
    public void openScreen() {
        activity = CommonListFragmentTest.host("page://main/skinPage", new CommonVpFragmentTest.Page()).get();
        // the singleton outlives an earlier test's application
        SkinManager.instance = null;
    }

    @Test
    public void aSkinAttributeAppliesAndIsReappliedWhenTheThemeChanges() {
        SkinInflater inflater = new SkinInflater(LayoutInflater.from(activity), null);
        TextView title = new TextView(activity);
        // Binds textColor to the theme colour resource, and the colour is applied at once, as the
        // assert below shows.
        inflater.addAttr(activity, title, "textColor", R.color.app_theme_color);
        int theme = ContextCompat.getColor(activity, R.color.app_theme_color);
        assertEquals(theme, title.getCurrentTextColor());

        List<Boolean> changes = new ArrayList<>();
        // listeners are held weakly: keep them
        OnSkinChangedListener counter = changes::add;
        OnSkinChangedListener reskin = inflater::applySkin;
        SkinManager.getInstance().addListener(counter);
        SkinManager.getInstance().addListener(reskin);
        // Set by hand to another colour so that the reapply on the theme change is visible.
        title.setTextColor(0xFF000000);
        // Mode 3 differs from the current mode, so each listener is called once, and counter
        // records the boolean it is passed.
        SkinManager.getInstance().applyTheme(3, null, null);
        assertEquals("[true]", changes.toString());
        assertEquals(theme, title.getCurrentTextColor());
        // The new mode is persisted in SpManager.
        assertEquals(3, SpManager.getInstance().getInt("themeMode", 0));

        // the same mode again notifies no one
        SkinManager.getInstance().applyTheme(3, null, null);
        assertEquals(1, changes.size());
    }

    @Test
    public void theSavedModeComesBackAtStartAndTheDefaultModeReportsSuccess() {
        SpManager.getInstance().putInt("themeMode", 5);
        // getThemeMode returns the mode saved in SpManager.
        assertEquals(5, SkinManager.getInstance().getThemeMode());

        List<String> events = new ArrayList<>();
        SkinManager.getInstance().applyTheme(0, null, new ILoaderListener() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onSuccess() {
                events.add("success");
            }

            @Override
            public void onFailed() {
                events.add("failed");
            }
        });
        // For the default mode only success is reported, with no start event.
        assertEquals("[success]", events.toString());
        assertEquals(true, SkinManager.getInstance().isDefaultTheme());
        // A default of 5 proves that 0 was actually stored rather than simply absent.
        assertEquals(0, SpManager.getInstance().getInt("themeMode", 5));
    }
}
