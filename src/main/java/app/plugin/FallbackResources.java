/*
 * Wraps the platform Resources so that id-based lookups missing from the AssetManager given to the
 * constructor are answered next by the Resources that PluginPaths.createPluginResources(id) builds
 * for that id. When that yields null or throws, they go to MetaApplication's mOrgResources.
 * getIdentifier and getValue(String, ...) have no id to build a per-id Resources from, so they go
 * straight from super to mOrgResources. A failing mOrgResources call is retried once from the
 * catch block, and a second failure reaches the caller. getDisplayMetrics follows a separate path:
 * it rewrites density values according to PluginRely flags, and on its plain path it appends the
 * metrics to APP.logBuffer until the public search flag is set.
 */
package app.plugin;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Movie;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import androidx.annotation.AnimRes;
import androidx.annotation.AnyRes;
import androidx.annotation.ArrayRes;
import androidx.annotation.BoolRes;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.FractionRes;
import androidx.annotation.IntegerRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.PluralsRes;
import androidx.annotation.RawRes;
import androidx.annotation.RequiresApi;
import androidx.annotation.StringRes;
import androidx.annotation.XmlRes;

import com.selmero.reader.app.APP;
import com.selmero.reader.app.MetaApplication;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.util.Logger;

import java.io.InputStream;

/**
 * Resources that, when a lookup fails, retry with the resources resolved for the id
 * and finally with the application's original resources.
 */
public class FallbackResources extends Resources {
    // Set once the display metrics have been written to the log buffer.
    public boolean search = false;

    /**
     * Hands the assets, metrics and configuration unchanged to the Resources constructor, so each
     * super call in the overrides below resolves against this AssetManager before any other tier
     * is tried.
     */
    public FallbackResources(AssetManager fallback, DisplayMetrics metrics,
                      Configuration config) {
        super(fallback, metrics, config);
    }

    /**
     * Returns a parser for an animation XML. Only a NotFoundException from super starts the tier
     * order, so any other exception thrown by super.getAnimation reaches the caller untouched.
     */
    @Override
    public XmlResourceParser getAnimation(@AnimRes int id)
            throws NotFoundException {
        try {
            search(id);
            return super.getAnimation(id);
        } catch (Resources.NotFoundException e) {
            try {
                // May return null when no Resources can be built for this id; the null check then
                // sends the lookup on to mOrgResources.
                Resources fallbackResources = PluginPaths.createPluginResources(id);
                if (fallbackResources != null) {
                    return fallbackResources.getAnimation(id);
                }
                return MetaApplication.getInstance().mOrgResources.getAnimation(id);
            } catch (Exception e1) {
                // Reached when building or querying the per-id Resources throws, or when the
                // mOrgResources call just above throws; in that last case the same call is
                // repeated, and a second failure propagates to the caller.
                return MetaApplication.getInstance().mOrgResources.getAnimation(id);
            }
        }
    }

    /**
     * A missing bool is not turned into false: if mOrgResources also lacks the id, its
     * NotFoundException reaches the caller.
     */
    @Override
    public boolean getBoolean(@BoolRes int id) throws NotFoundException {
        try {
            search(id);
            return super.getBoolean(id);
        } catch (Resources.NotFoundException e) {
            try {
                Resources fallbackResources = PluginPaths.createPluginResources(id);
                if (fallbackResources != null) {
                    return fallbackResources.getBoolean(id);
                }
                return MetaApplication.getInstance().mOrgResources.getBoolean(id);
            } catch (Exception e1) {
                return MetaApplication.getInstance().mOrgResources.getBoolean(id);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public int getColor(@ColorRes int id, @Nullable Theme theme) throws NotFoundException {
        try {
            search(id);
            return super.getColor(id, theme);
        } catch (Resources.NotFoundException e) {
            try {
                Resources fallbackResources = PluginPaths.createPluginResources(id);
                if (fallbackResources != null) {
                    return fallbackResources.getColor(id, theme);
                }
                return MetaApplication.getInstance().mOrgResources.getColor(id, theme);
            } catch (Exception e1) {
                return MetaApplication.getInstance().mOrgResources.getColor(id, theme);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Nullable
    @Override
    public ColorStateList getColorStateList(int id, Theme theme) throws NotFoundException {
        try {
            // An id of 0 short-circuits to a ColorStateList holding the single color 0 (fully
            // transparent), so callers passing an unset id get a value instead of an exception.
            if (id == 0) {
                return ColorStateList.valueOf(0);
            }
            search(id);
            return super.getColorStateList(id, theme);
        } catch (Resources.NotFoundException e) {
            try {
                Resources fallbackResources = PluginPaths.createPluginResources(id);
                if (fallbackResources != null) {
                    return fallbackResources.getColorStateList(id);
                }
                return MetaApplication.getInstance().mOrgResources.getColorStateList(id, theme);
            } catch (Exception e1) {
                return MetaApplication.getInstance().mOrgResources.getColorStateList(id, theme);
            }
        }
    }

    /**
     * The float is converted with the display metrics of whichever Resources answers, e.g. 10dp at
     * a density of 2 gives 20.0.
     */
    @Override
    public float getDimension(@DimenRes int id) throws NotFoundException {
        try {
            search(id);
            return super.getDimension(id);
        } catch (Resources.NotFoundException e) {
            try {
                Resources fallbackResources = PluginPaths.createPluginResources(id);
                if (fallbackResources != null) {
                    return fallbackResources.getDimension(id);
                }
                return MetaApplication.getInstance().mOrgResources.getDimension(id);
            } catch (Exception e1) {
                return MetaApplication.getInstance().mOrgResources.getDimension(id);
            }
        }
    }

    /**
     * Same tier order as getDimension, but the platform truncates the pixel value to an int, e.g.
     * 10.5px becomes 10.
     */
    @Override
    public int getDimensionPixelOffset(int id) throws NotFoundException {
        try {
            search(id);
            return super.getDimensionPixelOffset(id);
        } catch (Resources.NotFoundException e) {
            try {
                Resources fallbackResources = PluginPaths.createPluginResources(id);
                if (fallbackResources != null) {
                    return fallbackResources.getDimensionPixelOffset(id);
                }
                return MetaApplication.getInstance().mOrgResources.getDimensionPixelOffset(id);
            } catch (Exception e1) {
                return MetaApplication.getInstance().mOrgResources.getDimensionPixelOffset(id);
            }
        }
    }

    /**
     * The platform rounds here and keeps any non-zero size at least one pixel, e.g. 10.5px becomes
     * 11 and 0.3px becomes 1.
     */
    @Override
    public int getDimensionPixelSize(@DimenRes int id) throws NotFoundException {
        try {
            search(id);
            return super.getDimensionPixelSize(id);
        } catch (Resources.NotFoundException e) {
            try {
                Resources fallbackResources = PluginPaths.createPluginResources(id);
                if (fallbackResources != null) {
                    return fallbackResources.getDimensionPixelSize(id);
                }
                return MetaApplication.getInstance().mOrgResources.getDimensionPixelSize(id);
            } catch (Exception e1) {
                return MetaApplication.getInstance().mOrgResources.getDimensionPixelSize(id);
            }
        }
    }

    /**
     * Checks the PluginRely flags in order: IReader (with a ZyIReader sub-case), then big screen
     * without forced landscape. Each branch that changes values writes them into the object super
     * returned and returns it at once. Only a call where no branch returns reaches the logging at
     * the end. Any Throwable along the way discards that object and measures the default display
     * instead.
     */
    @Override
    public DisplayMetrics getDisplayMetrics() {
        try {
            if (PluginRely.isIReader()) {
                DisplayMetrics displayMetrics = super.getDisplayMetrics();
                if (PluginRely.isZyIReader()) {
                    // ZyIReader at scaledDensity exactly 1 is raised to 1.5 for scaledDensity and
                    // density; densityDpi keeps the value super reported.
                    if (displayMetrics.scaledDensity == 1) {
                        displayMetrics.scaledDensity = 1.5f;
                        displayMetrics.density = 1.5f;
                        return displayMetrics;
                    } else if (displayMetrics.scaledDensity > 2) {
                        displayMetrics.scaledDensity = 2;
                        displayMetrics.density = 2;
                        displayMetrics.densityDpi = (int) (160 * 2);
                        return displayMetrics;
                    }
                }
                // Applies to both IReader cases, so a scaledDensity of 1.75 becomes 1.5. A value
                // of 1 outside the ZyIReader case, or exactly 2, skips this and goes on to the
                // big-screen check.
                if (displayMetrics.scaledDensity > 1 && displayMetrics.scaledDensity < 2) {
                    displayMetrics.scaledDensity = 1.5f;
                    displayMetrics.density = 1.5f;
                    return displayMetrics;
                }
            }
            // Only a scaledDensity of exactly 1 is changed here, raised to 2 for both density
            // fields; any other value continues to the plain path below unchanged.
            if (PluginRely.isBigScreen() && !PluginRely.isForceLandscape()) {
                DisplayMetrics displayMetrics = super.getDisplayMetrics();
                if (displayMetrics.scaledDensity == 1) {
                    displayMetrics.scaledDensity = 2;
                    displayMetrics.density = 2;
                    return displayMetrics;
                }
            }
            // Plain path: the metrics are returned as super gives them.
            DisplayMetrics displayMetrics = super.getDisplayMetrics();
            // The flag limits logging to calls that reach this path before it is set; calls that
            // return from a density branch above neither log nor set it.
            if (!search) {
                search = true;
                APP.logBuffer.append("displayMetrics.scaledDensity=").append(displayMetrics.scaledDensity).append("\n");
                APP.logBuffer.append("displayMetrics.densityDpi=").append(displayMetrics.densityDpi).append("\n");
                APP.logBuffer.append("displayMetrics.density=").append(displayMetrics.density).append("\n");
                APP.logBuffer.append("android版本=").append(Build.VERSION.SDK_INT).append("\n");
            }
            return displayMetrics;
        } catch (Throwable e) {
            // Falls back to a new DisplayMetrics filled from the default display of the window
            // service. None of the density changes above are applied to it.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            try {
                WindowManager wm = (WindowManager) APP.getContext().getSystemService(Context.WINDOW_SERVICE);
                if (wm.getDefaultDisplay() != null) {
                    wm.getDefaultDisplay().getMetrics(displayMetrics);
                }
            } catch (Throwable e1) {
                // If even the window service fails, only the message is logged, and the object is
                // returned exactly as constructed.
                Logger.E("getDisplayMetrics", e1.getMessage());
            }
            return displayMetrics;
        }
    }

    /**
     * Unlike most overrides here, this catches any Exception from super.getDrawable, not only
     * NotFoundException, so every failure in the first tier moves on to the next tiers.
     */
    @Override
    public Drawable getDrawable(int id) throws NotFoundException {
        try {
            // An id of 0 yields a transparent ColorDrawable without any lookup.
            if (id == 0) {
                return new ColorDrawable(0);
            }
            search(id);
            return super.getDrawable(id);
        } catch (Exception e) {
            try {
                Resources fallbackResources = PluginPaths.createPluginResources(id);
                if (fallbackResources != null) {
                    return fallbackResources.getDrawable(id);
                }
                return MetaApplication.getInstance().mOrgResources.getDrawable(id);
            } catch (Exception e1) {
                return MetaApplication.getInstance().mOrgResources.getDrawable(id);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public Drawable getDrawableForDensity(@DrawableRes int id, int density, @Nullable Theme theme) {
        try {
            search(id);
            return super.getDrawableForDensity(id, density, theme);
        } catch (Resources.NotFoundException e) {
            try {
                Resources fallbackResources = PluginPaths.createPluginResources(id);
                if (fallbackResources != null) {
                    return fallbackResources.getDrawableForDensity(id, density, theme);
                }
                return MetaApplication.getInstance().mOrgResources.getDrawableForDensity(id, density, theme);
            } catch (Exception e1) {
                return MetaApplication.getInstance().mOrgResources.getDrawableForDensity(id, density, theme);
            }
        }
    }

    /**
     * base scales plain fractions and pbase scales parent-relative (%p) ones, e.g. 50% with base
     * 200 gives 100.0, and 50%p with pbase 300 gives 150.0.
     */
    @Override
    public float getFraction(@FractionRes int id, int base, int pbase) {
        try {
            search(id);
            return super.getFraction(id, base, pbase);
        } catch (Resources.NotFoundException e) {
            try {
                Resources fallbackResources = PluginPaths.createPluginResources(id);
                if (fallbackResources != null) {
                    return fallbackResources.getFraction(id, base, pbase);
                }
                return MetaApplication.getInstance().mOrgResources.getFraction(id, base, pbase);
            } catch (Exception e1) {
                return MetaApplication.getInstance().mOrgResources.getFraction(id, base, pbase);
            }
        }
    }

    /**
     * Only updates this object through super; nothing is passed on to the per-id Resources or to
     * mOrgResources.
     */
    @Override
    public void updateConfiguration(Configuration config, DisplayMetrics metrics) {
        super.updateConfiguration(config, metrics);
    }

    /**
     * A name cannot be mapped to a per-id Resources, so a NotFoundException here falls back only
     * to mOrgResources, and a failure there reaches the caller.
     */
    @Override
    public int getIdentifier(String name, String defType, String defPackage) {
        try {
            return super.getIdentifier(name, defType, defPackage);
        } catch (Resources.NotFoundException e) {
            return MetaApplication.getInstance().mOrgResources.getIdentifier(name, defType, defPackage);
        }
    }

    /**
     * The whole array comes from the first tier that has the id; an integer-array id absent from
     * all tiers surfaces mOrgResources' NotFoundException.
     */
    @NonNull
    @Override
    public int[] getIntArray(@ArrayRes int id) throws NotFoundException {
        try {
            search(id);
            return super.getIntArray(id);
        } catch (Resources.NotFoundException e) {
            try {
                Resources fallbackResources = PluginPaths.createPluginResources(id);
                if (fallbackResources != null) {
                    return fallbackResources.getIntArray(id);
                }
                return MetaApplication.getInstance().mOrgResources.getIntArray(id);
            } catch (Exception e1) {
                return MetaApplication.getInstance().mOrgResources.getIntArray(id);
            }
        }
    }

    /**
     * Only a NotFoundException from the first tier starts the chain; other exceptions from super
     * go straight to the caller.
     */
    @Override
    public int getInteger(@IntegerRes int id) throws NotFoundException {
        try {
            search(id);
            return super.getInteger(id);
        } catch (Resources.NotFoundException e) {
            try {
                Resources fallbackResources = PluginPaths.createPluginResources(id);
                if (fallbackResources != null) {
                    return fallbackResources.getInteger(id);
                }
                return MetaApplication.getInstance().mOrgResources.getInteger(id);
            } catch (Exception e1) {
                return MetaApplication.getInstance().mOrgResources.getInteger(id);
            }
        }
    }

    /**
     * The caller owns the returned parser and should close it, whichever tier produced it.
     */
    @Override
    public XmlResourceParser getLayout(int id) throws NotFoundException {
        try {
            search(id);
            return super.getLayout(id);
        } catch (Resources.NotFoundException e) {
            try {
                Resources fallbackResources = PluginPaths.createPluginResources(id);
                if (fallbackResources != null) {
                    return fallbackResources.getLayout(id);
                }
                return MetaApplication.getInstance().mOrgResources.getLayout(id);
            } catch (Exception e1) {
                return MetaApplication.getInstance().mOrgResources.getLayout(id);
            }
        }
    }

    /**
     * Raw resource decoded into a Movie, tried in the same order as the raw-stream methods below.
     */
    @Override
    public Movie getMovie(@RawRes int id) throws NotFoundException {
        try {
            search(id);
            return super.getMovie(id);
        } catch (Resources.NotFoundException e) {
            try {
                Resources fallbackResources = PluginPaths.createPluginResources(id);
                if (fallbackResources != null) {
                    return fallbackResources.getMovie(id);
                }
                return MetaApplication.getInstance().mOrgResources.getMovie(id);
            } catch (Exception e1) {
                return MetaApplication.getInstance().mOrgResources.getMovie(id);
            }
        }
    }

    /**
     * Themeless overload with no API annotation, unlike getColor(int, Theme) above; returns the
     * packed ARGB int from the first tier that has the id.
     */
    @Override
    public int getColor(@ColorRes int id) throws NotFoundException {
        try {
            search(id);
            return super.getColor(id);
        } catch (Resources.NotFoundException e) {
            try {
                Resources fallbackResources = PluginPaths.createPluginResources(id);
                if (fallbackResources != null) {
                    return fallbackResources.getColor(id);
                }
                return MetaApplication.getInstance().mOrgResources.getColor(id);
            } catch (Exception e1) {
                return MetaApplication.getInstance().mOrgResources.getColor(id);
            }
        }
    }

    /**
     * Same id 0 shortcut as the themed overload: ColorStateList.valueOf(0) wraps the single color
     * 0 for every state.
     */
    @Nullable
    @Override
    public ColorStateList getColorStateList(int id) throws NotFoundException {
        try {
            if (id == 0) {
                return ColorStateList.valueOf(0);
            }
            search(id);
            return super.getColorStateList(id);
        } catch (Resources.NotFoundException e) {
            try {
                Resources fallbackResources = PluginPaths.createPluginResources(id);
                if (fallbackResources != null) {
                    return fallbackResources.getColorStateList(id);
                }
                return MetaApplication.getInstance().mOrgResources.getColorStateList(id);
            } catch (Exception e1) {
                return MetaApplication.getInstance().mOrgResources.getColorStateList(id);
            }
        }
    }

    /**
     * Catches only NotFoundException, unlike getDrawable(int) above, and has no id 0 shortcut, so
     * an id of 0 goes through the lookup and its fallbacks.
     */
    @Override
    public Drawable getDrawable(@DrawableRes int id, @Nullable Theme theme) {
        try {
            search(id);
            return super.getDrawable(id, theme);
        } catch (Resources.NotFoundException e) {
            try {
                Resources fallbackResources = PluginPaths.createPluginResources(id);
                if (fallbackResources != null) {
                    return fallbackResources.getDrawable(id, theme);
                }
                return MetaApplication.getInstance().mOrgResources.getDrawable(id, theme);
            } catch (Exception e1) {
                return MetaApplication.getInstance().mOrgResources.getDrawable(id, theme);
            }
        }
    }

    /**
     * Each tier picks the plural form by its own locale rules, e.g. in English a quantity of 1
     * selects the one form and 5 the other form.
     */
    @NonNull
    @Override
    public String getQuantityString(@PluralsRes int id, int quantity) throws NotFoundException {
        try {
            search(id);
            return super.getQuantityString(id, quantity);
        } catch (Resources.NotFoundException e) {
            try {
                Resources fallbackResources = PluginPaths.createPluginResources(id);
                if (fallbackResources != null) {
                    return fallbackResources.getQuantityString(id, quantity);
                }
                return MetaApplication.getInstance().mOrgResources.getQuantityString(id, quantity);
            } catch (Exception e1) {
                return MetaApplication.getInstance().mOrgResources.getQuantityString(id, quantity);
            }
        }
    }

    /**
     * Styled variant of getQuantityString; the returned CharSequence keeps any span markup from
     * the chosen plural entry.
     */
    @NonNull
    @Override
    public CharSequence getQuantityText(@PluralsRes int id, int quantity) throws NotFoundException {
        try {
            search(id);
            return super.getQuantityText(id, quantity);
        } catch (Resources.NotFoundException e) {
            try {
                Resources fallbackResources = PluginPaths.createPluginResources(id);
                if (fallbackResources != null) {
                    return fallbackResources.getQuantityText(id, quantity);
                }
                return MetaApplication.getInstance().mOrgResources.getQuantityText(id, quantity);
            } catch (Exception e1) {
                return MetaApplication.getInstance().mOrgResources.getQuantityText(id, quantity);
            }
        }
    }

    /**
     * Returns "" for id 0 before any lookup. The other string and text overloads below have no
     * such shortcut.
     */
    @Override
    public String getString(int id) throws NotFoundException {
        try {
            if (id == 0) {
                return "";
            }
            search(id);
            return super.getString(id);
        } catch (Resources.NotFoundException e) {
            try {
                Resources fallbackResources = PluginPaths.createPluginResources(id);
                if (fallbackResources != null) {
                    return fallbackResources.getString(id);
                }
                return MetaApplication.getInstance().mOrgResources.getString(id);
            } catch (Exception e1) {
                return MetaApplication.getInstance().mOrgResources.getString(id);
            }
        }
    }

    /**
     * The whole array comes from one tier; entries are never merged across tiers.
     */
    @NonNull
    @Override
    public String[] getStringArray(@ArrayRes int id) throws NotFoundException {
        try {
            search(id);
            return super.getStringArray(id);
        } catch (Resources.NotFoundException e) {
            try {
                Resources fallbackResources = PluginPaths.createPluginResources(id);
                if (fallbackResources != null) {
                    return fallbackResources.getStringArray(id);
                }
                return MetaApplication.getInstance().mOrgResources.getStringArray(id);
            } catch (Exception e1) {
                return MetaApplication.getInstance().mOrgResources.getStringArray(id);
            }
        }
    }

    /**
     * Unlike getString(int), there is no id 0 shortcut here, so getText(0) goes through all three
     * tiers.
     */
    @Override
    public CharSequence getText(int id) throws NotFoundException {
        try {
            search(id);
            return super.getText(id);
        } catch (Resources.NotFoundException e) {
            try {
                Resources fallbackResources = PluginPaths.createPluginResources(id);
                if (fallbackResources != null) {
                    return fallbackResources.getText(id);
                }
                return MetaApplication.getInstance().mOrgResources.getText(id);
            } catch (Exception e1) {
                return MetaApplication.getInstance().mOrgResources.getText(id);
            }
        }
    }

    /**
     * def is handed unchanged to each tier as that tier's default value.
     */
    @Override
    public CharSequence getText(@StringRes int id, CharSequence def) {
        try {
            search(id);
            return super.getText(id, def);
        } catch (Resources.NotFoundException e) {
            try {
                Resources fallbackResources = PluginPaths.createPluginResources(id);
                if (fallbackResources != null) {
                    return fallbackResources.getText(id, def);
                }
                return MetaApplication.getInstance().mOrgResources.getText(id, def);
            } catch (Exception e1) {
                return MetaApplication.getInstance().mOrgResources.getText(id, def);
            }
        }
    }

    /**
     * Returns styled entries; as with getStringArray, the whole array comes from one tier.
     */
    @NonNull
    @Override
    public CharSequence[] getTextArray(@ArrayRes int id) throws NotFoundException {
        try {
            search(id);
            return super.getTextArray(id);
        } catch (Resources.NotFoundException e) {
            try {
                Resources fallbackResources = PluginPaths.createPluginResources(id);
                if (fallbackResources != null) {
                    return fallbackResources.getTextArray(id);
                }
                return MetaApplication.getInstance().mOrgResources.getTextArray(id);
            } catch (Exception e1) {
                return MetaApplication.getInstance().mOrgResources.getTextArray(id);
            }
        }
    }

    /**
     * Fills outValue in place instead of returning a result. Like getDrawable(int), this catches
     * any Exception from super, so every failure in the first tier moves on to the next tiers.
     */
    @Override
    public void getValue(int id, TypedValue outValue, boolean resolveRefs) throws NotFoundException {
        try {
            search(id);
            super.getValue(id, outValue, resolveRefs);
        } catch (Exception e) {
            try {
                Resources fallbackResources = PluginPaths.createPluginResources(id);
                if (fallbackResources != null) {
                    fallbackResources.getValue(id, outValue, resolveRefs);
                } else {
                    MetaApplication.getInstance().mOrgResources.getValue(id, outValue, resolveRefs);
                }
            } catch (Exception e1) {
                MetaApplication.getInstance().mOrgResources.getValue(id, outValue, resolveRefs);
            }
        }
    }

    /**
     * Name-based like getIdentifier, so a NotFoundException goes straight to mOrgResources with no
     * per-id tier.
     */
    @Override
    public void getValue(String name, TypedValue outValue, boolean resolveRefs) throws NotFoundException {
        try {
            super.getValue(name, outValue, resolveRefs);
        } catch (NotFoundException e) {
            MetaApplication.getInstance().mOrgResources.getValue(name, outValue, resolveRefs);
        }
    }

    /**
     * As with getLayout, the caller owns the returned parser and should close it.
     */
    @Override
    public XmlResourceParser getXml(@XmlRes int id) throws NotFoundException {
        try {
            search(id);
            return super.getXml(id);
        } catch (Resources.NotFoundException e) {
            try {
                Resources fallbackResources = PluginPaths.createPluginResources(id);
                if (fallbackResources != null) {
                    return fallbackResources.getXml(id);
                }
                return MetaApplication.getInstance().mOrgResources.getXml(id);
            } catch (Exception e1) {
                return MetaApplication.getInstance().mOrgResources.getXml(id);
            }
        }
    }

    /**
     * The stream belongs to the caller whichever tier opened it. A raw id missing from every tier
     * surfaces mOrgResources' NotFoundException.
     */
    @Override
    public InputStream openRawResource(@RawRes int id) throws NotFoundException {
        try {
            search(id);
            return super.openRawResource(id);
        } catch (Resources.NotFoundException e) {
            try {
                Resources fallbackResources = PluginPaths.createPluginResources(id);
                if (fallbackResources != null) {
                    return fallbackResources.openRawResource(id);
                }
                return MetaApplication.getInstance().mOrgResources.openRawResource(id);
            } catch (Exception e1) {
                return MetaApplication.getInstance().mOrgResources.openRawResource(id);
            }
        }
    }

    /**
     * value is forwarded to each tier and is filled by the tier that opens the stream.
     */
    @Override
    public InputStream openRawResource(@RawRes int id, TypedValue value) throws NotFoundException {
        try {
            search(id);
            return super.openRawResource(id, value);
        } catch (Resources.NotFoundException e) {
            try {
                Resources fallbackResources = PluginPaths.createPluginResources(id);
                if (fallbackResources != null) {
                    return fallbackResources.openRawResource(id, value);
                }
                return MetaApplication.getInstance().mOrgResources.openRawResource(id, value);
            } catch (Exception e1) {
                return MetaApplication.getInstance().mOrgResources.openRawResource(id, value);
            }
        }
    }

    /**
     * The caller owns and closes the returned AssetFileDescriptor, whichever tier supplied it.
     */
    @Override
    public AssetFileDescriptor openRawResourceFd(@RawRes int id) throws NotFoundException {
        try {
            search(id);
            return super.openRawResourceFd(id);
        } catch (Resources.NotFoundException e) {
            try {
                Resources fallbackResources = PluginPaths.createPluginResources(id);
                if (fallbackResources != null) {
                    return fallbackResources.openRawResourceFd(id);
                }
                return MetaApplication.getInstance().mOrgResources.openRawResourceFd(id);
            } catch (Exception e1) {
                return MetaApplication.getInstance().mOrgResources.openRawResourceFd(id);
            }
        }
    }

    /**
     * Returns only the entry part of a package:type/entry name, e.g. title from a string named
     * title.
     */
    @Override
    public String getResourceEntryName(@AnyRes int resid) throws NotFoundException {
        try {
            search(resid);
            return super.getResourceEntryName(resid);
        } catch (Resources.NotFoundException e) {
            try {
                Resources fallbackResources = PluginPaths.createPluginResources(resid);
                if (fallbackResources != null) {
                    return fallbackResources.getResourceEntryName(resid);
                }
                return MetaApplication.getInstance().mOrgResources.getResourceEntryName(resid);
            } catch (Exception e1) {
                return MetaApplication.getInstance().mOrgResources.getResourceEntryName(resid);
            }
        }
    }

    /**
     * Returns the full package:type/entry form from whichever tier knows resid.
     */
    @Override
    public String getResourceName(int resid) throws NotFoundException {
        try {
            search(resid);
            return super.getResourceName(resid);
        } catch (Resources.NotFoundException e) {
            try {
                Resources fallbackResources = PluginPaths.createPluginResources(resid);
                if (fallbackResources != null) {
                    return fallbackResources.getResourceName(resid);
                }
                return MetaApplication.getInstance().mOrgResources.getResourceName(resid);
            } catch (Exception e1) {
                return MetaApplication.getInstance().mOrgResources.getResourceName(resid);
            }
        }
    }

    /**
     * Reports the package name held by whichever tier answers for resid.
     */
    @Override
    public String getResourcePackageName(@AnyRes int resid) throws NotFoundException {
        try {
            search(resid);
            return super.getResourcePackageName(resid);
        } catch (Resources.NotFoundException e) {
            try {
                Resources fallbackResources = PluginPaths.createPluginResources(resid);
                if (fallbackResources != null) {
                    return fallbackResources.getResourcePackageName(resid);
                }
                return MetaApplication.getInstance().mOrgResources.getResourcePackageName(resid);
            } catch (Exception e1) {
                return MetaApplication.getInstance().mOrgResources.getResourcePackageName(resid);
            }
        }
    }

    /**
     * Returns the type part, e.g. string or drawable, from the first tier that knows resid.
     */
    @Override
    public String getResourceTypeName(@AnyRes int resid) throws NotFoundException {
        try {
            search(resid);
            return super.getResourceTypeName(resid);
        } catch (Resources.NotFoundException e) {
            try {
                Resources fallbackResources = PluginPaths.createPluginResources(resid);
                if (fallbackResources != null) {
                    return fallbackResources.getResourceTypeName(resid);
                }
                return MetaApplication.getInstance().mOrgResources.getResourceTypeName(resid);
            } catch (Exception e1) {
                return MetaApplication.getInstance().mOrgResources.getResourceTypeName(resid);
            }
        }
    }

    /**
     * The answering tier fills formatArgs into the string with the usual String.format rules.
     * There is no id 0 shortcut in this overload.
     */
    @NonNull
    @Override
    public String getString(@StringRes int id, Object... formatArgs) throws NotFoundException {
        try {
            search(id);
            return super.getString(id, formatArgs);
        } catch (Resources.NotFoundException e) {
            try {
                Resources fallbackResources = PluginPaths.createPluginResources(id);
                if (fallbackResources != null) {
                    return fallbackResources.getString(id, formatArgs);
                }
                return MetaApplication.getInstance().mOrgResources.getString(id, formatArgs);
            } catch (Exception e1) {
                return MetaApplication.getInstance().mOrgResources.getString(id, formatArgs);
            }
        }
    }

    /**
     * quantity only selects the plural form; it appears in the text only if it is also passed
     * among formatArgs.
     */
    @NonNull
    @Override
    public String getQuantityString(@PluralsRes int id, int quantity, Object... formatArgs)
            throws Resources.NotFoundException {
        try {
            search(id);
            return super.getQuantityString(id, quantity, formatArgs);
        } catch (Resources.NotFoundException e) {
            try {
                Resources fallbackResources = PluginPaths.createPluginResources(id);
                if (fallbackResources != null) {
                    return fallbackResources.getQuantityString(id, quantity, formatArgs);
                }
                return MetaApplication.getInstance().mOrgResources.getQuantityString(id, quantity, formatArgs);
            } catch (Exception e1) {
                return MetaApplication.getInstance().mOrgResources.getQuantityString(id, quantity, formatArgs);
            }
        }
    }

    public final void search(int id) {
    }
}
