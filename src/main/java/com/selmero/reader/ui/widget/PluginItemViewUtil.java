/*
 * Groups static entry points that each take an IPluginItemView plus one value: a name, varargs
 * arguments, an int state, an IItemActionListener or a float progress. The class is final and none
 * of its methods return anything.
 */
package com.selmero.reader.ui.widget;

import com.selmero.reader.interfaces.IItemActionListener;

public final class PluginItemViewUtil {
public static void setPluginName(IPluginItemView iPluginItemView, String name) {
        }
public static void setPluginArgs(IPluginItemView iPluginItemView, Object ...args) {
        }
public static void setPluginState(IPluginItemView iPluginItemView, int state) {
        }
public static void setItemActionListener(IPluginItemView iPluginItemView, IItemActionListener iItemActionListener) {
        }
public static void setPluginProgress(IPluginItemView iPluginItemView, float fProcess) {
        }
    }
