/*
 * Binds a list of AppLanguageItem entries to card views, each showing a language name, a card
 * color and an optional image, and reports taps to the fragment's click listener. Card size is
 * chosen when a holder is created. When AppUtils.isHindiLanguage() is true, the size depends on
 * whether the list has three or two items. Otherwise only the last item, which has view type 0,
 * gets a full-width card of fixed height. A tap on the last item also records in UserPrefs that
 * the other-language option was selected.
 */
package hindi.keyboard.hindi.stickers.app.fragment;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.model.AppLanguageItem;
import hindi.keyboard.hindi.stickers.app.prefs.UserPrefs;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import java.util.List;

public class AppLanguageAdapter extends RecyclerView.Adapter<AppLanguageAdapter.AppLanguageViewHolder> {

    /**
     * The caller's list is stored as given. Its size drives the item count, the view types and, in
     * Hindi mode, the card sizing.
     */
    private final List<AppLanguageItem> languages;
    private final AppLanguageFragment.OnLanguageItemClickListener listener;
    /**
     * Used for dp conversions and for Glide image loading.
     */
    private final Context context;

    public AppLanguageAdapter(List<AppLanguageItem> languages,
                              AppLanguageFragment.OnLanguageItemClickListener listener, Context context) {
        this.languages = languages;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public AppLanguageAdapter.AppLanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.fragment_app_language, parent, false);
        // Sizing is fixed per holder at creation, using the list size at that moment.
        // onBindViewHolder does not resize holders later.
        if (AppUtils.isHindiLanguage()) {
            if (languages != null) {
                // Three items get 148dp square cards with 15dp margins. Two items get larger 192dp
                // cards with 30dp margins and a 100dp image. Any other count keeps the inflated
                // layout's own params.
                if(languages.size() == 3) {
                    ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                            DisplayUtils2.dpToPx(148, context),
                            DisplayUtils2.dpToPx(148, context));

                    int margin = DisplayUtils2.dpToPx(15, context);
                    params.setMargins(margin, margin, margin, margin);
                    view.setLayoutParams(params);
                } else if(languages.size() == 2) {
                    ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                            DisplayUtils2.dpToPx(192, context),
                            DisplayUtils2.dpToPx(192, context));

                    int margin = DisplayUtils2.dpToPx(30, context);
                    params.setMargins(margin, margin, margin, margin);
                    view.setLayoutParams(params);

                    ImageView imageView = view.findViewById(R.id.app_language_item_image);
                    // The cast requires the image's parent in the item layout to be a
                    // LinearLayout; any other parent type throws ClassCastException here.
                    LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                    imageParams.width = DisplayUtils2.dpToPx(100, context);
                    imageParams.height = DisplayUtils2.dpToPx(100, context);
                    imageView.setLayoutParams(imageParams);
                }
            }
        } else {
            // Outside Hindi mode only view type 0, the last item, gets a MATCH_PARENT-wide,
            // 148dp-high card with 15dp margins. Other items keep the layout defaults.
            if (viewType == 0) {
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        DisplayUtils2.dpToPx(148, context));

                int margin = DisplayUtils2.dpToPx(15, context);
                params.setMargins(margin, margin, margin, margin);
                view.setLayoutParams(params);
            }
        }
        return new AppLanguageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AppLanguageViewHolder holder, final int position) {
        final AppLanguageItem item = languages.get(position);

        holder.languageText.setText(item.language);
        holder.background.setCardBackgroundColor(item.color);

        // A non-empty iconUrl is loaded remotely, with the placeholder shown while loading and on
        // failure. Otherwise a placeholderResId other than -1 is loaded as a local resource, and
        // with neither the image is hidden. Visibility is set in every branch because a recycled
        // holder may still carry the previous item's state.
        if (StringUtils2.isNotEmpty(item.iconUrl)) {
            com.bumptech.glide.Glide.with(context)
                              .load(item.iconUrl)
                              .placeholder(item.placeholderResId)
                              .error(item.placeholderResId)
                              .into(holder.languageImage);
            holder.languageImage.setVisibility(View.VISIBLE);
        } else if (item.placeholderResId != -1) {
            com.bumptech.glide.Glide.with(context)
                              .load(Integer.valueOf(item.placeholderResId))
                              .into(holder.languageImage);
            holder.languageImage.setVisibility(View.VISIBLE);
        } else {
            holder.languageImage.setVisibility(View.GONE);
        }

        // With exactly two items in Hindi mode the label grows to 18sp. In other cases the
        // layout's text size is kept.
        if (AppUtils.isHindiLanguage() && languages != null) {
            if (languages.size() == 2) {
                holder.languageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
        }

        if (AppUtils.isHindiLanguage() && languages != null) {
            if(languages.size() == 2) {
                holder.languageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
        }

        // The lambda captures this position's item, so a recycled holder gets a fresh listener on
        // each bind.
        holder.root.setOnClickListener(view -> onItemClicked(item, holder, view));

    }

    /**
     * The preference is written only when a listener exists. It is true when the tapped holder is
     * the last item (view type 0) and false for any other item.
     */
    private void onItemClicked(AppLanguageItem item, AppLanguageViewHolder holder, View view) {
        if (listener != null) {
            listener.onLanguageItemClicked(item);
            UserPrefs.getInstance().setOtherLanguageSelected(holder.getItemViewType() == 0);
        }
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    public static class AppLanguageViewHolder extends RecyclerView.ViewHolder {
        final View root;
        final CardView background;
        final TextView languageText;
        final ImageView languageImage;

        public AppLanguageViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            this.background = itemView.findViewById(R.id.app_language_item_background);
            this.languageText = itemView.findViewById(R.id.app_language_item_language);
            this.languageImage = itemView.findViewById(R.id.app_language_item_image);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + languageText.getText() + "'";
        }
    }

    // The last item uses view type 0, all others 1
    @Override
    public int getItemViewType(int position) {
        // For example, with three items position 2 returns 0, while positions 0 and 1 return 1.
        // Both onCreateViewHolder and onItemClicked depend on this split.
        if (position == languages.size() - 1) {
            return 0;
        }
        return 1;
    }
}
