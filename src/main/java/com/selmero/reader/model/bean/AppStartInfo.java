/*
 * Serializable start-up payload holding an app config (theme color and start image URL) and a list
 * of MainTabBean menus.
 */
package com.selmero.reader.model.bean;

import java.io.Serializable;
import java.util.List;

public class AppStartInfo implements Serializable {

    public AppConfigInfo appConfig;

    public List<MainTabBean> menus;

    public static class AppConfigInfo implements Serializable {

        public String themeColor;
        public String startImageUrl;
    }

}
