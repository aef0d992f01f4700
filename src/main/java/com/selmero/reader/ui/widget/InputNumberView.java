/*
 * Inflates a layout holding three alternative trailing elements, an icon glyph, a text label and
 * an image, and show makes only the one picked by its index visible. While the text label is
 * showing, count starts a one-second countdown on it, driven by a main-thread Handler, and isClick
 * reports whether that countdown is idle. The countdown state in start2, count2 and handler2 is
 * shared by count, the handler and onDetachedFromWindow.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selmero.reader.common.R;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;


public class InputNumberView extends RelativeLayout {
    /**
     * True while a countdown runs. While it is set, count will not start a second countdown and
     * isClick returns false.
     */
    private boolean start2 = false;
    /**
     * Seconds left for the next tick to display. It is reset to 60 whenever a countdown ends or is
     * cancelled.
     */
    private int count2 = 60;
    private Handler handler2;
    private int index ;
    private IconView mShowBtSlect0;
    private TextView mShowBtSlect1;
    private ImageView mShowBtSlect2;

    public InputNumberView(Context context) {
        super(context);
        init(context);
    }

    public InputNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InputNumberView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    public void count() {
        // Nothing happens unless show(1, ...) has made the label visible and no countdown is
        // already running.
        if (mShowBtSlect1.getVisibility() == View.GONE||start2) return;
        start2=true;
        if (handler2 == null) {
            // The handler is built lazily on the main looper, so the ticks update the views on the
            // UI thread. It is kept for later countdowns until detach clears it.
            handler2 = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    mShowBtSlect1.setTextColor(getResources().getColor(R.color.text_two_level_color));
                    // Shows the current count, then decrements it. Trace: the first tick shows 60
                    // and leaves 59. The tick 59 seconds later shows 1 and drops count2 to 0, and
                    // the else branch at once replaces that text with the retry text, so the last
                    // number left on screen is 2.
                    mShowBtSlect1.setText(count2-- + "s后重新获取");
                    if (count2!=0) sendEmptyMessageDelayed(1,1000);
                    else {
                        count2 = 60;
                        mShowBtSlect1.setTextColor(PluginRely.getHighlightColor());
                        mShowBtSlect1.setText("重新获取");
                        start2=false;
                    }
                }
            };
        }
        handler2.sendEmptyMessage(1);
    }

    public int getIndex() {
        return index;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_input_number_layout, this, true);
        mShowBtSlect0 = findViewById(R.id.show_bt_slect0);
        mShowBtSlect1 = findViewById(R.id.show_bt_slect1);
        mShowBtSlect2 = findViewById(R.id.show_bt_slect2);
    }

    public boolean isClick() {
        return !start2;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing pending ticks stops the handler from touching the views after detach. Clearing
        // the field lets a later count() build a new handler. A running countdown is reset as at its
        // end, so a later count() starts a fresh one.
        if (handler2!=null){
            handler2.removeCallbacksAndMessages(null);
            handler2=null;
            if (start2) {
                start2=false;
                count2=60;
                mShowBtSlect1.setTextColor(PluginRely.getHighlightColor());
                mShowBtSlect1.setText("重新获取");
            }
        }
    }

    public void show(int index, Object obj) {
        this.index=index;
        switch (index){
            case 0:
                // obj must be a Boolean here. A null or any other type throws on the cast or on
                // unboxing.
                boolean isOpen = (boolean) obj;
                mShowBtSlect0.setVisibility(VISIBLE);
                mShowBtSlect1.setVisibility(GONE);
                mShowBtSlect2.setVisibility(GONE);
                mShowBtSlect0.setText(getResources().getString(isOpen? R.string.icon_preview_open : R.string.icon_preview_close));
                break;
            case 1:
                mShowBtSlect0.setVisibility(GONE);
                mShowBtSlect1.setVisibility(VISIBLE);
                mShowBtSlect2.setVisibility(GONE);
                // obj must be a String or null for this cast. The label also gets the highlight
                // colour again, which undoes the grey colour left by a countdown tick.
                mShowBtSlect1.setText((String)obj);
                mShowBtSlect1.setTextColor(PluginRely.getHighlightColor());
                break;
            default:
                mShowBtSlect0.setVisibility(GONE);
                mShowBtSlect1.setVisibility(GONE);
                mShowBtSlect2.setVisibility(VISIBLE);
                // Exceptions from the image loader are printed and not rethrown, so a failed load
                // does not propagate out of show.
                try {
                    GlideLoader.setFileCover(mShowBtSlect2, (String) obj);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                break;

        }
    }
}
