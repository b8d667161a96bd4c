/*
 * Staggered grid layout manager built from a span count and an orientation, adding nothing to
 * StaggeredGridLayoutManager.
 */
package hindi.keyboard.hindi.stickers.app.custom;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * The staggered grid of the GIF lists.
 */
public class CustomStaggeredLayoutManager extends StaggeredGridLayoutManager {

    public CustomStaggeredLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }
}
