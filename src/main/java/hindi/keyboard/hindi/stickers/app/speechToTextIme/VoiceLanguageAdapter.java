/*
 * Single-choice list of voice language names for a RecyclerView: each row shows one string from
 * the list given to the constructor, and the row at selectedPosition is drawn with a highlight
 * chosen from the current keyboard theme. A row click moves selectedPosition and reports the new
 * language to the registered listener; callers can also move it with setSelectedPosition.
 */
package hindi.keyboard.hindi.stickers.app.speechToTextIme;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.model.Theme;

import java.util.List;

public class VoiceLanguageAdapter extends RecyclerView.Adapter {
    private static final String TAG = "VoiceLanguageAdapter";
    private Context context;
    private LayoutInflater inflater;
    private List<String> languages;
    private OnLanguageClickListener listener;
    /**
     * Index into languages of the highlighted row; the constructor replaces the default 0.
     */
    private int selectedPosition = 0;

    public interface OnLanguageClickListener {
        void onLanguageClick(View view, String language);
    }

    public class LanguageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView label;

        LanguageViewHolder(View view) {
            super(view);
            this.label = (TextView) view.findViewById(R.id.textVoiceLanguage);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicking the row that is already selected does nothing, so the listener fires only
            // on a change. The adapter is not notified here, so the highlight moves only when rows
            // are next bound. Any exception, such as a stale position past the end of the list, is
            // logged and swallowed.
            try {
                if (VoiceLanguageAdapter.this.selectedPosition != getLayoutPosition()) {
                    VoiceLanguageAdapter.this.selectedPosition = getLayoutPosition();
                    if (VoiceLanguageAdapter.this.listener != null) {
                        VoiceLanguageAdapter.this.listener.onLanguageClick(v, VoiceLanguageAdapter.this.languages.get(VoiceLanguageAdapter.this.selectedPosition));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.logException(TAG, e);
            }
        }
    }

    VoiceLanguageAdapter(Context context, List<String> languages, int selectedPosition) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.languages = languages;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLanguageViewHolder((LanguageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLanguageViewHolder(parent, viewType);
    }

    public LanguageViewHolder createLanguageViewHolder(ViewGroup parent, int viewType) {
        return new LanguageViewHolder(this.inflater.inflate(R.layout.item_voice_language, parent, false));
    }

    public void bindLanguageViewHolder(LanguageViewHolder holder, int position) {
        String language = this.languages.get(position);
        // Text is set before the try block, so a failure while styling still leaves the label
        // readable.
        holder.label.setText(language);

        try {
            Theme currentTheme = KeyboardThemeManager.getInstance().getTheme();
            // Five styles: the selected row is orange in test mode, green-stroked on a light theme
            // whose type is not "color", and solid green otherwise; unselected rows get a light
            // grey background on light themes and a transparent grey one on dark themes.
            if (this.selectedPosition == position) {
                if (AppUtils.isTestMode()) {
                    holder.label.setBackground(this.context.getResources().getDrawable(R.drawable.rounded_orange_solid));
                    holder.label.setTextColor(Color.parseColor("#ffffff"));
                } else if (currentTheme.isLightTheme() && !currentTheme.getThemeType().equals("color")) {
                    holder.label.setBackground(this.context.getResources().getDrawable(R.drawable.rounded_bobble_green_stroke));
                    holder.label.setTextColor(Color.parseColor("#4fb6ac"));
                } else {
                    holder.label.setBackground(this.context.getResources().getDrawable(R.drawable.rounded_green_solid_white_stroke));
                    holder.label.setTextColor(Color.parseColor("#ffffff"));
                }
            } else if (currentTheme.isLightTheme()) {
                holder.label.setBackground(this.context.getResources().getDrawable(R.drawable.rounded_light_grey));
                holder.label.setTextColor(Color.parseColor("#8a000000"));
            } else {
                holder.label.setBackground(this.context.getResources().getDrawable(R.drawable.rounded_transparent_light_grey));
                holder.label.setTextColor(Color.parseColor("#ccffffff"));
            }
        } catch (Exception e) {
            // Errors here, such as a null theme, leave the recycled view with whatever background
            // and text color it had before.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return this.languages.size();
    }

    public void setOnLanguageClickListener(OnLanguageClickListener listener) {
        this.listener = listener;
    }

    /**
     * Does not notify the adapter; rows pick up the change when they are rebound.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }
}
