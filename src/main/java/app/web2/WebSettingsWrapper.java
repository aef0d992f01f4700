/*
 * Wraps a WebSettings instance: the constructor fixes the file-access rules once, and the setters
 * that touch settings first check that it is non-null. Text size is the only value translated,
 * from a number to a WebSettings.TextSize bucket.
 */
package app.web2;

import android.webkit.WebSettings;

public class WebSettingsWrapper {

    public final WebSettings settings;

    public WebSettingsWrapper(WebSettings settings) {
        this.settings = settings;

        // Pages may load file URLs, but scripts in file URLs may not read other file URLs or
        // content from any origin; because these calls run before any setter, every wrapped
        // instance starts this way.
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
    }

    public void setBlockNetworkImage(boolean flag) {
        if (settings != null) settings.setBlockNetworkImage(flag);
    }

    public void setDomStorageEnabled(boolean flag) {
        if (settings != null) settings.setDomStorageEnabled(flag);
    }

    public void setJavaScriptEnabled(boolean flag) {
        if (settings != null) settings.setJavaScriptEnabled(flag);
    }

    public void setSaveFormData(boolean save) {
        if (settings != null) settings.setSaveFormData(save);
    }

    public void setCacheMode(int mode) {
        if (settings != null) settings.setCacheMode(mode);
    }

    public void setSavePassword(boolean save) {
        if (settings != null) settings.setSavePassword(save);
    }

    public void setSupportZoom(boolean support) {
        if (settings != null) settings.setSupportZoom(support);
    }

    public void setTextSize(int textSize) {
        // Unlike setTextZoom, the number is not passed through but bucketed by toTextSize.
        if (settings != null) settings.setTextSize(toTextSize(textSize));
    }

    public void setUseWideViewPort(boolean use) {
        if (settings != null) settings.setUseWideViewPort(use);
    }

    public void setDatabaseEnabled(boolean flag) {
        if (settings != null) settings.setDatabaseEnabled(flag);
    }

    public void setLoadWithOverviewMode(boolean overview) {
        if (settings != null) settings.setLoadWithOverviewMode(overview);
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        if (settings != null) settings.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    public void setTextZoom(int textZoom) {
        if (settings != null) settings.setTextZoom(textZoom);
    }

    /**
     * Only the exact values 50, 75, 150 and 200 select a non-normal size; any other value, for
     * example 100 or 120, yields NORMAL.
     */
    public final WebSettings.TextSize toTextSize(int textSize) {
        return switch (textSize) {
            case 50 -> WebSettings.TextSize.SMALLEST;
            case 75 -> WebSettings.TextSize.SMALLER;
            case 150 -> WebSettings.TextSize.LARGER;
            case 200 -> WebSettings.TextSize.LARGEST;
            default -> WebSettings.TextSize.NORMAL;
        };
    }

    public void setAllowContentAccess(boolean allow) {}
}
