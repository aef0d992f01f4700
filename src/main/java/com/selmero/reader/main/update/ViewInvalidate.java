/*
 * Forces screen refreshes through NoteViewHelp, but only when PluginRely.isIReaderSmart() is true.
 * invalidate is the plain View path with no device check. updateView also reads a system setting
 * and uses the shared static counter to let most calls pass without refreshing.
 */
package com.selmero.reader.main.update;

import android.provider.Settings;
import android.view.View;

import com.selmero.reader.app.MetaApplication;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.util.NoteViewHelp;

public class ViewInvalidate {
    public static String refreshSettingKey = "system_refresh_user_1bpp";//局部 设备刷新模式 key
    /**
     * One counter is shared by all views, so calls from different views count toward the same
     * threshold.
     */
    public static int counter; //局部刷新的个数，达到9次才真正刷一次；设备刷新模式关闭时清零

    public static void forceInvalidate(View view){
        if ( view != null ){
            if (PluginRely.isIReaderSmart()) NoteViewHelp.help().forceInvalidate(view);
        }
    }

    public static void invalidate(View view){
        if(view == null)return;
        view.invalidate();
    }
    //默认局部刷新值  满9次 再真正局部刷新
    public static void updateView( final View view){ updateView(view, false);}
    public static void updateView(final View view, boolean isPost){
        if (!PluginRely.isIReaderSmart() || view == null) return;
        // A missing setting reads as 0, which is treated as off and resets the counter.
        int opValue = Settings.System.getInt(MetaApplication.getInstance().getContentResolver(), refreshSettingKey, 0);
        if (opValue == 0){
            counter = 0;
            return;
        }

        // Starting from 0, calls one through nine raise counter to 9 and return. The tenth call
        // sees 9, resets the counter to 0 and refreshes, giving one real refresh per ten calls.
        if (counter >= 9){
            counter = 0;
        }else {
            counter++;
            return;//计算局部刷新的个数不够9就返回
        }
        if( !isPost ){
            NoteViewHelp.help().forceInvalidate(view);
        }else{
            // The posted variant waits 200 ms on the view's own message queue before forcing the
            // refresh.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NoteViewHelp.help().forceInvalidate(view);
                }
            },200);
        }
    }
}
