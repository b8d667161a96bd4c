/*
 * An abstract RecyclerView that keeps an empty or loading display in step with its adapter.
 * setAdapter moves one shared data observer from the old adapter to the new one. Each change the
 * observer hears, and each adapter swap, calls the subclass's updateEmptyState.
 */
package hindi.keyboard.hindi.stickers.app.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Extension of RecyclerView that supports two additional features:
 * 1) Display a loading state
 * 2) Display empty results text if necessary.
 *
 * Other classes may extend this class if necessary/appropriate.
 */
public abstract class EmptyRecyclerView extends RecyclerView {

    /**
     * Only full changes, inserts and removals are overridden. Item updates and moves fall to the
     * default no-op methods, so they do not refresh the empty state.
     */
    private final AdapterDataObserver adapterObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyState();
        }
    };

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter newAdapter) {
        // Unregistering first stops a replaced adapter from calling back into this view.
        // updateEmptyState still runs when newAdapter is null.
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(adapterObserver);
        }

        super.setAdapter(newAdapter);

        if (null != newAdapter) {
            newAdapter.registerAdapterDataObserver(adapterObserver);
        }

        updateEmptyState();
    }

    public abstract void setLoaderView(View loaderView);

    public abstract void updateEmptyState();

    public abstract View getEmptyView();

    public abstract void setEmptyView(View emptyView);
}
