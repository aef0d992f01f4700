/*
 * Shows centred toast messages through one shared Toast that is built lazily from the app context
 * using a custom layout. showText and showSpanned both create the toast when it is missing, write
 * into the layout's first child TextView, and show the same Toast again, so each new message
 * replaces the previous text. Any Throwable is caught: showText logs it, while showSpanned drops
 * it silently.
 */
package toast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selmero.reader.app.APP;
import com.selmero.reader.common.R;
import com.selmero.reader.util.Logger;
import com.selmero.reader.util.Util;

public class ToastHelper {
    public static Toast toast;


    @SuppressLint("ShowToast")
    public static void initToast() {
        // The null check is repeated inside the lock so that two callers passing the outer check
        // together still build only one Toast.
        synchronized (ToastHelper.class) {
            if (toast == null) {
                toast = Toast.makeText(APP.getContext(), "", Toast.LENGTH_SHORT);
                // Centred gravity, shifted vertically by 50 dp converted to pixels.
                toast.setGravity(Gravity.CENTER, 0, Util.dipToPixel(APP.getResources2(),50));
                LayoutInflater inflater = (LayoutInflater) APP.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.layout_toast, null);
                toast.setView(view);
            }
        }
    }

    public static void showText(String text) {
        try {
            if (toast == null) {
                initToast();
            }
            LinearLayout view = (LinearLayout) toast.getView();
            // Expects the toast layout's root to be a LinearLayout whose first child is a
            // TextView; otherwise the cast throws and the catch below handles it.
            TextView tv = (TextView) view.getChildAt(0);
            tv.setText(text);
            tv.setTextColor(view.getResources().getColor(R.color.toast_text_color));
            toast.show();
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    public static void showSpanned(Spanned spanned) {
        try {
            if (toast == null) {
                initToast();
            }
            LinearLayout view = (LinearLayout) toast.getView();
            TextView tv = (TextView) view.getChildAt(0);
            tv.setText(spanned);
            tv.setTextColor(view.getResources().getColor(R.color.toast_text_color));
            toast.show();
        } catch (Throwable e) {

        }
    }

    public static void showTextRes(int textId) {
        showText(APP.getString2(textId));
    }
}
