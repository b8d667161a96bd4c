/*
 * Adapts a list of ready-made views to a RecyclerView-backed pager. Every page is an empty
 * full-size FrameLayout, and binding moves the view for that position into it. The adapter keeps
 * the list it is given, and setViewList redraws every page.
 */
package com.zenrania.crousel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The pages of a CrouselView: each page shows one of the given views, filling the pager.
 */
public class CrouselPagerAdapter extends RecyclerView.Adapter<CrouselPagerAdapter.PageHolder> {

    private final Context context;
    private ArrayList<View> viewList = new ArrayList<>();

    public CrouselPagerAdapter(Context context) {
        this.context = context;
    }

    public void setViewList(ArrayList<View> viewList) {
        // A null list becomes an empty one, so getItemCount and onBindViewHolder never see null.
        this.viewList = viewList == null ? new ArrayList<>() : viewList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout frame = new FrameLayout(context);
        frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new PageHolder(frame);
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        FrameLayout frame = (FrameLayout) holder.itemView;
        // A recycled frame may still hold the view of the page it showed before.
        frame.removeAllViews();
        View page = viewList.get(position);
        // A view can have only one parent, and addView throws when the view already has one. So
        // the view is first taken out of its last frame, which may still be on screen, and then
        // added here.
        if (page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        frame.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public int getItemCount() {
        return viewList.size();
    }

    static class PageHolder extends RecyclerView.ViewHolder {
        PageHolder(View itemView) {
            super(itemView);
        }
    }
}
