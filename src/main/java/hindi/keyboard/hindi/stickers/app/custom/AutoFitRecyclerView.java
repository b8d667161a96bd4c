/*
 * Lays items out in a grid whose number of columns follows the view's measured width. The column
 * width comes from the layout's android:columnWidth attribute, and each measure pass divides the
 * width by it to set the span count of the grid layout manager created at construction.
 */
package hindi.keyboard.hindi.stickers.app.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Auto fitting grid of items calculated on minimum column width
 *
 */

public class AutoFitRecyclerView extends RecyclerView {
    private GridLayoutManager layoutManager;
    /**
     * Column width in pixels. It is -1 when the attribute is absent, which leaves the grid at
     * three spans.
     */
    private int columnWidth = -1;

    public AutoFitRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public AutoFitRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            int[] attrsArray = { android.R.attr.columnWidth };
            TypedArray array = context.obtainStyledAttributes(attrs, attrsArray);
            columnWidth = array.getDimensionPixelSize(0, -1);
            array.recycle();
        }

        layoutManager = new GridLayoutManager(getContext(), 3);
        setLayoutManager(layoutManager);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

        if (columnWidth > 0) {
            // Integer division, floored at one: a 1080 px width with 300 px columns gives 3 spans,
            // and a width under 300 still gives 1.
            int spanCount = Math.max(1, getMeasuredWidth() / columnWidth);
            layoutManager.setSpanCount(spanCount);
        }
    }
}
