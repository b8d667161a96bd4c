/*
 * Shows trending search strings as tappable labels in a RecyclerView and passes the tapped string
 * to OnTrendClickListener. The adapter keeps the caller's list by reference. Each bind sets a 10
 * dp margin, converted to pixels with DisplayUtils2, on all four sides of the label.
 */
package hindi.keyboard.hindi.stickers.app.adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;

import java.util.ArrayList;

public class TrendingSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnTrendClickListener listener;
    private ArrayList<String> items;
    private Context context;

    public TrendingSearchAdapter(ArrayList<String> trends, OnTrendClickListener listener, Context context) {
        this.context = context;
        // The caller's list is kept rather than copied, so changes to it appear in the view after
        // the caller notifies the adapter.
        items = trends;
        this.listener = listener;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trending_searches, parent, false);
        return new TrendingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindItem((TrendingViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void bindItem(final TrendingViewHolder holder, final int position) {

        holder.label.setText(items.get(position));
        // The cast requires the label's parent in item_trending_searches to be a RelativeLayout;
        // any other parent type throws ClassCastException.
        RelativeLayout.LayoutParams layoutParams =(RelativeLayout.LayoutParams)holder.label.getLayoutParams();
        layoutParams.setMargins(DisplayUtils2.dpToPx(10.0f, context),DisplayUtils2.dpToPx(10.0f, context),DisplayUtils2.dpToPx(10.0f, context),DisplayUtils2.dpToPx(10.0f, context));
        // The click uses the position captured at bind time, and is ignored when no listener was
        // given.
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null){
                    listener.onTrendClick(items.get(position));
                }
            }
        });

    }


    public class TrendingViewHolder extends RecyclerView.ViewHolder {
        TextView label;


        public TrendingViewHolder(View view) {
            super(view);
            label = view.findViewById(R.id.trend);
        }
    }

    /**
     * The callback receives the exact string shown on the tapped label.
     */
    public interface OnTrendClickListener{
        void onTrendClick(String driver);
    }
}
