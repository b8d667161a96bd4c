/*
 * Abstract base for the GIF tab's pages. Subclasses implement the activation, source, title, pack
 * and content hooks, and the page-named methods translate tab events into those hooks or into
 * inherited BaseFragment calls. Page visibility maps to start and stop, which call applyActive
 * with true or false.
 */
package hindi.keyboard.hindi.stickers.app.fragment;

import hindi.keyboard.hindi.stickers.app.util.Constants;

public abstract class AbstractToggleTask extends BaseFragment {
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

    public abstract void setSource(Constants.PageState pageState);

    public abstract void applyActive(boolean active);

    public abstract void setTitle(String title);

    public abstract long getPackId();

    public abstract void stopContent();

    public abstract void deletePack();

    public abstract void requestGifs();

    public abstract void nextPack();

    // The GIF tab speaks of its pages under these names.
    public void onPageVisible() {
        start();
    }

    public void onPageHidden() {
        stop();
    }

    public void setPageState(Constants.PageState pageState) {
        setSource(pageState);
    }

    /**
     * Selecting the tab only records the flag; in this class applyActive is called only from start
     * and stop.
     */
    public void setTabSelected(boolean selected) {
        setActive(selected);
    }

    public void showStatus(String status) {
        setTitle(status);
    }

    public void onLeavePage() {
        stopContent();
    }

    public void onReselected() {
        refreshContent();
    }

    public void clearSelection() {
        clearContent();
    }
}
