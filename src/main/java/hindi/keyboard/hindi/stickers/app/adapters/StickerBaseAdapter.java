/*
 * Base RecyclerView adapter for sticker lists. Subclasses must handle page-state selection and
 * changes to item ranges. The search, load, visibility and lifecycle hooks do nothing by default,
 * so a subclass overrides only the ones it needs.
 */
package hindi.keyboard.hindi.stickers.app.adapters;

import androidx.recyclerview.widget.RecyclerView;

import hindi.keyboard.hindi.stickers.app.util.Constants;

public abstract class StickerBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public abstract void onStickerSelected(Constants.PageState pageState);

    public void onSearch(String text) {

    }

    public void onEmpty() {

    }

    public void onRefresh() {

    }

    public void onReset() {

    }

    public abstract void onItemsChanged(int start, int count, boolean isInsert);

    public void onRangeChanged(int start, int count) {

    }

    public void onVisibilityChanged(boolean visibility) {

    }

    public void onLoadStart() {
    }

    public void onLoadEnd() {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void onQueryChanged(String query) {
    }

    public void onStopped() {
    }

}
