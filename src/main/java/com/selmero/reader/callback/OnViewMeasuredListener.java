/*
 * Reports a view together with a width and a height.
 */
package com.selmero.reader.callback;

import android.view.View;

public interface OnViewMeasuredListener {
    void onViewMeasured(View view,int w,int h);
}
