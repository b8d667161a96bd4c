/*
 * Shows the recent searches stored as a JSON array of strings in a settings preference, one simple
 * list row each, in the array's order. loadSearches rebuilds the list in the constructor and
 * whenever it is called again, then tells the listener the new count. A tap passes that row's text
 * back through onSearchClicked.
 */
package hindi.keyboard.hindi.stickers.app.adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import hindi.keyboard.hindi.stickers.app.BobbleApp;

/**
 * The store's recent searches (the JSON array BobbleStoreActivity keeps in the recent-searches
 * preference, newest first). A tap searches again; the listener hears how many there are.
 */
public class RecentSearchesAdapter extends RecyclerView.Adapter<RecentSearchesAdapter.Holder> {

    public interface SearchListener {
        void onSearchClicked(String text);

        void onSearchCountChanged(int count);
    }

    private final Context context;
    private final SearchListener listener;
    private final List<String> searches = new ArrayList<>();

    public RecentSearchesAdapter(Context context, SearchListener listener) {
        this.context = context;
        this.listener = listener;
        // loadSearches calls the listener at once, so the listener must already be non-null here.
        loadSearches();
    }

    public void loadSearches() {
        searches.clear();
        String stored = BobbleApp.getInstance().getSettings().getRecentSearchesPref().get();
        // A null or empty preference leaves the list empty, and the listener hears a count of 0.
        if (stored != null && !stored.isEmpty()) {
            // When parsing fails, the error is printed and the entries added before the failure
            // stay. The listener still gets the count below.
            try {
                JSONArray array = new JSONArray(stored);
                for (int i = 0; i < array.length(); i++) {
                    searches.add(array.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        notifyDataSetChanged();
        listener.onSearchCountChanged(searches.size());
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final String text = searches.get(position);
        holder.text.setText(text);
        // The text is captured at bind, so a tap searches for the string the row shows.
        holder.itemView.setOnClickListener(v -> listener.onSearchClicked(text));
    }

    @Override
    public int getItemCount() {
        return searches.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View itemView) {
            super(itemView);
            // text1 is the TextView inside the platform's simple_list_item_1 layout inflated
            // above.
            text = itemView.findViewById(android.R.id.text1);
        }
    }
}
