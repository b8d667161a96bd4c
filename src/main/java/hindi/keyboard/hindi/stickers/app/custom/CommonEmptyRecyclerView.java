/*
 * Chooses between the list and its placeholder views from the adapter's item count.
 * updateEmptyState sets the visibility of the empty view, the loader view and the list itself, and
 * each setter runs it again so that a view set after the adapter takes effect at once.
 */
package hindi.keyboard.hindi.stickers.app.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The list with an empty state that the keyboard panels, the GIF packs and the store search use:
 * while the list has no items its empty view shows in its place (or its loader, when only a loader
 * is set), and the list shows once it has some. Buggy packs use BuggyEmptyRecyclerView, which
 * keeps its loader up while online instead.
 */
public class CommonEmptyRecyclerView extends EmptyRecyclerView {
    private View emptyView;
    private View loaderView;

    public CommonEmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonEmptyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void updateEmptyState() {
        // Does nothing until an adapter and at least one of the two views are set.
        if ((emptyView != null || loaderView != null) && getAdapter() != null) {
            boolean empty = getAdapter().getItemCount() == 0;
            if (emptyView != null) {
                emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
            }
            if (loaderView != null) {
                // The loader shows only when the list is empty and no empty view is set, so the
                // two never show together; a count of 0 with both set shows the empty view and
                // hides the loader.
                loaderView.setVisibility(empty && emptyView == null ? View.VISIBLE : View.GONE);
            }
            // GONE rather than INVISIBLE, so while empty the list also gives up its layout space.
            this.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyState();
    }

    @Override
    public void setLoaderView(View loaderView) {
        this.loaderView = loaderView;
        updateEmptyState();
    }

    @Override
    public View getEmptyView() {
        return emptyView;
    }
}
