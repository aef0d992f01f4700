package app.dictionary;

import android.content.Context;

/**
 * dp to pixel conversion for the dictionary's tag images.
 */
public class DensityUtil {

    /**
     * The 0.5 rounds to nearest for positive values: 3 dp at density 1.5 gives 5 px.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpFloatToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
