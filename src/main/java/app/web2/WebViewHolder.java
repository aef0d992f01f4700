/*
 * Keeps one process-wide WebView created from the Application and tracks whether its timers are
 * paused, so pause and resume act only when the state changes.
 */
package app.web2;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Build;
import android.webkit.WebView;

import com.selmero.reader.app.MetaApplication;

public class WebViewHolder {
    /**
     * prepare builds the WebView from the Application, so this static field holds no Activity.
     */
    @SuppressLint("StaticFieldLeak")
    public static WebView webView;
    public static boolean timersPaused;

    public static void resume() {
        if (WebViewHolder.webView != null && timersPaused) {
            WebViewHolder.webView.resumeTimers();
            timersPaused = false;
        }
    }

    public static void pause() {
        if (WebViewHolder.webView != null && !timersPaused) {
            WebViewHolder.webView.pauseTimers();
            timersPaused = true;
        }
    }

    public static void prepare(Application application) {
        try {
            // Creation happens only once; if any Throwable is raised, webView stays null, and
            // pause and resume then do nothing.
            if (webView == null) {
                webView = new WebView(application);
                webView.clearCache(true);
                webView.clearHistory();
            }
        } catch (Throwable e) {

        }
    }

    public static void setProcessDataSuffix(Application application) {
        // 以当前进程名作为WebView数据目录的后缀
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            int pid = android.os.Process.myPid();
            String curProcessName = MetaApplication.getInstance().getProcessName(pid);
            WebView.setDataDirectorySuffix(curProcessName);
        }
    }
}
