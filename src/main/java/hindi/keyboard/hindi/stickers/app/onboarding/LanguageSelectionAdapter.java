/*
 * Shows a grid of language layout buttons plus a trailing add button, and tracks which layouts are
 * selected. setLanguages replaces the list and seeds each selection from that layout's downloaded
 * flag. Taps toggle selection by position, and getSelectedIds and getUnselectedIds read it back as
 * layout ids. The button after the last layout forwards taps to the optional tapListener instead
 * of toggling. Selection is keyed by position, so it matches the layouts only while the list
 * passed to setLanguages is unchanged.
 */
package hindi.keyboard.hindi.stickers.app.onboarding;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager;
import hindi.keyboard.hindi.stickers.app.model.Theme;
import hindi.keyboard.hindi.stickers.app.roomDB.model.LayoutsModel;

import java.util.ArrayList;
import java.util.List;

public class LanguageSelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<LayoutsModel> languages = new ArrayList<>();
    /**
     * Maps position to selected; a position missing from the map reads as unselected.
     */
    private final SparseBooleanArray selectedPositions = new SparseBooleanArray();

    @Nullable
    public AddLanguageTapListener tapListener;

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Set before the holder is built, because the holder's constructor reads context to load
        // the plus icon.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_single_language_button, parent, false);
        return new LanguageViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof LanguageViewHolder)
        {
            final LanguageViewHolder viewHolder = (LanguageViewHolder) holder;
            final Theme currentTheme = KeyboardThemeManager.getInstance().getTheme();
            // Position languages.size() is the extra slot that getItemCount adds: it shows the
            // plus icon, no text and the add background.
            if(position == languages.size())
            {
                viewHolder.languageButton.setText("");
                viewHolder.addIcon.setVisibility(View.VISIBLE);
                viewHolder.languageButton.setBackgroundResource(R.drawable.background_add_language_item_dark);
            }
            else
            {
                if(languages.get(position).isTransliterationMode())
                    viewHolder.languageButton.setTypeface(Typeface.create("Roboto-Regular",Typeface.NORMAL));
                viewHolder.languageButton.setText(languages.get(position).getShortName());
                viewHolder.addIcon.setVisibility(View.GONE);
                viewHolder.languageButton.setBackgroundResource(R.drawable.white_button_background_language);

                // Selected layouts get white text on the content_cta color. Others use the current
                // theme's key text and key background colors, which Color.parseColor turns from
                // strings into colors and rejects with IllegalArgumentException if malformed.
                if(selectedPositions.get(position, false))
                {
                    viewHolder.languageButton.setTextColor(Color.WHITE);
                    viewHolder.languageButton.getBackground().setColorFilter(context.getResources().getColor(R.color.content_cta),
                            PorterDuff.Mode.SRC_IN);
                }
                else
                {
                    viewHolder.languageButton.setTextColor(Color.parseColor(currentTheme.getKeyTextColor()));
                    viewHolder.languageButton.getBackground().setColorFilter(Color.parseColor(currentTheme.getKeyBackgroundColor()),
                            PorterDuff.Mode.SRC_IN);
                }
            }

            viewHolder.languageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Reads the position at click time rather than capturing the bound one,
                    // because items can shift after binding.
                    final int pos = viewHolder.getAdapterPosition();
                    // Taps on position 0 are ignored, so the first layout keeps the selection that
                    // setLanguages gave it.
                    if(pos == 0)
                        return;
                    // The add slot calls tapListener only when one is set, and never toggles
                    // selection.
                    if (pos == languages.size()) {
                        if (tapListener != null) {
                            tapListener.onAddLanguagesTap();
                        }
                        return;
                    }
                    boolean selected = selectedPositions.get(pos, false);
                    // Flips the stored state and rebinds only this item to redraw its colors.
                    selectedPositions.put(pos, !selected);
                    notifyItemChanged(pos);
                }
            });
        }
    }

    /**
     * A null or empty list gives zero items, so the add button is hidden too.
     */
    @Override
    public int getItemCount() {
        //add one so that it can have an extra position for adding the 'add' language button
        return (languages != null && languages.size() > 0) ? languages.size() + 1 : 0;
    }

    /**
     * The languages to choose from; those already enabled (downloaded) start selected.
     */
    public void setLanguages(List<LayoutsModel> languages) {
        // The list is stored as given, not copied; a null list throws in the loop below.
        this.languages = languages;
        selectedPositions.clear();
        // Example: three layouts whose downloaded flags are true, false, true start with positions
        // 0 and 2 selected.
        for (int i = 0; i < languages.size(); i++) {
            selectedPositions.put(i, languages.get(i).isDownloaded());
        }
        notifyDataSetChanged();
    }

    public void setAddLanguageTapListener(AddLanguageTapListener tapListener) {
        this.tapListener = tapListener;
    }

    public interface AddLanguageTapListener {
        void onAddLanguagesTap();
    }

    public List<Long> getSelectedIds() {
        List<Long> selectedIds = new ArrayList<>();
        // Walks only real layouts, so the add slot never appears in either id list.
        for (int i = 0; i < languages.size(); i++) {
            if (selectedPositions.get(i, false)) {
                Long id = languages.get(i).getId();
                selectedIds.add(id);
            }
        }
        return selectedIds;
    }

    /**
     * Complement of getSelectedIds over the same list; together the two lists hold every layout id
     * exactly once.
     */
    public List<Long> getUnselectedIds() {
        List<Long> unselectedIds = new ArrayList<>();
        for (int i = 0; i < languages.size(); i++) {
            if (!selectedPositions.get(i, false)) {
                Long id = languages.get(i).getId();
                unselectedIds.add(id);
            }
        }
        return unselectedIds;
    }

    private class LanguageViewHolder extends RecyclerView.ViewHolder
    {
        private final Button languageButton;
        private final ImageView addIcon;

        private LanguageViewHolder(View view)
        {
            super(view);
            languageButton = view.findViewById(R.id.language_button_view);
            addIcon = view.findViewById(R.id.language_button_add);
            // The icon is chosen once per holder, from the theme current when the holder is
            // created: non-light themes get the light plus icon, light themes the dark one.
            if (!KeyboardThemeManager.getInstance().getTheme().isLightTheme()) {
                addIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plus_light));
            } else {
                addIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plus_dark));
            }
        }
    }
}
