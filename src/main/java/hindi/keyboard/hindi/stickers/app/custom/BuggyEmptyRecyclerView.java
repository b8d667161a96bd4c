/*
 * Switches between the list, an empty view and a loader view based on network availability and the
 * adapter's item count, and times how long the loader stays shown. Setting either view reruns the
 * state check. A layout listener on the loader records when it becomes visible and logs the
 * elapsed time once it is hidden.
 */
package hindi.keyboard.hindi.stickers.app.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;

public class BuggyEmptyRecyclerView extends EmptyRecyclerView {
    private View emptyView;
    private View loaderView;

    /**
     * Wall-clock millis when the loader was last seen visible; 0 means no load is being timed.
     */
    private long loadStartTime = 0;
    
    public BuggyEmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BuggyEmptyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void updateEmptyState() {
        // Nothing changes until an adapter and at least one of the two views are set.
        if((emptyView != null || loaderView != null) && getAdapter() != null) {
            // When offline with no items, the empty view is shown and the list is removed from
            // layout; the loader is left as it was.
            if(getContext() != null && !NetworkInfoHelper.isNetworkAvailable(getContext()) && getAdapter().getItemCount() == 0) {
                if (emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                    this.setVisibility(View.GONE);
                }
            } else if((loaderView != null || emptyView != null) && getAdapter().getItemCount() == 0) {
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
                if (loaderView != null) {
                    loaderView.setVisibility(View.VISIBLE);
                }
                // With no items while online, INVISIBLE keeps the list's layout space while the
                // loader shows.
                this.setVisibility(View.INVISIBLE);
            } else {
                // Reached only when the adapter has items, so this shows the list and hides both
                // other views.
                boolean showEmptyView = getAdapter().getItemCount() == 0;
                if (emptyView != null) {
                    emptyView.setVisibility(showEmptyView ? View.VISIBLE : View.GONE);
                }
                if (loaderView != null) {
                    loaderView.setVisibility(View.GONE);
                }
                this.setVisibility(showEmptyView ? View.GONE : View.VISIBLE);
            }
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
        // Runs on every layout pass of the loader's tree, so the start time is refreshed on each
        // pass while the loader stays visible.
        loaderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(BuggyEmptyRecyclerView.this.loaderView != null) {
                    if(BuggyEmptyRecyclerView.this.loaderView.getVisibility() == View.GONE || BuggyEmptyRecyclerView.this.loaderView.getVisibility() == View.INVISIBLE) {
                        logLoadTime();
                    } else if(BuggyEmptyRecyclerView.this.loaderView.getVisibility() == View.VISIBLE) {
                        recordLoadStart();
                    }
                }
            }
        });
        updateEmptyState();
    }

    @Override
    public View getEmptyView() {
        return emptyView;
    }

    private void recordLoadStart() {
        loadStartTime = System.currentTimeMillis();
    }

    private void logLoadTime() {
        if(loadStartTime != 0) {
            // The field briefly holds the duration, then is reset to 0 so later layout passes with
            // the loader hidden log nothing.
            loadStartTime = System.currentTimeMillis() - loadStartTime;
            Logger.d(BuggyEmptyRecyclerView.class.getSimpleName(), "Loading time in milis: " + loadStartTime);
            // The timestamp is sent in whole seconds.
            EventTracker.getInstance().logEventAt("Rendering logs", "Buggy grid populating time", "buggy_grid_populating_time", String.valueOf(loadStartTime), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            loadStartTime = 0;
        }
    }
}
