/*
 * Shows one title per TabTitleModel. The tab at selectedPosition gets an orange title and a
 * visible highlighter view, and every other tab gets a dark title with the highlighter gone. A
 * click reports the tapped model to the OnTabItemClick callback and highlights that tab at once.
 * It then asks RecyclerView to rebind the previously selected tab so that tab loses its highlight.
 */
package com.android.inputmethod.keyboard.clipboard.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.clipboard.model.TabTitleModel;

import hindi.keyboard.hindi.stickers.app.R;

import java.util.ArrayList;

public final class QuickReplyTabAdapter extends RecyclerView.Adapter<QuickReplyTabAdapter.ViewHolder> {
    private ArrayList<TabTitleModel> tabTitleList;
    private OnTabItemClick onTabItemClick;
    /**
     * An index into tabTitleList that starts at 0, so the first tab is highlighted until a click
     * or setSelectedPosition changes it. Setting it directly does not trigger a rebind.
     */
    private int selectedPosition;
    private boolean isLight;
    /**
     * Taken from the parent in onCreateViewHolder, which RecyclerView calls before any bind, so it
     * is set by the time onBindViewHolder resolves colors.
     */
    public Context context;


    public boolean isLight() {
        return isLight;
    }

    public void setLight(boolean light) {
        isLight = light;
    }

    public Context getContext() {
        return this.context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public QuickReplyTabAdapter(OnTabItemClick onTabItemClick, ArrayList<TabTitleModel> tabTitleList,
                                boolean isLight) {
        this.onTabItemClick = onTabItemClick;
        this.tabTitleList = tabTitleList;
        this.isLight = isLight;
    }

    @Override
    public QuickReplyTabAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_recyclerview_quick_reply, parent, false);
        this.context = parent.getContext();
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        TextView titleView = (TextView) holder.itemView.findViewById(R.id.tv_title);
        titleView.setText(this.tabTitleList.get(position).getName());
        // Both branches set the color and the visibility because holders are recycled. A holder
        // last bound as the selected tab would otherwise keep the orange title and the
        // highlighter.
        if (position == this.selectedPosition) {
            titleView = (TextView) holder.itemView.findViewById(R.id.tv_title);

            titleView.setTextColor(ContextCompat.getColor(this.context, R.color.fluorescent_orange));
            View highlighter = holder.itemView.findViewById(R.id.view_highlighter);
            highlighter.setVisibility(View.VISIBLE);
        }else {
            titleView = (TextView) holder.itemView.findViewById(R.id.tv_title);
            titleView.setTextColor(ContextCompat.getColor(this.context, R.color.black_mascot_header));
            View view_highlighter = holder.itemView.findViewById(R.id.view_highlighter);
            view_highlighter.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The position is read at click time instead of using the bound position, which
                // can be stale after items move.
                int adapterPosition = holder.getAdapterPosition();
                onTabItemClick.getItem(tabTitleList.get(adapterPosition));
                ((TextView) holder.itemView.findViewById(R.id.tv_title)).setTextColor(ContextCompat.getColor(getContext(), R.color.fluorescent_orange));
                View view_highlighter = holder.itemView.findViewById(R.id.view_highlighter);
                view_highlighter.setVisibility(View.VISIBLE);
                // notifyItemChanged only schedules a rebind. By the time the old tab is bound
                // again, selectedPosition already holds the new index, so that tab is drawn
                // unselected. Clicking the tab that is already selected only reports it to the
                // callback again.
                if (adapterPosition != getSelectedPosition()) {
                    notifyItemChanged(getSelectedPosition());
                    setSelectedPosition(adapterPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Evaluates to the list size, so an empty list gives 0.
        return this.tabTitleList.size() > 0 ? this.tabTitleList.size() : 0;
    }

    /**
     * Receives the tapped tab's model on every click, including a click on the tab already
     * selected.
     */
    public interface OnTabItemClick {
        void getItem(TabTitleModel item);
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
