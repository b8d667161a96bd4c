/*
 * Holds indicator settings. -1 sizes or margin make applyConfig use 5 dp, and an unselected
 * resource of 0 falls back to the selected resource.
 */
package com.zenrania.crousel.indicator;

import android.view.Gravity;

import com.zenrania.crousel.R;

public class IndicatorConfig {
    int width = -1;
    int height = -1;
    int margin = -1;
    int animatorRes = R.animator.scale_with_alpha;
    int reverseAnimatorRes = 0;
    int selectedDrawableRes = R.drawable.white_radius;
    int unselectedDrawableRes;
    int orientation = BaseCircleIndicator.HORIZONTAL;
    int gravity = Gravity.CENTER;

    IndicatorConfig() {
    }
}
