/*
 * Keeps a second list of page-change listeners in step with the pager's own registration, because
 * ViewPager does not expose its list. A subclass can then push a scroll state to every listener
 * directly. Adding, removing and clearing each update both lists.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager that lets subclasses report a scroll state to its page-change listeners themselves
 * (for page turns that bypass the pager's own scrolling).
 */
public class ExtViewPager extends ViewPager {

    private final List<OnPageChangeListener> mListeners = new ArrayList<>();

    public ExtViewPager(@NonNull Context context) {
        super(context);
    }

    public ExtViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        super.addOnPageChangeListener(listener);
        mListeners.add(listener);
    }

    @Override
    public void removeOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        super.removeOnPageChangeListener(listener);
        mListeners.remove(listener);
    }

    @Override
    public void clearOnPageChangeListeners() {
        super.clearOnPageChangeListeners();
        mListeners.clear();
    }

    public void dispatchOnScrollStateChanged(int state) {
        // Iterates over a copy, so a listener that removes itself while handling the state does
        // not break the loop.
        for (OnPageChangeListener listener : new ArrayList<>(mListeners)) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
