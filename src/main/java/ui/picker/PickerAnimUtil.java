/*
 * Maps a gravity and an in/out flag to a picker slide animation resource.
 */
package ui.picker;

import android.view.Gravity;

import com.selmero.reader.common.R;

public class PickerAnimUtil {
        public static int getAnimRes(int gravity, boolean in) {
            switch (gravity) {
                case Gravity.BOTTOM:
                    if (in) {
                        return R.anim.pickerview_slide_in_bottom;
                    } else {
                        return R.anim.pickerview_slide_out_bottom;
                    }

                // Only Gravity.BOTTOM has animations; any other gravity, such as TOP, returns -1
                // to mean no resource.
                default:
                    return -1;
            }
        }
    }
