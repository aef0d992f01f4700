/*
 * Robolectric tests for the tenant chooser fragment, opened through Pages against the test server
 * that Pages owns. start adds an "Alpha College" provider to the server's "idps" list, opens the
 * page, takes the top fragment and waits until its tenants list has loaded. The tests check the
 * order of the list and that a click opens a web page at the provider's url. They also check how
 * an answer from that page is handled, and how search narrows the list or leaves the last hits in
 * place when nothing matches.
 */
package mibevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selmero.reader.account.Pages;
import com.selmero.reader.main.FragmentContainerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MibevexTenantFragmentTest {
    /**
     * Holds the test server whose data the chooser loads; stop must run after each test.
     */
    private Pages pages;
    private FragmentContainerActivity activity;
    private MibevexTenantFragment chooser;

    @Before
    public void start() throws Exception {
        pages = new Pages();
        // The provider is added before the page opens, so the fragment's first load sees it next
        // to the entry the server already has; the tests rely on exactly these two entries.
        pages.server.data.getJSONArray("idps").add(JSON.parseObject(
                "{\"name\":\"Alpha College\",\"firstLetter\":\"A\",\"url\":\"/idp/alpha\",\"tenantId\":101164}"));
        activity = Pages.open("page://main/MibevexTenantFragment", null);
        chooser = (MibevexTenantFragment) activity.getCustomFragmentManager().getTopFragment();
        // tenants stays null until the load finishes, so without this wait the tests would read an
        // unloaded list.
        Pages.settle(() -> chooser.tenants != null);
    }

    @After
    public void stop() {
        pages.stop();
    }

    @Test
    public void providersAreListedByLetterAndTheSignInGoesBackToLogin() {
        // The added provider, with first letter "A", comes before "Demo University".
        assertEquals("Alpha College", chooser.tenants.get(0).getName());
        assertEquals("Demo University", chooser.tenants.get(1).getName());
        // A RecyclerView makes view holders only after it is measured and laid out; without this,
        // findViewHolderForAdapterPosition(0) would return null.
        chooser.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        chooser.recyclerView.layout(0, 0, 1080, 1920);
        chooser.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Robolectric records the started activity instead of running it; its "url" extra is the
        // server base joined to the provider's relative "/idp/alpha".
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(pages.server.url() + "/idp/alpha", web.getStringExtra("url"));

        // the provider's page answers with the sign-in it made
        Intent answer = new Intent().putExtra("data", "{\"status\":1,\"mibevex\":\"carsi-7\",\"tenantId\":\"101164\"}");
        // With status 1 in the data, the chooser finishes its activity, and the result code set is
        // 555, the same number passed here as request code.
        chooser.onActivityResult(555, 222, answer);
        assertEquals(555, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchFiltersByNameAndAnEmptyAnswerIsRefused() {
        // A name that matches nothing shows the no-result toast and leaves both entries listed, as
        // the count of 2 shows.
        chooser.searchEdit.setText("Nowhere");
        chooser.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("未搜索到结果", Pages.toast());
        assertEquals(2, chooser.adapter.getItemCount());
        chooser.searchEdit.setText("Demo");
        chooser.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, chooser.adapter.getItemCount());

        // "undefined" is not a JSON object, so the chooser shows its data-error toast and the
        // activity stays open.
        chooser.onActivityResult(555, 222, new Intent().putExtra("data", "undefined"));
        assertEquals("数据错误", Pages.toast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aSearchThatFindsNothingLeavesTheLastResultsOnTheList() {
        chooser.searchEdit.setText("Demo");
        chooser.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The list is laid out once while it holds only the Demo row, so that row is on screen
        // before the failing search.
        chooser.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        chooser.recyclerView.layout(0, 0, 1080, 1920);
        chooser.searchEdit.setText("Nowhere");
        chooser.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("未搜索到结果", Pages.toast());
        // the user scrolls the list, which lays it out again
        chooser.recyclerView.scrollBy(0, 50);
        chooser.recyclerView.requestLayout();
        chooser.recyclerView.layout(0, 0, 1080, 1920);
        assertEquals(1, chooser.recyclerView.getChildCount());
        TextView name = chooser.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(com.selmero.reader.common.R.id.tv_name);
        assertEquals("Demo University", name.getText().toString());
    }
}
