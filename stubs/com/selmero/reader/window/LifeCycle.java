package com.selmero.reader.window;

import com.selmero.reader.mvp.EventListener2;

/**
 * Stand-in for the page life-cycle hook of the meta_window plug-in APK, which is not in this
 * repository: it takes the events and does nothing with them.
 */
public class LifeCycle extends EventListener2 {
}
