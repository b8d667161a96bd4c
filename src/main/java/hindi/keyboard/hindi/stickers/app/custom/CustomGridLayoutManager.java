/*
 * Grid layout manager with only the context and span-count constructor, so it lays out vertically
 * as GridLayoutManager does by default.
 */
package hindi.keyboard.hindi.stickers.app.custom;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The grid the sticker, GIF and emoji lists lay out with.
 */
public class CustomGridLayoutManager extends GridLayoutManager {

    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
