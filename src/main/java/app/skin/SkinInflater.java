/*
 * Acts as the LayoutInflater factory that intercepts view creation and records which resources
 * each view should reload when the skin changes. onCreateView first lets the wrapped delegate
 * build the view. Only for tags carrying a themeMode attribute does it build the view itself when
 * needed, turn the mode words into a bit mask and pass the view to parseSkinAttrs. parseSkinAttrs
 * gathers SkinAttr objects into a ViewSkinAttrs stored in viewSkinInfos under the view's hash
 * code, and applySkin and reset later walk that map. Views implementing OnSkinChangedListener go
 * into listeners as weak references, so registration does not keep views alive.
 */
package app.skin;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.selmero.reader.ui.skin.callback.OnSkinChangedListener;
import com.selmero.reader.ui.skin.ui.SkinActivity;

import ui.attr.AttrFactory;
import ui.attr.SkinAttr;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class SkinInflater implements LayoutInflater.Factory2 {
    /**
     * Attribute sets read from a style: FULL_ATTRS when dynamic dimensions are off, BASIC_ATTRS
     * when they are on. The switch in parseSkinAttrs relies on this exact order, since TypedArray
     * indexes follow array positions.
     */
    public static final int[] FULL_ATTRS = new int[]{android.R.attr.textColor, android.R.attr.background, android.R.attr.src, android.R.attr.colorControlActivated};
    public static final int[] BASIC_ATTRS = new int[]{android.R.attr.textColor, android.R.attr.background, android.R.attr.src, android.R.attr.layout_width, android.R.attr.layout_height, android.R.attr.paddingTop, android.R.attr.paddingBottom, android.R.attr.colorControlActivated};

    public LayoutInflater inflater;
    public LayoutInflater.Factory delegate = null;
    /**
     * Skin records keyed by View.hashCode(); put replaces any earlier entry that has the same
     * hash.
     */
    public HashMap<Integer, ViewSkinAttrs> viewSkinInfos;
    /**
     * WeakReference does not override equals, so each add stores a new entry even for a listener
     * that is already present.
     */
    public HashSet<WeakReference<OnSkinChangedListener>> listeners;
    /**
     * Bound to the main looper, so the deferred dimension work posted in parseSkinAttrs runs on
     * the UI thread whatever thread built this object.
     */
    public Handler handler = null;

    public SkinInflater(LayoutInflater inflater, LayoutInflater.Factory delegate) {
        this.viewSkinInfos = new HashMap();
        this.listeners = new HashSet();
        this.handler = new Handler(Looper.getMainLooper());
        this.inflater = inflater;
        this.delegate = delegate;
    }

    /**
     * Empties each view's attribute list but keeps the map entries, so later applySkin calls find
     * them and apply nothing; listeners are dropped entirely.
     */
    public void reset() {
        if (this.viewSkinInfos != null && this.viewSkinInfos.size() > 0) {
            for (ViewSkinAttrs infos : this.viewSkinInfos.values()) {
                infos.clearAttrs();
            }
        }

        if (this.listeners != null) {
            this.listeners.clear();
        }

    }

    /**
     * Creates a view by class name when the delegate returned none. Any exception from createView,
     * including a class that cannot be found, is caught and yields null, which onCreateView passes
     * on to the inflater.
     */
    public final View createViewFromTag(Context context, String name, AttributeSet attrs) {
        View view = null;

        try {
            // A name without a dot is a framework class: only "View" is tried under android.view.,
            // and other names go through android.widget. and then android.webkit. For example
            // "TextView" becomes android.widget.TextView, while "com.x.MyView" is used as given.
            if (-1 == name.indexOf('.')) {
                if ("View".equals(name)) {
                    view = this.inflater.createView(name, "android.view.", attrs);
                }

                if (view == null) {
                    view = this.inflater.createView(name, "android.widget.", attrs);
                }

                if (view == null) {
                    view = this.inflater.createView(name, "android.webkit.", attrs);
                }
            } else {
                view = this.inflater.createView(name, null, attrs);
            }

            // Reached only after creation returned, because a throw above skips straight to the
            // catch.
            if (context instanceof SkinActivity) {
                ((SkinActivity) context).setlayoutInflater(this.inflater);
            }
        } catch (Exception e) {
            view = null;
        }

        return view;
    }

    /**
     * Collects the skinnable attributes of one view into SkinAttr objects tagged with applyMode,
     * registers them, and applies them at once when the current theme mode shares a bit with
     * applyMode. Attributes whose value is not a reference starting with "@" are ignored, and a
     * failing lookup skips only that attribute.
     */
    public final void parseSkinAttrs(Context context, AttributeSet attrs, View view, int applyMode) {
        List<SkinAttr> attrsList = new ArrayList();
        // When set, BASIC_ATTRS is used for styles, so width, height and vertical padding become
        // skinnable too.
        boolean enableDyncDimen = attrs.getAttributeBooleanValue("http://schemas.android.com/android/theme", "enableDyncDimen", false);

        for (int i = 0; i < attrs.getAttributeCount(); ++i) {
            String attrName = attrs.getAttributeName(i);
            String attrValue = attrs.getAttributeValue(i);
            if (attrName.equals("style")) {
                // A style attribute resolves the chosen attr array against the style;
                // getIndexCount lists only the entries the style actually defines.
                TypedArray tArray = context.obtainStyledAttributes(attrs, enableDyncDimen ? BASIC_ATTRS : FULL_ATTRS);

                for (int j = 0; j < tArray.getIndexCount(); ++j) {
                    // index is the position in the array passed above, not a resource id.
                    int index = tArray.getIndex(j);
                    // Indexes 3 to 6 name dimension attributes only for BASIC_ATTRS; with
                    // FULL_ATTRS index 3 is colorControlActivated.
                    switch (index) {
                        case 0:
                            attrName = "textColor";
                            break;
                        case 1:
                            attrName = "background";
                            break;
                        case 2:
                            attrName = "src";
                            break;
                        case 3:
                            attrName = enableDyncDimen ? "layout_width" : "colorControlActivated";
                            break;
                        case 4:
                            attrName = "layout_height";
                            break;
                        case 5:
                            attrName = "paddingTop";
                            break;
                        case 6:
                            attrName = "paddingBottom";
                            break;
                        case 7:
                            attrName = "colorControlActivated";
                    }

                    try {
                        // A zero id means the value was a literal rather than a resource, so there
                        // is nothing to swap.
                        int resId = tArray.getResourceId(index, 0);
                        if (resId != 0 && AttrFactory.shouldApply(attrName, enableDyncDimen)) {
                            SkinAttr info = AttrFactory.create(context, attrName, resId);
                            if (info != null) {
                                info.flags = applyMode;
                                attrsList.add(info);
                            }
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }

                // Returned to the pool once all indexes are read; the array must not be used
                // afterwards.
                tArray.recycle();
            } else if (AttrFactory.shouldApply(attrName, enableDyncDimen) && attrValue.startsWith("@")) {
                try {
                    int resId = Integer.parseInt(attrValue.substring(1));
                    SkinAttr attr = AttrFactory.create(context, attrName, resId);
                    if (attr != null) {
                        attr.flags = applyMode;
                        attrsList.add(attr);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            } else if ("dyncVisible".equals(attrName) && attrValue.startsWith("@")) {
                try {
                    // 截掉前 9 个字符，取 integer 资源名
                    String resName = attrValue.substring(9);
                    // getIdentifier returns 0 when no such integer exists in this package, and
                    // that 0 is passed on to AttrFactory and getInteger as is.
                    int integerResId = context.getResources().getIdentifier(resName, "integer", context.getPackageName());
                    SkinAttr attr = AttrFactory.create(context, attrName, integerResId);
                    if (attr != null) {
                        attr.flags = applyMode;
                        attrsList.add(attr);
                    }

                    // The variable is reused: from here on it holds the skinned integer value, not
                    // an id.
                    integerResId = SkinManager.getInstance().getInteger(integerResId);
                    // 0, 4 and 8 are View.VISIBLE, INVISIBLE and GONE; any other integer leaves
                    // visibility unchanged.
                    if (integerResId == 0 || integerResId == 4 || integerResId == 8) {
                        view.setVisibility(integerResId);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            } else if ("dyncBackground".equals(attrName) && attrValue.startsWith("@")) {
                try {
                    // 截掉前 8 个字符，取 string 资源名
                    String resName = attrValue.substring(8);
                    int stringResId = context.getResources().getIdentifier(resName, "string", context.getPackageName());
                    SkinAttr attr = AttrFactory.create(context, attrName, stringResId);
                    if (attr != null) {
                        attr.flags = applyMode;
                        attrsList.add(attr);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        // Views with no skinnable attribute are not registered at all.
        if (attrsList.size() > 0) {
            final ViewSkinAttrs viewAttrs = new ViewSkinAttrs();
            viewAttrs.viewRef = new WeakReference(view);
            viewAttrs.attrs = attrsList;
            viewAttrs.applyMode = applyMode;
            this.viewSkinInfos.put(view.hashCode(), viewAttrs);
            SkinManager manager = SkinManager.getInstance();
            // Attributes are applied at once only off the default theme (mode 0) and when the
            // theme mode and applyMode share a bit. For example, theme mode 2 applies them for
            // applyMode 6 but not for applyMode 1.
            if (!manager.isDefaultTheme() && (manager.getThemeMode() & applyMode) != 0) {
                viewAttrs.applyStaticAttrs(false);
                if (enableDyncDimen && viewAttrs.hasDynamicAttrs()) {
                    // Dimension attributes are applied 5 ms later on the main looper instead of
                    // inline, after the static ones.
                    this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewAttrs.applyDynamicAttrs(false);
                        }
                    }, 5L);
                }
            }
        }

    }

    /**
     * Reapplies every registered view, using isSkinChanged as the force flag, then calls each live
     * listener with true regardless of the argument. Cleared references are skipped but stay in
     * the set.
     */
    public void applySkin(boolean isSkinChanged) {
        if (this.viewSkinInfos != null && this.viewSkinInfos.size() > 0) {
            for (ViewSkinAttrs attrs : this.viewSkinInfos.values()) {
                attrs.applyAllAttrs(isSkinChanged);
            }
        }

        if (this.listeners != null) {
            Iterator iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                WeakReference<OnSkinChangedListener> listener = (WeakReference) iterator.next();
                if (listener != null && listener.get() != null) {
                    ((OnSkinChangedListener) listener.get()).onSkinChanged(true);
                }
            }
        }

    }

    /**
     * Calls the listener once right away, so it picks up the current skin without waiting for
     * applySkin.
     */
    public void addListener(OnSkinChangedListener listener) {
        if (listener != null) {
            this.listeners.add(new WeakReference(listener));
            listener.onSkinChanged(true);
        }

    }

    /**
     * The parent is ignored, so both factory entry points share one path.
     */
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return this.onCreateView(name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // The delegate gets the first chance, so its view, if any, is the one that gets skinned.
        View view = null;
        if (this.delegate != null) {
            view = this.delegate.onCreateView(name, context, attrs);
        }

        String themeModeStr = attrs.getAttributeValue("http://schemas.android.com/android/theme", "themeMode");
        // Tags without themeMode pass through untouched; returning null here lets LayoutInflater
        // build the view itself.
        if (TextUtils.isEmpty(themeModeStr)) {
            return view;
        } else {
            if (view == null) {
                view = this.createViewFromTag(context, name, attrs);
            }

            if (view == null) {
                return null;
            } else {
                // Modes are |-separated words mapped to bits: color 1, night 2, skin 4, so
                // "night|skin" gives 6. "all" sets 7, which holds every bit, so tokens before or
                // after it cannot lower the mask; unknown words add nothing.
                String[] themeModes = themeModeStr.split("\\|");
                int applyMode = 0;

                for (int i = 0; i < themeModes.length; ++i) {
                    if ("night".equals(themeModes[i])) {
                        applyMode |= 2;
                    } else if ("color".equals(themeModes[i])) {
                        applyMode |= 1;
                    } else if ("skin".equals(themeModes[i])) {
                        applyMode |= 4;
                    } else if ("all".equals(themeModes[i])) {
                        applyMode = 7;
                    }
                }

                this.parseSkinAttrs(context, attrs, view, applyMode);
                // Views that handle skin changes themselves are registered as listeners and, when
                // the current theme already matches, told at once.
                if (view instanceof OnSkinChangedListener) {
                    OnSkinChangedListener listener = (OnSkinChangedListener) view;
                    this.listeners.add(new WeakReference(listener));
                    if (!SkinManager.getInstance().isDefaultTheme() && (SkinManager.getInstance().getThemeMode() & applyMode) != 0) {
                        boolean isSkinChangeSeries = true;
                        listener.onSkinChanged(isSkinChangeSeries);
                    }
                }

                return view;
            }
        }
    }

    /**
     * Registers one attribute for a view from code. The entry's mode is forced to 7 so every theme
     * mode applies it, its view reference is replaced, and all of its attributes are applied at
     * once with force. A null SkinAttr or view does nothing.
     */
    public void addAttr(Context context, View view, String attrName, int attrResId) {
        SkinAttr skinInfo = AttrFactory.create(context, attrName, attrResId);
        if (skinInfo != null && view != null) {
            ViewSkinAttrs viewAttrs = (ViewSkinAttrs) this.viewSkinInfos.get(view.hashCode());
            if (viewAttrs == null) {
                viewAttrs = new ViewSkinAttrs();
                this.viewSkinInfos.put(view.hashCode(), viewAttrs);
            }

            viewAttrs.applyMode = 7;
            viewAttrs.viewRef = new WeakReference(view);
            viewAttrs.attrs.add(skinInfo);
            viewAttrs.applyAllAttrs(true);
        }

    }
}
