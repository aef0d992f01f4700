package com.selmero.reader.ui.titlebar;

import app.skin.StatusBarHelper;

/**
 * Skin values the title bar reads.
 */
public class SkinHolder {

    public static class StatusBar {

        /**
         * Translucent black laid over the status bar area of an immersive title bar.
         */
        public static int getColor() {
            // Alpha 0x33 is 51/255, about 20% black.
            return 0x33000000;
        }

        public static boolean shouldDrawCover() {
            return StatusBarHelper.needAddStatusCover();
        }
    }
}
