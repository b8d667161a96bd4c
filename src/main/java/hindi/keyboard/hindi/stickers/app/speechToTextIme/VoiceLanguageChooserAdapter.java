/*
 * Multi-select list of voice languages for a RecyclerView, built from copies of the registry's
 * short-name and description lists. Each position maps to a VoiceLanguage in items, and checked
 * positions are kept in selectedItems in the order they were added; the constructor fills both,
 * restoring checks from the comma-separated preference. Row or checkbox clicks update
 * selectedItems and report to the listener, and saveSelection writes the checked names back to
 * preferences and logs them as an analytics event.
 */
package hindi.keyboard.hindi.stickers.app.speechToTextIme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.prefs.KeyboardPref;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class VoiceLanguageChooserAdapter extends RecyclerView.Adapter {
    private int selectedPosition = 0;
    /**
     * Position to language for every row; filled once by buildItems and not changed afterwards.
     */
    private ConcurrentHashMap<Integer, VoiceLanguage> items = new ConcurrentHashMap();
    /**
     * Checked positions in insertion order, which decides the order of names saved by
     * saveSelection.
     */
    private LinkedHashMap<Integer, VoiceLanguage> selectedItems = new LinkedHashMap();
    private Context context;
    private LayoutInflater inflater;
    private OnLanguageSelectedListener listener;
    private final ArrayList<String> descriptions = new ArrayList();
    private final ArrayList<String> shortNames = new ArrayList();

    public interface OnLanguageSelectedListener {
        void onLanguageSelected(View view, VoiceLanguage voiceLanguage, LinkedHashMap<Integer, VoiceLanguage> linkedHashMap);
    }

    public class ChooserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatCheckBox checkBox;
        TextView description;
        TextView title;

        ChooserViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.textVoiceLanguageChooser);
            this.description = (TextView) view.findViewById(R.id.textDescriptionVoiceLanguageChooser);
            this.checkBox = (AppCompatCheckBox) view.findViewById(R.id.checkVoiceLanguageChooser);
            view.setOnClickListener(this);
            this.checkBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A click on the checkbox arrives after CompoundButton has already toggled it, so
            // isChecked is the new state and the map follows it; a click elsewhere on the row
            // leaves the box untouched, so the code flips it by hand.
            VoiceLanguageChooserAdapter.this.selectedPosition = getAdapterPosition();
            if (v.getId() == R.id.checkVoiceLanguageChooser) {
                if (this.checkBox.isChecked()) {
                    VoiceLanguageChooserAdapter.this.selectedItems.put(Integer.valueOf(VoiceLanguageChooserAdapter.this.selectedPosition), VoiceLanguageChooserAdapter.this.items.get(Integer.valueOf(VoiceLanguageChooserAdapter.this.selectedPosition)));
                    this.checkBox.setChecked(true);
                } else {
                    VoiceLanguageChooserAdapter.this.selectedItems.remove(Integer.valueOf(VoiceLanguageChooserAdapter.this.selectedPosition));
                    this.checkBox.setChecked(false);
                }
            } else if (this.checkBox.isChecked()) {
                VoiceLanguageChooserAdapter.this.selectedItems.remove(Integer.valueOf(VoiceLanguageChooserAdapter.this.selectedPosition));
                this.checkBox.setChecked(false);
            } else {
                VoiceLanguageChooserAdapter.this.selectedItems.put(Integer.valueOf(VoiceLanguageChooserAdapter.this.selectedPosition), VoiceLanguageChooserAdapter.this.items.get(Integer.valueOf(VoiceLanguageChooserAdapter.this.selectedPosition)));
                this.checkBox.setChecked(true);
            }
            // The listener receives the live selectedItems map, not a copy, so changes it makes
            // alter this adapter's selection.
            if (VoiceLanguageChooserAdapter.this.listener != null) {
                VoiceLanguageChooserAdapter.this.listener.onLanguageSelected(v, VoiceLanguageChooserAdapter.this.items.get(Integer.valueOf(VoiceLanguageChooserAdapter.this.selectedPosition)), VoiceLanguageChooserAdapter.this.selectedItems);
            }
        }
    }

    public VoiceLanguageChooserAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The registry is loaded only when empty; its lists are then copied so a later reload of
        // the registry does not change rows already shown.
        if (VoiceLanguageRegistry.shortNames.size() == 0) {
            VoiceLanguageRegistry.loadLanguages();
        }
        this.descriptions.clear();
        this.descriptions.addAll((ArrayList) VoiceLanguageRegistry.descriptions.clone());
        this.shortNames.clear();
        this.shortNames.addAll((ArrayList) VoiceLanguageRegistry.shortNames.clone());
        // buildItems must run before restoreSelection, which looks up entries in items.
        buildItems();
        restoreSelection();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindChooserViewHolder((ChooserViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createChooserViewHolder(parent, viewType);
    }

    public ChooserViewHolder createChooserViewHolder(ViewGroup parent, int viewType) {
        return new ChooserViewHolder(this.inflater.inflate(R.layout.item_voice_language_chooser, parent, false));
    }

    public void bindChooserViewHolder(ChooserViewHolder holder, int position) {
        holder.title.setText(this.shortNames.get(position));
        holder.description.setText(this.descriptions.get(position));
        // Views are recycled, so the checkbox is set on every bind in both directions.
        if (this.selectedItems.containsKey(Integer.valueOf(position))) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        // Uses the length of descriptions, the same range buildItems walks, so each row has an
        // entry in items.
        return this.descriptions.size();
    }

    private void buildItems() {
        for (int i = 0; i < this.descriptions.size(); i++) {
            VoiceLanguage item = new VoiceLanguage();
            item.setName(this.shortNames.get(i));
            item.setIndex(i);
            this.items.put(Integer.valueOf(i), item);
        }
    }

    private void restoreSelection() {
        try {
            // For example, a stored value of "Hindi,English" checks the rows with those short
            // names in that order; names not in shortNames are skipped.
            for (String name : KeyboardPref.getInstance().getMultipleSelectionVoiceLanguage().split(",")) {
                int indexOf = this.shortNames.indexOf(name);
                if (indexOf >= 0) {
                    this.selectedItems.put(Integer.valueOf(indexOf), this.items.get(Integer.valueOf(indexOf)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSelectionListener(OnLanguageSelectedListener listener) {
        this.listener = listener;
    }

    public ConcurrentHashMap<Integer, VoiceLanguage> getSelectedItems() {
        // Returns a copy, so callers cannot change this selection; ConcurrentHashMap keeps no
        // insertion order.
        return new ConcurrentHashMap(this.selectedItems);
    }

    public void saveSelection(boolean isOnBoarding) {
        try {
            StringBuilder selectedLanguages = new StringBuilder();
            String defaultVoiceLanguage = "English";
            ArrayList<String> nonSelectedItems = new ArrayList(this.shortNames);
            ArrayList<String> selectedMappedIdentifier = new ArrayList();
            ArrayList<String> unselectedItems = new ArrayList();
            int count = 1;
            // Names are joined with commas in selection order, the last without one: Hindi then
            // English gives "Hindi,English". Each selected name is removed from nonSelectedItems
            // and mapped to its speech identifier.
            for (VoiceLanguage language : this.selectedItems.values()) {
                String postfix = ",";
                if (count == this.selectedItems.size()) {
                    postfix = "";
                }
                String shortName = language.getName();
                if (StringUtils2.isNotEmpty(shortName)) {
                    selectedLanguages.append(shortName);
                    selectedLanguages.append(postfix);
                    selectedMappedIdentifier.add(VoiceLanguageRegistry.getSpeechIdentifier(shortName));
                }
                // After the loop this holds the last selected name, or stays "English" when
                // nothing is selected; it is only stored during onboarding.
                defaultVoiceLanguage = language.getName();
                count++;
                nonSelectedItems.remove(language.getName());
            }
            if (isOnBoarding) {
                KeyboardPref.getInstance().setSelectedVoiceLanguage(defaultVoiceLanguage);
            }
            KeyboardPref.getInstance().setMultipleSelectionVoiceLanguage(selectedLanguages.toString());
            KeyboardPref.getInstance().apply();
            for (int j = 0; j < nonSelectedItems.size(); j++) {
                unselectedItems.add(VoiceLanguageRegistry.getSpeechIdentifier(nonSelectedItems.get(j)));
            }
            // The event is logged only when at least one named language is selected; the lists go
            // in as their toString form, such as "[id1, id2]", with a timestamp in seconds.
            if (selectedMappedIdentifier.size() > 0) {
                JSONObject infoObj = new JSONObject();
                infoObj.put("selected", selectedMappedIdentifier.toString());
                infoObj.put("unselected", unselectedItems.toString());
                EventTracker.getInstance().logEventAt("Voice input screen", "Voice language list done", "voice_language_list_done", infoObj.toString(), System.currentTimeMillis() / 1000);
            }
        } catch (Exception ex) {
        }
    }
}
