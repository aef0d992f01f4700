/*
 * Checks that CustomTabLayout shows the given tab labels and switches only to a tab whose count is
 * above zero. Selection is seen both through the listener's index and through the underline views.
 */
package com.selmero.reader.ui.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.selmero.reader.common.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomTabLayoutTest {

    @Test
    public void tabsInflateAndSwitchOnlyToTabsWithBooks() {
        CustomTabLayout tabs = new CustomTabLayout(RuntimeEnvironment.getApplication());
        List<Integer> picked = new ArrayList<>();
        tabs.setOnActionClickListener((index, view, extra) -> picked.add(index));
        tabs.setTabText("Books", "Lists");
        // Tab 1 has 3 books and tab 2 has 0, so a click on tab 2 must be ignored.
        tabs.setNum1(3);
        tabs.setNum2(0);

        TextView tab2 = tabs.findViewById(R.id.tv_tab2);
        assertEquals("Lists", tab2.getText().toString());
        tab2.performClick();
        assertEquals(0, picked.size());

        // Once tab 2 has 2 books, the same click reaches the listener with index 1, the second tab
        // counting from 0.
        tabs.setNum2(2);
        tab2.performClick();
        assertEquals(1, picked.size());
        assertEquals(1, (int) picked.get(0));
        // The underline moves: tab 2's view becomes VISIBLE and tab 1's becomes GONE.
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.view_tab2).getVisibility());
        assertEquals(View.GONE, tabs.findViewById(R.id.view_tab1).getVisibility());
    }
}
