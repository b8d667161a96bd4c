/*
 * Abstract base for sticker grid adapters: it stores the package name, active flag and page state
 * set by the pager, and declares the position queries and lifecycle calls each grid must answer.
 * Nothing here draws or loads stickers; all of that lives in the subclasses.
 */
package hindi.keyboard.hindi.stickers.app.adapters;

import androidx.recyclerview.widget.RecyclerView;

import hindi.keyboard.hindi.stickers.app.util.Constants;

/**
 * What the sticker pagers (the app's sticker tab and the keyboard's sticker panel) ask of a
 * sticker grid: which rows are headers, footers, banners or ads (they span the grid), for which
 * app the stickers are meant, and whether the page is the one shown.
 */
public abstract class BaseStickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These fields are protected so subclasses can read them; the setters below only store values
     * and redraw nothing.
     */
    protected String packageName;
    protected boolean active;
    protected Constants.PageState pageState;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setPageState(Constants.PageState pageState) {
        this.pageState = pageState;
    }

    public abstract boolean isHeaderPosition(int position);

    public abstract boolean isFooterPosition(int position);

    public abstract boolean isBannerPosition(int position);

    public abstract boolean isAdPosition(int position);

    public abstract void resetStatus();

    public abstract void release();

    /** Reads the page's stickers again (the recent tab after a sticker was used). */
    public abstract void refresh();

    public abstract void reloadData();

    /** The page shows its empty view (the pack is not for the current head): no stickers. */
    public abstract void showEmptyState();

    public abstract void logRenderingTime();
}
