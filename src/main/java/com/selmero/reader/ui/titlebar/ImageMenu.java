/*
 * Builds and caches an ImageView menu item for the title bar from a drawable, horizontal paddings,
 * an optional background resource and a click listener. ImageMenuBuilder gathers these values,
 * with horizontal padding defaulting to 13 dp, and build() passes them to the constructor.
 * getMenuView can build the view only after setContextRef has supplied a context. It creates the
 * view once, returns the cached instance on later calls, and releases it when the context is gone.
 */
package com.selmero.reader.ui.titlebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.selmero.reader.app.APP;
import com.selmero.reader.util.Util;

public class ImageMenu extends Menu<ImageView> {

    private Drawable mDrawable;

    private int mPaddingLeft;

    private int mPaddingRight;

    private int mBackgroundResource;

    public ImageMenu(Drawable drawable, int marginLeft, int marginRight, int paddingLeft, int paddingRight, OnMenuItemListener onMenuItemListener,
                     int backgroundResource) {
        super(onMenuItemListener, marginLeft, marginRight);
        this.mDrawable = drawable;
        this.mPaddingLeft = paddingLeft;
        this.mPaddingRight = paddingRight;
        this.mBackgroundResource = backgroundResource;
    }

    @Override
    public ImageView getMenuView() {
        // With no context reference, no view can be built, so this returns the cached view, which
        // is null unless one was built earlier.
        if (mContextRef == null) {
            return mView;
        }

        Context mContext = mContextRef.get();
        if (mContext != null) {
            if (mView != null) {
                return mView;
            }
            // Vertical padding is always zero here; only the builder's left and right values are
            // applied.
            mView = new ImageView(mContext);
            mView.setImageDrawable(mDrawable);
            mView.setPadding(mPaddingLeft, 0, mPaddingRight, 0);
            // With no listener, the view gets no click handler at all.
            if (mOnMenuItemListener != null) {
                mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        mOnMenuItemListener.onMenuItemClick(v);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }

            // Zero means no background was chosen, so the view keeps its default background.
            if (mBackgroundResource != 0) {
                mView.setBackgroundResource(mBackgroundResource);
            }
        } else {
            // Once the context has been collected, the cached view is dropped so it does not
            // outlive its context, and null is returned.
            if (mView != null) {
                mView = null;
            }
        }
        return mView;
    }

    public static class ImageMenuBuilder {

        private Drawable mDrawable;

        private int marginLeft;

        private int marginRight;

        /**
         * Default horizontal padding is 13 dp, the same number as Menu.DEFAULT_PADDING, converted
         * to pixels when the builder is created.
         */
        private int paddingLeft = Util.dipToPixel(APP.getContext(), 13);

        private int paddingRight = Util.dipToPixel(APP.getContext(), 13);

        private int mBackgroundResource;

        private Menu.OnMenuItemListener mOnMenuItemListener;

        public ImageMenu build() {
            return new ImageMenu(mDrawable, marginLeft, marginRight, paddingLeft, paddingRight, mOnMenuItemListener, mBackgroundResource);
        }

        public ImageMenuBuilder drawable(Drawable drawable) {
            this.mDrawable = drawable;
            return this;
        }

        public ImageMenuBuilder drawable(int drawableRes) {
            // mutate() gives this drawable its own state, so later changes such as a color filter
            // do not affect other drawables loaded from the same resource.
            this.mDrawable = APP.getResources2().getDrawable(drawableRes).mutate();
            return this;
        }

        public ImageMenuBuilder marginLeft(int marginLeft) {
            this.marginLeft = marginLeft;
            return this;
        }

        public ImageMenuBuilder marginRight(int marginRight) {
            this.marginRight = marginRight;
            return this;
        }

        public ImageMenuBuilder menuItemClick(Menu.OnMenuItemListener onMenuItemListener) {
            this.mOnMenuItemListener = onMenuItemListener;
            return this;
        }

        public ImageMenuBuilder paddingLeft(int paddingLeft) {
            this.paddingLeft = paddingLeft;
            return this;
        }

        public ImageMenuBuilder paddingRight(int paddingRight) {
            this.paddingRight = paddingRight;
            return this;
        }

        public ImageMenuBuilder setBackgroundResource(int resid) {
            this.mBackgroundResource = resid;
            return this;
        }
    }
}
