/*
 * Hosts a CommonListFragment inside a FragmentContainerActivity, with RowsPresenter standing in
 * for a plug-in presenter, and checks how its arguments, rows and states behave. The static host
 * method caches a ready page under a url and starts the activity with that url. viewTexts flattens
 * a view tree's texts into one string, and other tests reuse both helpers. The first test walks
 * through the title, padding, rows and footer, load more, the error layer and its reload, pull to
 * refresh, and the back arrow. The second turns the title, subtitle and refresh off through
 * arguments.
 */
package com.selmero.reader.ui.fragment.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmero.reader.account.NetState;
import com.selmero.reader.common.R;
import com.selmero.reader.main.FragmentContainerActivity;
import com.selmero.reader.router.Router;
import com.selmero.reader.ui.fragment.common.presenter.CommonListPresenter;
import com.selmero.reader.ui.titlebar.TitleBar;
import com.selmero.reader.ui.widget.EmptyViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CommonListFragmentTest {

    /** What a plug-in presenter (e.g. meta_group's ReadingClubPresenter) does: rows, refresh, load more. */
    public static class RowsPresenter extends CommonListPresenter {
        /**
         * There are three rows; refreshes and loads count presenter calls for the assertions.
         */
        int rows = 3, refreshes, loads;

        public RowsPresenter(CommonListFragment view) {
            super(view);
        }

        @Override
        public RecyclerView.LayoutManager getLayoutManager(Context context) {
            return new LinearLayoutManager(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("row " + position);
        }

        @Override
        public int getItemCount() {
            return rows;
        }

        @Override
        public void onRefresh() {
            refreshes++;
            // Reports success back to the fragment after each refresh; the test then expects the
            // error layer gone and the spinner stopped.
            getView().showSuccess();
        }

        @Override
        public void onLoadMore() {
            // Only counts and never reports back, which the test relies on to see exactly one
            // load.
            loads++;
        }
    }

    public static ActivityController<FragmentContainerActivity> host(String url, com.selmero.reader.mvp.BaseFragment<?> page) {
        // The page is cached under the same url that the intent carries, and the activity is
        // expected to show that cached instance.
        Router.cacheStartFragment(url, page);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class).putExtra("url", url);
        ActivityController<FragmentContainerActivity> c = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup();
        // Runs work posted during setup, such as fragment transactions, before the caller inspects
        // views.
        ShadowLooper.idleMainLooper();
        return c;
    }

    /**
     * The out array returns the presenter alongside the fragment. The presenter is bound before
     * the arguments are set, and both happen before hosting.
     */
    private CommonListFragment listWith(Bundle args, RowsPresenter[] out) {
        CommonListFragment list = new CommonListFragment();
        out[0] = new RowsPresenter(list);
        list.setPresenter(out[0]);
        list.setArguments(args);
        return list;
    }

    @Test
    public void hostedListShowsTitleRowsAndStatesAndReloads() {
        Bundle args = new Bundle();
        args.putString("showTitleText", "Club");
        args.putInt("topPadding", 12);
        RowsPresenter[] p = new RowsPresenter[1];
        CommonListFragment list = listWith(args, p);
        FragmentContainerActivity activity = host("page://main/CommonListFragment", list).get();

        TitleBar title = activity.findViewById(R.id.title_bar_view);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertTrue(viewTexts(title).contains("Club|"));
        RecyclerView rows = list.getSuperRecycleView();
        // three rows and the load-more footer
        assertEquals(4, rows.getAdapter().getItemCount());
        // The topPadding argument lands on the RecyclerView's top padding.
        assertEquals(12, rows.getPaddingTop());
        // An explicit 480x800 measure and layout makes the RecyclerView create its child views;
        // without a layout pass, getChildAt(0) would be null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        assertEquals("row 0", ((TextView) rows.getChildAt(0)).getText().toString());
        // the footer came on screen: the next page is asked for once, until the presenter ends the round
        ShadowLooper.idleMainLooper();
        assertEquals(1, p[0].loads);

        // a network error shows the error layer; a signed-in user's tap on it reloads through the presenter
        NetState.USER_STATE = 0;
        list.showError("offline");
        EmptyViewGroup empty = activity.findViewById(R.id.empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("offline", empty.getTips().getText().toString());
        // The tap calls the presenter's onRefresh, which counts 1 and whose showSuccess is
        // followed by the layer being hidden.
        empty.performClick();
        assertEquals(1, p[0].refreshes);
        assertEquals(View.GONE, empty.getVisibility());

        // pull to refresh goes to the same presenter call
        list.getSwipeRefreshView().setRefreshing(true);
        list.onRefresh();
        assertEquals(2, p[0].refreshes);
        // The spinner turned on just before is expected off once the presenter reports success.
        assertTrue(!list.getSwipeRefreshView().isRefreshing());

        // the back arrow closes the only page, and with it the host activity
        title.getNavigation().performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        // This puts the static NetState.USER_STATE back to 1 for other tests; it only runs when
        // every assertion above passes.
        NetState.USER_STATE = 1;
    }

    @Test
    public void withoutTitleOrRefreshTheArgumentsTurnThemOff() {
        Bundle args = new Bundle();
        args.putBoolean("isShowTitle", false);
        args.putBoolean("isRefreshPage", false);
        args.putBoolean("isShowSubTitle", true);
        // The subtitle is asked for with its own text, yet it is expected hidden along with the
        // title.
        args.putString("showSubTitleText", "ignored");
        RowsPresenter[] p = new RowsPresenter[1];
        FragmentContainerActivity activity = host("page://main/CommonListFragment?x=1", listWith(args, p)).get();

        assertEquals(View.GONE, activity.findViewById(R.id.title_bar_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.subtitle).getVisibility());
        assertTrue(!activity.findViewById(R.id.swipe_refresh_view).isEnabled());
    }

    /**
     * Walks depth-first, appending each TextView's text followed by '|'. For example, a group
     * holding TextViews "A" and "B" yields "A|B|", which is why callers search for "Club|" or
     * "Subs|".
     */
    public static String viewTexts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(viewTexts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
