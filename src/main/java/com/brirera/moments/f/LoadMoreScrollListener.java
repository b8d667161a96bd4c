/*
 * Extends RecyclerView.OnScrollListener to call the abstract onLoadMore hook from onScrolled each
 * time the last adapter item has come into view, using the LinearLayoutManager given to the
 * constructor.
 */
package com.brirera.moments.f;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls {@link #onLoadMore()} whenever the list is scrolled to its last item.
 */
public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    private LinearLayoutManager layoutManager;

    public LoadMoreScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        // With 10 items, first visible position 7 and 3 attached children, 3 + 7 >= 10 triggers
        // onLoadMore. It fires again on every later scroll callback while the end stays visible,
        // so onLoadMore may run many times. A first position below zero, as with an empty list, is
        // skipped.
        if ((visibleItemCount + firstVisibleItem >= totalItemCount) && firstVisibleItem >= 0) {
            onLoadMore();
        }

    }

    public abstract void onLoadMore();
}
