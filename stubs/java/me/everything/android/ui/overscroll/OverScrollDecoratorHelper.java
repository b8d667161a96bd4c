/* Stand-in for overscroll-decor (not served by any registry here): gives a RecyclerView the
 * platform's own over-scroll effect in the list's direction. */
package me.everything.android.ui.overscroll;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class OverScrollDecoratorHelper {
    public static final int ORIENTATION_VERTICAL = 0;
    public static final int ORIENTATION_HORIZONTAL = 1;

    public static void setUpOverScroll(RecyclerView recyclerView, int orientation) {
        recyclerView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        if (orientation == ORIENTATION_HORIZONTAL) {
            recyclerView.setHorizontalFadingEdgeEnabled(true);
        } else {
            recyclerView.setVerticalFadingEdgeEnabled(true);
        }
    }
}
