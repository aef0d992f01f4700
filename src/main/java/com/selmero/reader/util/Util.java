package com.selmero.reader.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;

import com.selmero.reader.app.APP;
import com.selmero.reader.common.R;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * 通用辅助方法
 */
public class Util {
    /**
     * Eleven digits: a 1, then 3 to 9, then nine more digits, with nothing before or after.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Shared by every caller of inQuickClick and guarded by that method's class lock.
     */
    private static long lastClickTime;

    public static int dipToPixel(Context context, float dp) {
        return dipToPixel(context.getResources(), dp);
    }

    public static int dipToPixel(Resources res, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel for positive sizes: 10dp at
        // density 2.75 is 27.5, which gives 28.
        return (int) (dp * res.getDisplayMetrics().density + 0.5f);
    }

    /**
     * Uses the application context, so no view or activity is needed.
     */
    public static int dipToPixel2(int dp) {
        return dipToPixel(APP.getContext(), dp);
    }

    public static int dipToPixel2(Context context, int dp) {
        return dipToPixel(context, dp);
    }

    public static float dipToPixel3(Context context, float dp) {
        // Unrounded: 10dp at density 2.75 stays 27.5.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static void hideViews(View... views) {
        setVisibility(View.GONE, views);
    }

    public static void showViews(View... views) {
        setVisibility(View.VISIBLE, views);
    }

    private static void setVisibility(int visibility, View... views) {
        // A null array and null entries are both skipped, so callers may pass views that are null.
        if (views == null) return;
        for (View view : views) {
            if (view != null) view.setVisibility(visibility);
        }
    }

    public static boolean equals(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static int hash(Object... values) {
        return Objects.hash(values);
    }

    public static int getStatusBarHeight() {
        Resources res = APP.getContext().getResources();
        // Looks up the platform's own dimen by name; the result is 0 when the resource is absent.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * transitionMode: 1 左右推入推出，2 自底部推入/推出，其他无动画
     */
    public static void overridePendingTransition(Activity activity, int transitionMode, boolean isEnter) {
        if (activity == null) return;
        if (transitionMode == 1) {
            if (isEnter) activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            else activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        } else if (transitionMode == 2) {
            if (isEnter) activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.anim_none);
            else activity.overridePendingTransition(R.anim.anim_none, R.anim.push_bottom_out);
        } else {
            activity.overridePendingTransition(0, 0);
        }
    }

    public static void overridePendingTransition(Activity activity, int enterAnim, int exitAnim) {
        if (activity != null) activity.overridePendingTransition(enterAnim, exitAnim);
    }

    public static void showInputMethodManagerKeyStore(View view, boolean show) {
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        if (show) {
            // showSoftInput acts on a focused view, so focus is requested first.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void copyText(String text) {
        ClipboardManager cm = (ClipboardManager) APP.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // "text" is only the clip's label; the content is the given string.
        if (cm != null) cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * 距上次调用不足 interval 毫秒时为 true
     */
    public static synchronized boolean inQuickClick(long interval) {
        // elapsedRealtime is monotonic, so a change to the wall clock can't make the gap negative
        // or huge.
        long now = SystemClock.elapsedRealtime();
        boolean quick = now - lastClickTime < interval;
        // Every call resets the time, even a quick one, so a steady run of rapid taps keeps
        // returning true.
        lastClickTime = now;
        return quick;
    }

    public static boolean isActivityAvalibale(Context context) {
        // Unwraps wrapper contexts until an Activity or a plain context is reached.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) return false;
        Activity activity = (Activity) context;
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * 夜间模式图片蒙层颜色
     */
    public static int getNightShadowColor() {
        // ARGB with alpha 0x66 (102 of 255, about 40%) over black.
        return 0x66000000;
    }

    /**
     * 关闭 WebView 触发的系统无障碍服务（AccessibilityManager 泄漏）
     */
    public static void disableAccessibility(Context context) {
        try {
            AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            // Nothing to do when the service is already off.
            if (am == null || !am.isEnabled()) return;
            // Found by reflection. When it is absent nothing is called, and any error is only
            // logged.
            Method method = getMethod(AccessibilityManager.class, "setState", int.class);
            if (method != null) method.invoke(am, 0);
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    /**
     * Walks up the superclass chain, so a field declared in a parent is found; the nearest class
     * wins.
     */
    private static Field findField(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    public static void setField(Object obj, String name, Object value) {
        if (obj == null) return;
        try {
            Field field = findField(obj.getClass(), name);
            // A missing field is a silent no-op; type or access errors are logged.
            if (field != null) field.set(obj, value);
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    public static Object getField(Object obj, String name) {
        if (obj == null) return null;
        try {
            Field field = findField(obj.getClass(), name);
            // null means either no such field or a field that holds null.
            return field == null ? null : field.get(obj);
        } catch (Throwable e) {
            Logger.e(e);
            return null;
        }
    }

    /**
     * 在类及其父类中找声明的方法，找不到为 null
     */
    public static Method getMethod(Class<?> cls, String name, Class<?>... parameterTypes) {
        // Parameter types must match the declaration exactly; the nearest class wins.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException ignored) {
            }
        }
        return null;
    }

    public static void close(Closeable closeable) {
        FileUtil.close(closeable);
    }

    public static boolean writeString(String path, String content) {
        return FileUtil.writePathContent(path, content);
    }

    public static String readJson(String path) {
        return FileUtil.read(path);
    }

    public static <T> List<List<T>> splitList(List<T> list, int size) {
        List<List<T>> groups = new ArrayList<>();
        if (list == null) return groups;
        // A size below 1 counts as 1, so the loop always advances. For example, 5 items by 2 gives
        // groups of 2, 2 and 1.
        int step = Math.max(1, size);
        for (int i = 0; i < list.size(); i += step) {
            // Copied so no group stays a view backed by the source list.
            groups.add(new ArrayList<>(list.subList(i, Math.min(i + step, list.size()))));
        }
        return groups;
    }

    public static <T> List<T[]> splitArray(T[] array, int size) {
        List<T[]> groups = new ArrayList<>();
        if (array == null) return groups;
        int step = Math.max(1, size);
        // Same grouping as splitList: 5 elements by 2 gives arrays of length 2, 2 and 1.
        for (int i = 0; i < array.length; i += step) {
            groups.add(Arrays.copyOfRange(array, i, Math.min(i + step, array.length)));
        }
        return groups;
    }

    public static boolean isPhoneNumber(String phone) {
        // Surrounding whitespace is ignored; inner spaces fail the match.
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    public static String getSystemProperty(String key) {
        try {
            // Reached through reflection; any failure, a missing class included, gives "".
            Class<?> cls = Class.forName("android.os.SystemProperties");
            return (String) cls.getMethod("get", String.class, String.class).invoke(null, key, "");
        } catch (Throwable e) {
            return "";
        }
    }

    public static boolean isEMUI() {
        // True whenever the property has any non-empty value.
        return !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"));
    }

    public static String urlEncode(String str) {
        if (str == null) return "";
        try {
            // Form encoding: a space becomes '+', not %20.
            return URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            // On failure the text is returned unencoded.
            return str;
        }
    }

    public static String getTimeFormatStr(Date date, String pattern) {
        // A new formatter on each call, since SimpleDateFormat instances are not safe to share
        // across threads; it uses the default locale.
        return new SimpleDateFormat(pattern).format(date);
    }

    public static String getDateFormatStr(Date date) {
        return getTimeFormatStr(date, DateUtil.dateFormatYMD);
    }

    public static String getAppName(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // Any failure gives "" rather than an exception.
            return context.getPackageManager().getApplicationLabel(info).toString();
        } catch (Throwable e) {
            return "";
        }
    }
}
