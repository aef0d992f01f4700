/*
 * Casts a dynamic-frame interface instance to View; a non-View object throws ClassCastException.
 */
package com.selmero.reader.util;

import android.view.View;

/** @noinspection ALL*/
public final class ViewCastHelper {


    public static View asView(DynamicFrameHelp.IDynamicFrameView iDynamicFrameView) {
        return (View) iDynamicFrameView;
    }

}
