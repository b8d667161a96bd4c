/*
 * Lists each string of an array resource as one padded, full-width text row, one row per array
 * entry.
 */
package hindi.keyboard.hindi.stickers.app.adapters2;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import hindi.keyboard.hindi.stickers.app.R;

/**
 * The points of the privacy policy in the privacy dialogs, one paragraph a row, from the
 * privacy_policy_points string array.
 */
public class PrivacyAdapter extends RecyclerView.Adapter<PrivacyAdapter.Holder> {

    private final Context context;
    private final String[] points;

    public PrivacyAdapter(Context context) {
        this.context = context;
        // The array is read once, so changes to the resource take effect only in a new adapter.
        this.points = context.getResources().getStringArray(R.array.privacy_policy_points);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView text = new TextView(context);
        // Converts 8 dp to pixels for the current screen, e.g. 16 px at density 2.0, and uses it
        // on all four sides.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        text.setPadding(padding, padding, padding, padding);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Rows are built in code as a bare TextView, so the holder needs no layout lookup.
        return new Holder(text);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.text.setText(points[position]);
    }

    @Override
    public int getItemCount() {
        // The row count is the array length; an empty array shows no rows.
        return points.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
