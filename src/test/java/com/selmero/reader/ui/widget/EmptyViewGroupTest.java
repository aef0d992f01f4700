/*
 * Exercises EmptyViewGroup's state changes, TitleBar's title cutting and back button, and
 * InputNumberView's code countdown. All of them live inside one page hosted fresh before each
 * test. NetState.USER_STATE is static and decides whether a tap on the error state reloads or
 * opens login. Tests set it to 0 or 1, and @After puts it back to 1. Timed behaviour is driven by
 * idling the main looper.
 */
package com.selmero.reader.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.selmero.reader.account.NetState;
import com.selmero.reader.common.R;
import com.selmero.reader.main.FragmentContainerActivity;
import com.selmero.reader.ui.fragment.common.CommonListFragmentTest;
import com.selmero.reader.ui.fragment.common.CommonVpFragmentTest;
import com.selmero.reader.ui.titlebar.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The shared widgets of the app's pages: state layer with its loading ball, title bar, code button. */
@RunWith(RobolectricTestRunner.class)
public class EmptyViewGroupTest {

    private FragmentContainerActivity activity;

    @Before
    public void openScreen() {
        activity = CommonListFragmentTest.host("page://main/widgetPage", new CommonVpFragmentTest.Page()).get();
    }

    @After
    public void signedOut() {
        // Static and shared by every test in the JVM, so it is reset even after a failing test.
        NetState.USER_STATE = 1;
    }

    @Test
    public void statesShowLoadingNoDataAndErrorAndATapReloads() {
        EmptyViewGroup empty = new EmptyViewGroup(activity);
        List<String> reloads = new ArrayList<>();
        empty.setOnReloadListener(() -> reloads.add("reload"));

        empty.handleEmptyView(EmptyViewGroup.EMPTY_VIEW_STATE_LOADING, "Loading shelf");
        assertEquals(View.VISIBLE, empty.mLoadingBall.getVisibility());
        // The expected text ends in "|", as viewTexts' output does after each text.
        assertTrue(CommonListFragmentTest.viewTexts(empty.mLoadingBall).contains("Loading shelf|"));

        empty.handleEmptyView(EmptyViewGroup.EMPTY_VIEW_STATE_NO_DATA, "No books", "Go to store");
        // The loading ball becomes INVISIBLE rather than GONE when no-data is shown.
        assertEquals(View.INVISIBLE, empty.mLoadingBall.getVisibility());
        assertEquals(View.VISIBLE, empty.mIvIcon.getVisibility());
        assertEquals("No books", empty.getTips().getText().toString());
        // The button's label is the first child of the button view.
        assertEquals("Go to store", ((TextView) ((android.view.ViewGroup) empty.getBtView()).getChildAt(0)).getText().toString());
        // no data is not tappable unless asked for
        empty.performClick();
        assertTrue(reloads.isEmpty());

        // The error state hides the button, so its text "ignored" never shows.
        empty.handleEmptyView(EmptyViewGroup.EMPTY_VIEW_STATE_NET_ERROR, "Network error", "ignored");
        assertEquals(View.GONE, empty.getBtView().getVisibility());
        // With USER_STATE 0 a tap reloads; the next test shows that 1 opens login instead.
        NetState.USER_STATE = 0;
        empty.performClick();
        assertEquals(1, reloads.size());
        // After a reload tap the view goes back to showing the loading ball.
        assertEquals(View.VISIBLE, empty.mLoadingBall.getVisibility());

        // Success with null tips hides the whole group.
        empty.handleEmptyView(EmptyViewGroup.EMPTY_VIEW_STATE_SUCCESS, null);
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void aSignedOutTapOnTheErrorOpensLoginInsteadOfReloading() {
        EmptyViewGroup empty = new EmptyViewGroup(activity);
        List<String> reloads = new ArrayList<>();
        empty.setOnReloadListener(() -> reloads.add("reload"));
        empty.handleEmptyView(EmptyViewGroup.EMPTY_VIEW_STATE_NET_ERROR, "Network error");
        NetState.USER_STATE = 1;
        empty.performClick();
        // The login page start is posted, so the looper runs before the started activity is read.
        ShadowLooper.idleMainLooper();
        assertTrue(reloads.isEmpty());
        android.content.Intent login = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        // The login page is reached through an activity whose "url" extra names LoginFragment.
        assertTrue(login.getStringExtra("url").endsWith("LoginFragment"));
    }

    @Test
    public void titleBarCutsLongTitlesForNonVipAndBacksOut() {
        TitleBar bar = new TitleBar(activity);
        // The default call cuts the title to its first 8 characters, "A very l", plus "...". The
        // overload with false keeps it whole.
        bar.setTitleCenter("A very long book list name");
        assertTrue(CommonListFragmentTest.viewTexts(bar).contains("A very l...|"));
        bar.setTitleCenter("A very long book list name", false);
        assertTrue(CommonListFragmentTest.viewTexts(bar).contains("A very long book list name|"));

        List<String> backs = new ArrayList<>();
        bar.setNavigationIconDefault();
        bar.setNavigationOnClickListener(v -> backs.add("back"));
        // setNavigationIconDefault puts the arrow-left icon string into the navigation view as
        // text.
        assertEquals(activity.getString(com.selmero.reader.resources.R.string.icon_arrow_left),
                ((TextView) bar.getNavigation()).getText().toString());
        bar.getNavigation().performClick();
        assertEquals(1, backs.size());
    }

    @Test
    public void codeButtonCountsDownFromSixtyThenOffersAgain() {
        InputNumberView code = new InputNumberView(activity);
        code.show(1, "获取验证码");
        TextView label = code.findViewById(R.id.show_bt_slect1);
        // count() starts the countdown at 60; while it runs isClick() is false.
        code.count();
        ShadowLooper.idleMainLooper();
        assertEquals("60s后重新获取", label.getText().toString());
        assertTrue(!code.isClick());
        code.count();
        // After 30 of the 60 seconds the label reads 30s.
        ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("30s后重新获取", label.getText().toString());
        // Forty more seconds, 70 in all, take the countdown past zero, and the button is clickable
        // again.
        ShadowLooper.idleMainLooper(40, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("重新获取", label.getText().toString());
        assertTrue(code.isClick());

        // Mode 0 hides the countdown label and shows the preview icon on the other button.
        code.show(0, true);
        assertEquals(View.GONE, label.getVisibility());
        assertEquals(activity.getString(com.selmero.reader.resources.R.string.icon_preview_open),
                ((TextView) code.findViewById(R.id.show_bt_slect0)).getText().toString());
    }
}
