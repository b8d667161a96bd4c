/*
 * Binds a list of CountryInfo into the two-line system row and implements SectionIndexer by
 * rebuilding the first-letter sections from that list on every call. A tap sets an OK result with
 * the dial code and finishes the hosting activity, so the adapter ends its screen itself. The list
 * is kept by reference, so changes made by the caller show up on the next bind.
 */
package hindi.keyboard.hindi.stickers.app.adapters2;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import hindi.keyboard.hindi.stickers.app.custom.country.CountryInfo;

/**
 * The countries of the country picker, by name with their dialling code, indexed by first letter
 * for the index bar. A tap returns the country's code ("countryCode") to the screen that asked.
 */
public class CountryPickerAdapter extends RecyclerView.Adapter<CountryPickerAdapter.Holder> implements SectionIndexer {

    private final Activity activity;
    private final List<CountryInfo> countries;

    public CountryPickerAdapter(Activity activity, List<CountryInfo> countries) {
        this.activity = activity;
        this.countries = countries;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final CountryInfo country = countries.get(position);
        holder.name.setText(country.getName());
        // The dial code is shown after a plus sign; the result carries it without the plus.
        holder.code.setText("+" + country.getDialCode());
        holder.itemView.setOnClickListener(v -> {
            Intent data = new Intent();
            // The value sent back is the dial code, not the country name.
            data.putExtra("countryCode", country.getDialCode());
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        });
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    private List<String> sectionLetters() {
        List<String> letters = new ArrayList<>();
        for (CountryInfo country : countries) {
            String letter = country.getName() == null || country.getName().isEmpty() ? "#" : country.getName().substring(0, 1).toUpperCase();
            if (!letters.contains(letter)) {
                letters.add(letter);
            }
        }
        return letters;
    }

    @Override
    public Object[] getSections() {
        return sectionLetters().toArray(new String[0]);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        List<String> letters = sectionLetters();
        // A section index out of range falls back to position 0.
        if (sectionIndex < 0 || sectionIndex >= letters.size()) {
            return 0;
        }
        String letter = letters.get(sectionIndex);
        for (int i = 0; i < countries.size(); i++) {
            String name = countries.get(i).getName();
            // The name is uppercased to match the uppercased section letter; the first hit is
            // where the section starts, and with no hit the result is 0.
            if (name != null && name.toUpperCase().startsWith(letter)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        String name = countries.get(position).getName();
        String letter = name == null || name.isEmpty() ? "#" : name.substring(0, 1).toUpperCase();
        // indexOf gives -1 when the letter is missing, and max turns that into section 0.
        return Math.max(0, sectionLetters().indexOf(letter));
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView code;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(android.R.id.text1);
            code = itemView.findViewById(android.R.id.text2);
        }
    }
}
