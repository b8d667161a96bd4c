/*
 * Binds a list of FilterItem thumbnails to a RecyclerView and tracks one selected position. Normal
 * rows are view type 0 and show the thumbnail from app assets or a file path, with a
 * theme-dependent highlight when selected; while loading is set, the last row is view type 1, a
 * placeholder added by addLoadingItem and removed by removeLoadingItem. Tapping a thumbnail moves
 * the selection, refreshes rows and reports the filter name and position to the
 * FilterSelectListener. Binding also records each distinct filter name in filterNames.
 */
package com.brirera.moments.views.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brirera.moments.model.FilterItem;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager;
import hindi.keyboard.hindi.stickers.app.custom.CircularImageView;
import hindi.keyboard.hindi.stickers.app.views.holders.ItemViewHolder;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final ArrayList<FilterItem> items;
    private int selectedPosition;
    private FilterSelectListener listener;
    private boolean loading=false;
    private List<String> filterNames = new ArrayList<>();

    public FilterAdapter(Context context, ArrayList<FilterItem> items) {
        this.context = context;
        this.items = items;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The empty layout is the holder for any view type other than 0 or 1.
        View v = inflater.inflate(R.layout.item_empty_recylerview, parent, false);
        RecyclerView.ViewHolder holder = new ItemViewHolder(v);
        switch (viewType) {
            case 0:
                v = inflater.inflate(R.layout.item_filter_menu, parent, false);
                holder = new FilterViewHolder(v);
                break;
            case 1:
                v = inflater.inflate(R.layout.item_filter_loading, parent, false);
                holder = new LoadingViewHolder(v);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == 0) {
            synchronized (items) {
                if (position == selectedPosition) {
                    // The selected row's background depends on whether the current theme is light.
                    if(KeyboardThemeManager.getInstance().getTheme().isLightTheme())
                        ((FilterViewHolder)holder).cardView.setBackgroundResource(R.drawable.background_filter_selected_light);
                    else
                        ((FilterViewHolder) holder).cardView.setBackgroundResource(R.drawable.background_filter_selected_dark);
                } else {
                    ((FilterViewHolder)holder).cardView.setBackgroundColor(Color.TRANSPARENT);
                }

                // A failure opening or decoding the image is printed and the image view is left as
                // it was.
                try {
                    if (items.get(position).isAsset()) {
                        InputStream stream = context.getAssets().open(items.get(position).getImagePath());
                        Drawable drawable = Drawable.createFromStream(stream, null);
                        ((FilterViewHolder)holder).imageView.setImageDrawable(drawable);
                    } else {
                        Bitmap bitmap = BitmapFactory.decodeFile(items.get(position).getImagePath());
                        ((FilterViewHolder)holder).imageView.setImageBitmap(bitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String name = items.get(position).getName();

                // Each name is kept once, in the order rows are first bound, so the list covers
                // only rows bound so far.
                if(!filterNames.contains(name)){
                    filterNames.add(name);
                }
                ((FilterViewHolder)holder).imageView.setOnClickListener(view -> selectItem(holder, position, view));
            }
        }
    }

    private void selectItem(RecyclerView.ViewHolder holder, int position, View v) {
        int lastSelectedPosition=selectedPosition;
        // Needs a listener set through setListener before the first tap; the listener is called
        // without a null check.
        selectedPosition = holder.getAdapterPosition();
        notifyItemChanged(lastSelectedPosition);
        notifyItemChanged(selectedPosition);
        listener.onFilterSelected(items.get(position).getName(), position);
        // Rebinds every row after the targeted updates, so all highlights reflect the new
        // selection.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        synchronized (items) {
            return items.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last row is type 1, and only while loading: with 6 items and loading set,
        // position 5 is the placeholder.
        if (position != items.size() - 1 || !loading)
            return 0;
        return 1;
    }

    public void setListener(FilterSelectListener listener) {
        this.listener = listener;
    }

    public interface FilterSelectListener {
        void onFilterSelected(String s, int position);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public void clearItems() {
        synchronized (items) {
            items.clear();
        }
    }


    public void addLoadingItem() {
        // The flag is set before the insert notification, so the new last row binds as the loading
        // type.
        loading=true;
        FilterItem filterItem =new FilterItem();
        items.add(filterItem);
        notifyItemInserted(items.size()-1);
    }

    public void removeLoadingItem() {
        // Only acts while loading is set, then drops the last row, which addLoadingItem appended.
        if(!loading)
            return;
        loading=false;
        int position=items.size()-1;
        FilterItem item =items.get(position);
        if(item!=null){
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void setItems(ArrayList<FilterItem> filterItems) {
        synchronized (items) {
            items.clear();
            items.addAll(filterItems);
            // Replacing the items resets the selection to the first row.
            selectedPosition=0;
            notifyDataSetChanged();
        }
    }

    public List<String> getFilterNames() {
        // Returns the live list that binding keeps appending to.
        return filterNames;
    }

    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        private final CircularImageView imageView;
        private final RelativeLayout cardView;

        public FilterViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardView);
            imageView = itemView.findViewById(R.id.filterImageView);
        }
    }

    public static class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

}
