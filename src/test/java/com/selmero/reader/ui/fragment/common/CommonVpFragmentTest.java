/*
 * Hosts a CommonVpFragment with a two-channel presenter and checks its tab row, title placement,
 * page creation on demand, and back navigation. TwoChannels supplies the channels Books and Audio
 * and records each position it is asked to build a Page for. Each Page shows "page of" plus the
 * showTitleText from its arguments, so the test finds a built page by text through findText, which
 * BaseDialogTest also uses. isShowTitlePosition 1 puts the pager below the title bar; by default,
 * the tabs share the title row and keep a left margin.
 */
package com.selmero.reader.ui.fragment.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmero.reader.common.R;
import com.selmero.reader.main.FragmentContainerActivity;
import com.selmero.reader.model.bean.ChannelPage;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.mvp.FragmentPresenter;
import com.selmero.reader.ui.fragment.common.presenter.CommonVpPresenter;
import com.selmero.reader.ui.tb_pager.TbViewPager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CommonVpFragmentTest {

    public static class Page extends BaseFragment<FragmentPresenter> {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView v = new TextView(inflater.getContext());
            // With null arguments, the text is "page of " with nothing after it.
            v.setText("page of " + (getArguments() == null ? "" : getArguments().getString("showTitleText")));
            return v;
        }
    }

    /** What the mine plug-in's subscribe presenter does: two channels, one page fragment each. */
    public static class TwoChannels extends CommonVpPresenter {
        /**
         * Positions in the order the pager asked for them.
         */
        final List<Integer> made = new ArrayList<>();

        public TwoChannels(CommonVpFragment view) {
            super(view);
        }

        @Override
        public List<ChannelPage> getChannelPage() {
            List<ChannelPage> pages = new ArrayList<>();
            // Only the name is set; it becomes the tab text.
            for (String name : new String[]{"Books", "Audio"}) {
                ChannelPage p = new ChannelPage();
                p.name = name;
                pages.add(p);
            }
            return pages;
        }

        @Override
        public BaseFragment<?> initFragment(int position, Bundle bundle) {
            made.add(position);
            Page page = new Page();
            // The bundle the pager hands over becomes the page's arguments. The test's finding
            // "page of Subs" shows that it carries the pager's showTitleText.
            page.setArguments(bundle);
            return page;
        }
    }

    private CommonVpFragment pager(Bundle args) {
        CommonVpFragment vp = new CommonVpFragment();
        // As with the list, the presenter is bound before the arguments are set and before
        // hosting.
        vp.setPresenter(new TwoChannels(vp));
        vp.setArguments(args);
        return vp;
    }

    @Test
    public void hostedPagerShowsChannelTabsAndBuildsPagesOnDemand() {
        Bundle args = new Bundle();
        args.putString("showTitleText", "Subs");
        args.putInt("isShowTitlePosition", 1);
        CommonVpFragment vp = pager(args);
        FragmentContainerActivity activity = CommonListFragmentTest.host("page://main/CommonVpFragment", vp).get();

        TbViewPager tb = vp.getTbViewPager();
        // There is one tab per ChannelPage, in list order.
        assertEquals(2, tb.getTabLayout().getTabCount());
        assertEquals("Books", tb.getTabLayout().getTabAt(0).getText().toString());
        assertEquals("Audio", tb.getTabLayout().getTabAt(1).getText().toString());
        assertTrue(CommonListFragmentTest.viewTexts(vp.getmTitleBarView()).contains("Subs|"));
        // position 1: the pager sits below the title bar
        int[] rules = ((RelativeLayout.LayoutParams) tb.getLayoutParams()).getRules();
        // getRules, indexed by the BELOW verb, holds the id of the view the pager is anchored
        // under.
        assertEquals(R.id.title_bar_view, rules[RelativeLayout.BELOW]);

        TwoChannels presenter = (TwoChannels) vp.getPresenter();
        // Selecting tab 1 moves the pager to item 1 once the looper runs, and asks the presenter
        // for that page.
        tb.getTabLayout().getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        assertEquals(1, tb.getViewPager().getCurrentItem());
        // The check uses contains rather than equals, since position 0 may also have been built.
        assertTrue(presenter.made.contains(1));
        assertNotNull(findText(tb.getViewPager(), "page of Subs"));

        // The back arrow finishes the host activity, because this is its only page.
        vp.getmTitleBarView().getNavigation().performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tabsShareTheTitleRowByDefault() {
        Bundle args = new Bundle();
        args.putString("showTitleText", "Mine");
        CommonVpFragment vp = pager(args);
        // The returned controller is not needed; the fragment itself is read directly.
        CommonListFragmentTest.host("page://main/CommonVpFragment?row=1", vp);

        TbViewPager tb = vp.getTbViewPager();
        // Without isShowTitlePosition, the pager is not anchored below the title bar.
        assertTrue(((RelativeLayout.LayoutParams) tb.getLayoutParams()).getRules()[RelativeLayout.BELOW] != R.id.title_bar_view);
        // the tabs keep clear of the back arrow
        assertTrue(((ViewGroup.MarginLayoutParams) tb.getTabLayout().getLayoutParams()).leftMargin > 0);
    }

    /**
     * Depth-first search that returns the first view whose text equals the given text exactly, or
     * null if none matches.
     */
    public static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
