/*
 * Renders navigation drawer rows in a RecyclerView with a single view type. Each row inflates
 * nav_drawer_row, and binding copies the title and icon resource from the DrawerItem at that
 * position while hiding the description. The adapter keeps the list it was given by reference, so
 * the row count follows that list, and the owner must call notifyDataSetChanged after changing it.
 */
package hindi.keyboard.hindi.stickers.app.drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;

import java.util.Collections;
import java.util.List;

public class DrawerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor replaces this default, so a null data list makes getItemCount throw.
     */
    List<DrawerItem> items = Collections.emptyList();
    private Context context;
    private LayoutInflater inflater;
    private AppPreferences preferences;

    public DrawerAdapter(Context context, List<DrawerItem> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = data;
        this.preferences = BobbleApp.getInstance().getSettings();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createRow is the only source of holders.
        bindRow((DrawerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRow(parent, viewType);
    }

    public DrawerViewHolder createRow(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.nav_drawer_row, parent, false);
        return new DrawerViewHolder(view);
    }

    public void bindRow(final DrawerViewHolder holder, int position) {
        final DrawerItem current = items.get(position);
        // Hidden on every bind, so a recycled row never shows a description.
        holder.descriptionView.setVisibility(View.GONE);
        holder.titleView.setText(current.getTitle());
        // An item whose icon was never set passes resource id 0.
        holder.iconView.setImageResource(current.getIcon());
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the three child views, which are looked up once per inflated row rather than on every
     * bind.
     */
    class DrawerViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView iconView;
        TextView descriptionView;

        public DrawerViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            iconView = (ImageView) itemView.findViewById(R.id.ivIcon);
            descriptionView = (TextView) itemView.findViewById(R.id.desc);
        }
    }
}
