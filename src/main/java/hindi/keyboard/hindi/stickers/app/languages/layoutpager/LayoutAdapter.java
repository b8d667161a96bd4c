/*
 * RecyclerView adapter that draws one card per layout, showing a preview image, a title, a popular
 * badge and a selection toggle. It reads the list the activity passes in and sets each card's
 * starting checked state by the same rules the activities use to seed their selection. It reports
 * each bound row's id and each toggle to the LayoutItemListener. The toggle's icon is swapped in
 * code after every change, so checked state and icon must both be set.
 */
package hindi.keyboard.hindi.stickers.app.languages.layoutpager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.languages.LanguageUtils;
import hindi.keyboard.hindi.stickers.app.roomDB.model.LayoutsModel;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import java.util.List;

class LayoutAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<LayoutsModel> layouts;
    private LayoutItemListener listener;
    /**
     * Corner radius for previews, in pixels. The constructor replaces the starting 6 with 6 dp
     * converted through DisplayUtils2.
     */
    private int thumbnailRadius = 6;
    /**
     * When true, rows start checked by isDownloaded. Otherwise they start checked by isAutoSelect,
     * or by position when there is only one row.
     */
    private final boolean isLanguageDownloaded;

    LayoutAdapter(Context context, List<LayoutsModel> layouts, LayoutItemListener layoutItemListener, boolean languageDownloaded) {
        this.context = context;
        this.layouts = layouts;
        this.listener = layoutItemListener;
        this.isLanguageDownloaded = languageDownloaded;
        thumbnailRadius = DisplayUtils2.dpToPx(6.0F, context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_layout_item, parent, false);
        return new LayoutViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates LayoutViewHolder, so this cast always holds.
        bindItem((LayoutViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty grid.
        if (layouts != null) {
            return layouts.size();
        }
        else {
            return 0;
        }
    }

    /**
     * Returns the checked or unchecked icon. On Lollipop and later it is loaded straight from
     * resources; on older releases it goes through DisplayUtils2.getVectorDrawable with the
     * current theme.
     */
    private Drawable getSelectionBackground(boolean isSelected) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getResources().getDrawable(!isSelected ? R.drawable.ic_selected_unchecked : R.drawable.ic_selected_tangerine);
        }
        return DisplayUtils2.getVectorDrawable(context, !isSelected ? R.drawable.ic_selected_unchecked : R.drawable.ic_selected_tangerine, context.getTheme());
    }

    private void bindItem(final LayoutViewHolder holder, final int position) {

        // INVISIBLE rather than GONE keeps the badge's space, so cards are laid out the same with
        // or without it.
        if(layouts.get(position).isPopular()) {
            holder.popularBadge.setVisibility(View.VISIBLE);
        } else {
            holder.popularBadge.setVisibility(View.INVISIBLE);
        }

        // Runs on every bind, including rebinds after scrolling, so the listener can get the same
        // id more than once.
        listener.onLayoutIdLoaded(layouts.get(position).getId());

        // Falls back to the description when the full name is null or empty.
        String layoutTitle = layouts.get(position).getFullName();
        if (StringUtils2.isNullOrEmpty(layoutTitle)) {
            layoutTitle = layouts.get(position).getDescription();
        }
        holder.titleView.setText(layoutTitle);
        // Downloaded language: the download state decides. Several layouts: the auto-select flag
        // decides. One layout: it starts checked.
        if (isLanguageDownloaded) {
            holder.toggleButton.setChecked(layouts.get(position).isDownloaded());
        } else if (layouts.size() > 1) {
            holder.toggleButton.setChecked(layouts.get(position).isAutoSelect());
        } else {
            // only one layout to be selected
            holder.toggleButton.setChecked(position == 0 ? true : false);
        }
        // The icon is set after the checked state because it is read from it.
        holder.toggleButton.setBackground(getSelectionBackground(holder.toggleButton.isChecked()));

        // When a preview bitmap exists for the layout's language code and type, Glide shows it
        // with rounded corners and a placeholder. Otherwise it loads the fallback drawable itself.
        // AppUtils.isTestMode picks which drawable is used.
        Bitmap keyboardPreviewBitmap = LanguageUtils.loadKeyboardPreview(context, layouts.get(position).getLanguageCode(), layouts.get(position).getType());
        if (keyboardPreviewBitmap != null) {
            Glide.with(context)
                    .load(keyboardPreviewBitmap)
                    .placeholder((!AppUtils.isTestMode() ? R.drawable.en_us_inscript : R.drawable.en_inscript_sinhala))
                    .apply(new RequestOptions().transform(new RoundedCorners(thumbnailRadius)))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            Log.d("Glide Language", "Resource Ready");
                            // Returning false lets Glide set the image itself; the listener only
                            // logs.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            Log.d("Glide Langauge", "Load Failed "+e.getMessage());
                            // Returning false lets Glide handle the failure with its normal error
                            // path.
                            return false;
                        }
                    })
                    .into(holder.layoutIcon);
        } else {
            Glide.with(context)
                    .load((!AppUtils.isTestMode() ? R.drawable.en_us_inscript : R.drawable.en_inscript_sinhala))
                    .apply(new RequestOptions().transform(new RoundedCorners(thumbnailRadius)))
                    .into(holder.layoutIcon);
        }

        // On press down, the toggle reports the change its click is about to make, based on its
        // state before the click, and swaps its icon. The parent is told not to intercept the
        // gesture, so the RecyclerView does not take it as a scroll. Returning false leaves the
        // event to the ToggleButton, which flips its own checked state.
        holder.toggleButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    holder.toggleButton.getParent().requestDisallowInterceptTouchEvent(true);
                    if (holder.toggleButton.isChecked()) {
                        listener.onLayoutToggled(layouts.get(position), false);
                        holder.toggleButton.setBackground(getSelectionBackground(false));
                    } else {
                        listener.onLayoutToggled(layouts.get(position), true);
                        holder.toggleButton.setBackground(getSelectionBackground(true));
                    }
                }
                return false;
            }
        });

        // A tap elsewhere on the card flips the toggle in code, reports the new state and
        // refreshes the icon from it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.toggleButton.isChecked()) {
                    holder.toggleButton.setChecked(false);
                    listener.onLayoutToggled(layouts.get(position), false);
                    holder.toggleButton.setBackground(getSelectionBackground(holder.toggleButton.isChecked()));
                } else {
                    holder.toggleButton.setChecked(true);
                    listener.onLayoutToggled(layouts.get(position), true);
                    holder.toggleButton.setBackground(getSelectionBackground(holder.toggleButton.isChecked()));
                }
            }
        });
    }

    /**
     * Holds the four views of a card, looked up once when the view is created.
     */
    private static class LayoutViewHolder extends RecyclerView.ViewHolder {

        private TextView popularBadge;
        private AppCompatImageView layoutIcon;
        private TextView titleView;
        private ToggleButton toggleButton;

        LayoutViewHolder(View view) {
            super(view);

            popularBadge = view.findViewById(R.id.most_popular_lang);
            layoutIcon = view.findViewById(R.id.keyboardImageView);
            titleView = view.findViewById(R.id.layout_title);
            toggleButton = view.findViewById(R.id.layout_toggle_btn);
        }
    }

    // interface to update layout preference
    public interface LayoutItemListener {
        /**
         * add is true when the layout became selected and false when it became unselected.
         */
        void onLayoutToggled(LayoutsModel layout, boolean add);

        /**
         * Receives the id of each layout as its row is bound.
         */
        void onLayoutIdLoaded(long id);
    }
}
