/*
 * A text span that reports each click to the analytics auto-track helper and draws its text
 * underlined; onClick does nothing else.
 */
package com.selmero.reader.util;

import android.text.TextPaint;
import android.view.View;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ClickableSpan extends android.text.style.ClickableSpan {
    @SensorsDataInstrumented
    @Override
    public void onClick(@NonNull View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint textPaint) {
        // The base method is not called, so the paint's link colour is never applied here, only
        // the underline.
        textPaint.setUnderlineText(true);
    }
}
