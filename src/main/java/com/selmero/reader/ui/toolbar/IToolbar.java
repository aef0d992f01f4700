/*
 * Declares toolbar setup plus handlers for navigation clicks and menu-item clicks.
 */
package com.selmero.reader.ui.toolbar;

import android.view.MenuItem;
import android.view.View;

public interface IToolbar {
    void assembleToolbar();
    void onNavigationClick(View view);
    boolean onToolMenuItemClick(MenuItem menuItem);

}
