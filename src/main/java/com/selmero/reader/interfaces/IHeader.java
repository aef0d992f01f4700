/*
 * Describes a list header that binds to a SuperRecycleView and fills itself from a Context and an
 * untyped data object. It reports actions through an OnActionClickListener and exposes its tab
 * layout.
 */
package com.selmero.reader.interfaces;

import android.content.Context;

import com.selmero.reader.callback.OnActionClickListener;
import com.selmero.reader.ui.widget.CustomTabLayout;
import com.selmero.reader.ui.widget.SuperRecycleView;

public interface IHeader {
    void setListener(OnActionClickListener listener);

    void bindHeader(SuperRecycleView recyclerView);

    void notifyDataSetChanged();

    void bindHeadData(Context context, Object obj);

    void updateCollection();

    CustomTabLayout getCustomTabLayout();
}
