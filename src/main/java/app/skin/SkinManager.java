/*
 * Holds the process-wide theme state: the current theme mode, the SkinResources that resolve
 * resources against it, and weak references to listeners told about changes. getInstance builds it
 * lazily under LOCK. The constructor reads the saved mode from preferences and, when it is
 * nonzero, hands it with the saved path to applyTheme, whose failure callback falls back to mode
 * 0. The getters forward to SkinResources, and getThemeMode and isDefaultTheme are what
 * SkinInflater and ViewSkinAttrs test their bit masks against.
 */
package app.skin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.selmero.reader.app.MetaApplication;
import com.selmero.reader.ui.skin.callback.ILoaderListener;
import com.selmero.reader.ui.skin.callback.OnSkinChangedListener;

import prefs.SpManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SkinManager {

    public static Object LOCK = new Object();
    public SkinResources skinResources;
    public Context context;
    public Resources theme_resources;

    @SuppressLint("StaticFieldLeak")
    public static SkinManager instance;

    public List<WeakReference<OnSkinChangedListener>> listeners;
    /**
     * Bit mask matched against view applyMode values; 0 is the default theme.
     */
    public int themeMode;

    /**
     * Double-checked creation: the outer check skips the lock once the instance exists, and the
     * inner one stops two threads that both saw null from each building an instance.
     */
    public static SkinManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new SkinManager();
                }
            }
        }
        return instance;
    }

    public SkinManager() {
        context = MetaApplication.getInstance();
        skinResources = new SkinResources(MetaApplication.getInstance());

        int themeMode = SpManager.getInstance().getInt("themeMode", 0);
        if (themeMode != 0) {
            String themePath = SpManager.getInstance().getString("themePath", null);
            applyTheme(themeMode, themePath, new ILoaderListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailed() {
                    SkinManager.getInstance().applyTheme(0, null, null);
                }
            });
        }
    }

    public boolean getBoolean(int resId) {
        return this.skinResources.getBoolean2(resId);
    }

    public int getColor(int resId) {
        return this.skinResources.getColor2(resId);
    }

    public ColorStateList getColorStateList(int resId) {
        return this.skinResources.getColorStateList2(resId);
    }

    public int getDimensionPixelSize(int resId) {
        return this.skinResources.getDimensionPixelSize2(resId);
    }

    public Drawable getDrawable(int resId) {
        return this.getDrawable(resId, false);
    }

    public Drawable getDrawable(int resId, boolean getDrawableCache) {
        return this.skinResources.getDrawable2(resId, getDrawableCache);
    }

    public int getIdentifier(String name, String defType) {
        return this.skinResources.getIdentifier2(name, defType);
    }

    public int getInteger(int resId) {
        return this.skinResources.getInteger2(resId);
    }

    public String getString(int resId) {
        return this.skinResources.getString3(resId);
    }

    public int getThemeMode() {
        return themeMode;
    }

    public boolean isDefaultTheme() {
        return themeMode == 0;
    }

    /**
     * 通知换肤
     */
    public void notifySkinChanged(boolean isSkinChanged) {
        // The list stays null until the first addListener, so nothing is notified before then;
        // cleared references are skipped, not removed.
        if (listeners != null) {
            for (WeakReference<OnSkinChangedListener> listenerWeakReference :
                    listeners) {
                if (listenerWeakReference != null && listenerWeakReference.get() != null) {
                    listenerWeakReference.get().onSkinChanged(isSkinChanged);
                }
            }
        }
    }

    /**
     * Walks from the end so that removing index i does not shift entries not yet visited. Removes
     * every cleared reference as well as each entry for the given listener.
     */
    public final void removeStaleListeners(OnSkinChangedListener listener) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            WeakReference<OnSkinChangedListener> ref = listeners.get(i);
            if ((ref == null) || (ref.get() == null)) {
                listeners.remove(i);
            } else if (ref.get() == listener) {
                listeners.remove(i);
            }
        }
    }

    /**
     * Compares by identity and needs listeners to be non-null, which both callers ensure. A null
     * argument matches any cleared reference.
     */
    public final boolean hasListener(OnSkinChangedListener listener) {
        for (WeakReference<OnSkinChangedListener> ref : listeners) {
            if (ref != null) {
                if (ref.get() == listener) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 切换主题模式
     *
     * @param mode       主题模式，为 1、2、4 时不做处理
     * @param skinUrl    主题资源路径
     * @param ihListener 加载监听器，模式为 0 时回调 onSuccess
     */
    public void applyTheme(final int mode, final String skinUrl, final ILoaderListener ihListener) {
        // Modes 1, 2 and 4 return at once with no change and no callback. Mode 0 reports success
        // first and then falls through to the common path, as does any other value.
        switch (mode) {
            case 0: {
                if (ihListener != null) {
                    ihListener.onSuccess();
                }
                break;
            }
            case 1: {
                return;
            }
            case 2: {
                return;
            }
            case 4: {
                return;
            }
        }

        // A mode equal to the current one stops here, so no refresh, notification or save happens.
        if (mode == this.themeMode) {
            return;
        }

        // Disables theme lookups and points them at the app's own resources before cached colors
        // are recomputed, so refreshColorEntries reads app values.
        skinResources.setDisabled(true);
        this.theme_resources = context.getResources();
        skinResources.setThemeResources(this.theme_resources);
        skinResources.refreshColorEntries();
        // The field is set before notifying, so listeners that read getThemeMode see the new mode;
        // it is saved afterwards.
        this.themeMode = mode;
        notifySkinChanged(true);

        SpManager.getInstance().putInt("themeMode", themeMode);

    }

    /**
     * A listener already present, by identity, is not added again.
     */
    public void addListener(OnSkinChangedListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (!hasListener(listener)) {
            listeners.add(new WeakReference<OnSkinChangedListener>(listener));
        }

    }

    /**
     * Removing a listener also clears out dead references.
     */
    public void removeListener(OnSkinChangedListener listener) {
        if (listeners == null) {
            return;
        }
        if (hasListener(listener)) {
            removeStaleListeners(listener);
        }
    }

}
