/*
 * Converts between density-independent and physical pixels using the context's display metrics,
 * and loads vector drawables through the AndroidX compat loader with a given theme.
 */
package hindi.keyboard.hindi.stickers.app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

public final class DisplayUtils2 {
    public static int dpToPx(float dp, Context context){
        Resources r = context.getResources();
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating: 10dp
        // at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * r.getDisplayMetrics().density + 0.5f);
    }

    public static float pxToDp(float px, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi / 160 is the scale factor, so at 480 dpi 30px becomes 10dp; the result is
        // left unrounded as a float.
        return px / (metrics.densityDpi / 160f);
    }

    public static Drawable getVectorDrawable(Context context, int vector, Resources.Theme theme) {
        return VectorDrawableCompat.create(context.getResources(), vector, theme);
    }
}
