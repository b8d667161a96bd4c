/*
 * Abstract base for a selectable list page. Subclasses define activation, refresh, binding and
 * index selection, while start and stop switch activation on or off and the other public methods
 * forward page calls to inherited BaseFragment operations.
 */
package hindi.keyboard.hindi.stickers.app.fragment;

import hindi.keyboard.hindi.stickers.app.util.Constants;

public abstract class AbstractSelectableList extends BaseFragment {
    private boolean active = false;
    private boolean started = false;

    public void setActive(boolean active) {
        this.active = active;
    }

    public void start() {
        applyActive(true);
        started = true;
    }

    public void stop() {
        applyActive(false);
        started = false;
    }

    public abstract void applyActive(boolean active);

    public abstract void refresh();

    public abstract void bindItem(Constants.PageState pageState);

    public abstract void selectIndex(int position);

    // The sticker tab speaks of its pages under these names.
    public void clearSelection() {
        clearContent();
    }

    public void pause() {
        // Pausing is the same as stopping, so applyActive(false) runs.
        stop();
    }

    public void refreshCurrent() {
        refreshContent();
    }

    public void reload() {
        loadData();
    }

}
