/*
 * Computes per-item insets for a RecyclerView laid out by a StaggeredGridLayoutManager. The
 * adapter position decides whether an item is in the first row, which gets full top spacing, or a
 * later row, which gets half. The item's actual span index decides the horizontal insets. Halves
 * from neighbouring items add up, so inner gaps match the outer edges.
 */
package hindi.keyboard.hindi.stickers.app.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Adds spacing around the items of a staggered grid: full spacing on the outer
 * edges and the first row, half spacing between neighbouring items.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    /**
     * Size of a full gap; halves use integer division, so an odd value such as 15 gives 7 on each
     * shared side.
     */
    private final int spacing;

    public GridSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // Precondition: the parent must use a StaggeredGridLayoutManager, or this cast throws
        // ClassCastException.
        StaggeredGridLayoutManager manager = ((StaggeredGridLayoutManager)parent.getLayoutManager());

        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        // The span index is the column the item was actually placed in, which in a staggered grid
        // can differ from position % spanCount.
        int spanIndex = lp.getSpanIndex();

        int spanCount = manager.getSpanCount();

        int position = parent.getChildAdapterPosition(view);
        // column comes from the adapter position only and picks the case, while spanIndex sets the
        // sides; with spanCount 3, position 5 gives column 2.
        int column = position % spanCount;

        // Cases 1 and 3 (first row) share one body, as do cases 2 and 4, so only the row decides
        // top. Example: spacing 16, spanCount 3, position 0 in span 0 gets left 16, right 8, top
        // 16, bottom 8.
        if(column==0 && position<spanCount){
            //case 1
            System.out.println("case 1 : "+position);


            // Span 0 touches the left edge and span spanCount-1 the right edge; with spanCount 1
            // the first test always matches, so the right side gets half spacing.
            if (spanIndex % spanCount == 0) {
                outRect.left = spacing ;
                outRect.right = spacing / 2;
                outRect.bottom = spacing / 2; // item bottom
                outRect.top = spacing;     // item top
            }else if(spanIndex%spanCount==(spanCount-1)){
                outRect.left = spacing/2 ;
                outRect.right = spacing;
                outRect.bottom = spacing / 2; // item bottom
                outRect.top = spacing;
            }else {
                outRect.left = spacing/2 ;
                outRect.right = spacing/2;
                outRect.bottom = spacing / 2; // item bottom
                outRect.top = spacing;
            }

        } else if (column==0  && position >= spanCount){
            //case 2
            System.out.println("case 2 : "+position);

            if (spanIndex % spanCount == 0) {
                outRect.left = spacing ;
                outRect.right = spacing / 2;
                outRect.bottom = spacing / 2; // item bottom
                outRect.top = spacing / 2;     // item top
            }else if(spanIndex%spanCount==(spanCount-1)){
                outRect.left = spacing/2 ;
                outRect.right = spacing;
                outRect.bottom = spacing / 2; // item bottom
                outRect.top = spacing / 2;
            }else {
                outRect.left = spacing/2 ;
                outRect.right = spacing/2;
                outRect.bottom = spacing / 2; // item bottom
                outRect.top = spacing / 2;
            }

        }else if(column==spanCount-1 && position<spanCount){
            //case 3
            System.out.println("case 3 : "+position);

            if (spanIndex % spanCount == 0) {
                outRect.left = spacing ;
                outRect.right = spacing / 2;
                outRect.bottom = spacing / 2; // item bottom
                outRect.top = spacing;     // item top
            }else if(spanIndex%spanCount==(spanCount-1)){
                outRect.left = spacing/2 ;
                outRect.right = spacing;
                outRect.bottom = spacing / 2; // item bottom
                outRect.top = spacing;
            }else {
                outRect.left = spacing/2 ;
                outRect.right = spacing/2;
                outRect.bottom = spacing / 2; // item bottom
                outRect.top = spacing;
            }

        } else if (column==spanCount-1  && position > spanCount){
            //case 4
            System.out.println("case 4 : "+position);

            if (spanIndex % spanCount == 0) {
                outRect.left = spacing ;
                outRect.right = spacing / 2;
                outRect.bottom = spacing / 2; // item bottom
                outRect.top = spacing / 2;     // item top
            }else if(spanIndex%spanCount==(spanCount-1)){
                outRect.left = spacing/2 ;
                outRect.right = spacing;
                outRect.bottom = spacing / 2; // item bottom
                outRect.top = spacing / 2;
            }else {
                outRect.left = spacing/2 ;
                outRect.right = spacing/2;
                outRect.bottom = spacing / 2; // item bottom
                outRect.top = spacing / 2;
            }

        } else if (position < spanCount){
            //case 5

                System.out.println("case 5 : "+position);
                outRect.left = spacing / 2;
                outRect.right = spacing / 2;
                outRect.bottom = spacing / 2; // item bottom
                outRect.top = spacing;

        }  else if (position > spanCount){
            //case 6

                System.out.println("case 6 : "+position);
                outRect.left = spacing / 2;
                outRect.right = spacing / 2;
                outRect.bottom = spacing / 2; // item bottom
                outRect.top = spacing/2;

        }
    }

}
