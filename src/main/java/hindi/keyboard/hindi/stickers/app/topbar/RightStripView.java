/*
 * A LinearLayout that inflates an angled separator image and a horizontal DropRecycler, then fills
 * the recycler with the saved right-strip icon order, or with resource defaults when nothing is
 * saved. showSuggestions and hideSuggestions swap the recycler between suggestionIcons and
 * rightIcons. suggestionsInstalled records which list is shown, and lastAnimTime throttles an
 * optional fade-in. updateInput rebinds each icon view when locale, layout or attributes change,
 * then filterIcons counts allowed icons to decide whether the separator shows. Background colour
 * reaches the recycler and separator only when the strip is slanted.
 */
package hindi.keyboard.hindi.stickers.app.topbar;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.android.inputmethod.indic.InputAttributes;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.customisation.CustomisationState;
import hindi.keyboard.hindi.stickers.app.customisation.DropRecycler;
import hindi.keyboard.hindi.stickers.app.customisation.StripAdapter;
import hindi.keyboard.hindi.stickers.app.customisation.StripType;
import hindi.keyboard.hindi.stickers.app.prefs.CustomisationPrefs;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;

import java.util.ArrayList;

public class RightStripView extends LinearLayout {
    // Minimum time between two appear animations, in milliseconds
    private static final int ANIM_DELAY = 500;
    /**
     * Shown or hidden by every visibility path below, and tinted with backgroundColor when
     * slanted.
     */
    private ImageView angledSeparator;

    /**
     * The persisted, user-ordered icons; filterIcons and getIconView work only on this list.
     */
    private ArrayList<IconType> rightIcons;
    /**
     * The alternative list installed by showSuggestions, parsed once from resources.
     */
    private ArrayList<IconType> suggestionIcons;

    private int backgroundColor;
    /**
     * The last values accepted by updateInput, compared case-insensitively to skip needless
     * rebinding.
     */
    private String  lastLocale = "";
    private String lastLayout = "";

    /**
     * Read from a resource in initViews and not changed afterwards in this class.
     */
    private boolean slanted = true;
    /**
     * Seeded from slanted, then recomputed by filterIcons and read by showSuggestions.
     */
    private boolean anyIconVisible = true;

    private Alignment alignment = Alignment.RIGHT;
    private InputAttributes inputAttributes;
    private boolean inputRestricted;
    private TopBarListener actionListener;
    private Context context;
    private StripAdapter dropAdapter;
    private DropRecycler iconRecycler;

    /**
     * True while the recycler holds suggestionIcons; hideSuggestions does nothing past the
     * separator while it is false.
     */
    boolean suggestionsInstalled = false;
    boolean ready = false;
    boolean showMicClose = true;
    boolean touchEnabled = true;

    public RightStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RightStripView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void setActionListener(TopBarListener actionListener) {
        this.actionListener = actionListener;
    }


    public void setBackgroundColorValue(int color) {
        backgroundColor = color;
    }


    public void clearSelection() {
        for (int i = 0 ; i < iconRecycler.getIconSize() ; i++) {
            StripIconView strip = iconRecycler.getIconView(i);
            if (strip == null) {
                return;
            }
            strip.setSelected(false);
        }
    }

    /**
     * sameAttrs compares references, so a distinct but equal InputAttributes object, or null on
     * either side, forces a rebind. For example, "hi" against "HI" counts as the same locale.
     */
    public void updateInput(String newLocale, String newLayout, InputAttributes newAttrs, boolean newInputRestricted, boolean forceRefresh) {
        boolean sameInfo;
        boolean sameLayout;
        boolean sameAttrs;

        inputRestricted = newInputRestricted;
        sameInfo = lastLocale != null && lastLocale.equalsIgnoreCase(newLocale);
        sameLayout = lastLayout !=null && lastLayout.equalsIgnoreCase(newLayout);
        sameAttrs = inputAttributes != null && newAttrs != null && inputAttributes == newAttrs;
        if (!sameInfo || !sameLayout || !sameAttrs || forceRefresh) {
            lastLocale = newLocale;
            lastLayout = newLayout;
            inputAttributes = newAttrs;
            applyIconVisibility(lastLocale, lastLayout, inputAttributes, inputRestricted);
        }

        // Runs on every call, even when the rebind above was skipped.
        filterIcons(newLocale, newLayout, newAttrs);
    }

    /**
     * Loads the saved order into a fresh list. When nothing comes back, it parses the defaults and
     * saves them, so the next load finds them.
     */
    private void initViews(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null) {
            layoutInflater.inflate(R.layout.layout_right_strip_view, this);
            rightIcons = new ArrayList<>();
            CustomisationPrefs.getInstance().loadRightStripOrder(rightIcons);

            if (rightIcons == null || rightIcons.isEmpty()) {
                rightIcons = TopBarActions.instance.parseIconTypes(getResources().getStringArray(R.array.right_strip_icons));
                CustomisationPrefs.getInstance().saveRightStripOrder(rightIcons);
            }

            suggestionIcons = TopBarActions.instance.parseIconTypes(getResources().getStringArray(R.array.right_strip_icons_suggestions));
            slanted = getResources().getBoolean(R.bool.show_slanted_right_strip);
            showMicClose = getResources().getBoolean(R.bool.show_mic_close);
            animateIcons = getResources().getBoolean(R.bool.top_icon_appear_anim);

            this.context = context;
            anyIconVisible = slanted;
            angledSeparator = findViewById(R.id.angledSeparatorView);

            // suggestionsInstalled is still false here, so this only sets the separator and
            // returns before touching iconRecycler, which is not looked up until later.
            hideSuggestions();

            // The net result is that the separator is visible exactly when slanted is true.
            if (slanted){
                angledSeparator.setVisibility(VISIBLE);
            } else {
                angledSeparator.setVisibility(GONE);
            }
            if (CustomisationState.isDropViewAttached && slanted) {
                angledSeparator.setVisibility(VISIBLE);
            }
        }

        // The recycler is looked up even if inflation was skipped.
        iconRecycler = findViewById(R.id.rightStripRecycler);
        setupRecycler();
    }

    /**
     * Builds a new adapter on every call and keeps no state from the previous one. Dark mode is
     * the opposite of inputRestricted at call time, which is still false during construction.
     * reverseLayout is true, so item 0 sits at the end edge.
     */
    public void setupRecycler() {
        iconRecycler.setViewType(StripType.RIGHT_STRIP);
        iconRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true));
        dropAdapter = new StripAdapter(true, context);
        dropAdapter.setDarkMode(!inputRestricted);
        dropAdapter.setGridMode(true);
        dropAdapter.setStripMode(StripType.RIGHT_STRIP);
        dropAdapter.setIconsForStrip(rightIcons);
        iconRecycler.setAdapter(dropAdapter);
        iconRecycler.setVisibility(VISIBLE);
    }

    /**
     * Takes up the order and the slot limits saved by customisation: a new adapter reads both.
     */
    public void applyIconLimit() {
        // Reloads into the same list object that getIconView and filterIcons index.
        CustomisationPrefs.getInstance().loadRightStripOrder(rightIcons);
        setupRecycler();
    }

    /**
     * Does nothing unless AppUtils.isTestMode() returns true.
     */
    public void showSuggestions() {
        if (!AppUtils.isTestMode()) {
            return;
        }
        ready = true;

        if (suggestionIcons.isEmpty() && angledSeparator!= null) {
            angledSeparator.setVisibility(GONE);
        } else {
            angledSeparator.setVisibility(VISIBLE);
        }

        // Overrides the block above: the separator ends visible only when slanted and at least one
        // icon passed filterIcons.
        if (slanted && anyIconVisible) {
            angledSeparator.setVisibility(VISIBLE);
        } else {
            angledSeparator.setVisibility(GONE);
        }

        if (!suggestionsInstalled) {
            // Fades in over 200 ms only when more than ANIM_DELAY has passed. For example, a last
            // animation at 1000 ms and a call at 1400 ms gives 400, which is not over 500, so
            // alpha snaps to 1 instead.
            if (System.currentTimeMillis() - lastAnimTime > ANIM_DELAY && animateIcons) {
                setAlpha(0f);
                animate().alpha(1f).setDuration(200);
                lastAnimTime = System.currentTimeMillis();
            } else {
                setAlpha(1f);
                animate().cancel();
            }
            iconRecycler.setIcons(suggestionIcons);
            suggestionsInstalled = true;
        }
        // While customising, the suggestion icons are set again even if already installed.
        if (CustomisationState.isCustomising) {
            iconRecycler.setIcons(suggestionIcons);
        }
    }

    /**
     * The separator's final visibility depends only on slanted. The early return keeps repeated
     * hides from restarting the fade or resetting icons.
     */
    public void hideSuggestions() {
        ready = true;
        if (rightIcons.isEmpty() && angledSeparator!= null) {
            angledSeparator.setVisibility(GONE);
        } else {
            angledSeparator.setVisibility(VISIBLE);
        }

        if (slanted){
            angledSeparator.setVisibility(VISIBLE);
        } else {
            angledSeparator.setVisibility(GONE);
        }

        if (!suggestionsInstalled) {
            return;
        }

        // Same throttle as showSuggestions, with a 300 ms fade; both methods share lastAnimTime.
        if (System.currentTimeMillis() - lastAnimTime > ANIM_DELAY && animateIcons) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(300);
            lastAnimTime = System.currentTimeMillis();
        } else {
            setAlpha(1f);
            animate().cancel();
        }
        updateRecycler(rightIcons);
        suggestionsInstalled = false;
    }
    private void updateRecycler(ArrayList<IconType> icons) {
        if (iconRecycler != null)
            iconRecycler.setIcons(icons);
    }

    /**
     * Counts the icons in rightIcons that StripIconView allows for these inputs. The separator
     * shows if at least one is allowed, whether or not the strip is slanted.
     */
    public void filterIcons(String newLocale, String newLayout, InputAttributes newAttrs ) {
        anyIconVisible = false;
        int iconsCount = 0;
        for (IconType iconType : rightIcons) {
            boolean valid = StripIconView.Companion.isIconAllowed(true, iconType, newLocale, newLayout, newAttrs);
            if (valid) {
                iconsCount++;
            }
        }
        anyIconVisible = iconsCount != 0;
        if (anyIconVisible ) {
            angledSeparator.setVisibility(VISIBLE);
        } else {
            angledSeparator.setVisibility(GONE);
        }
        if (slanted) {
            iconRecycler.setBackgroundColor(backgroundColor);
            // A fresh drawable is created each time and tinted with SRC_IN, so its shape stays and
            // its colour becomes backgroundColor.
            angledSeparator.setImageDrawable(VectorDrawableCompat.create(context.getResources(), R.drawable.keyboard_suggestion_bar_angled_background, null));
            angledSeparator.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Always stores the colour, but paints it only when both views exist and the strip is slanted.
     * Otherwise the stored value is used at the next filterIcons.
     */
    public void applyBackgroundColor(int firstValue) {
        setBackgroundColorValue(firstValue);
        if ( iconRecycler != null && angledSeparator != null) {
            if (slanted) {
                iconRecycler.setBackgroundColor(backgroundColor);
                angledSeparator.setImageDrawable(VectorDrawableCompat.create(context.getResources(), R.drawable.keyboard_suggestion_bar_angled_background, null));
                angledSeparator.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * bindIcon's return decides each view's visibility. The loop stops at the first null view,
     * leaving any later ones unchanged.
     */
    private void applyIconVisibility(String newLocale, String newLayout, InputAttributes newAttrs, boolean newInputRestricted) {
        for (int i = 0 ; i < iconRecycler.getIconSize() ; i++) {
            StripIconView strip = iconRecycler.getIconView(i);
            if (strip == null) {
                return;
            }
            strip.setVisibility(strip.bindIcon(newLocale, newLayout, newAttrs, newInputRestricted) ? VISIBLE : GONE);
        }
    }

    /**
     * Uses the type's position in rightIcons as the recycler index; returns null when the type is
     * not in the list.
     */
    public StripIconView getIconView(IconType type) {
        int idx = rightIcons.indexOf(type);
        if (idx >=0 && idx <= iconRecycler.getIconSize()) {
            return iconRecycler.getIconView(idx);
        } else {
            return null;
        }
    }

    /**
     * Timestamp in milliseconds of the last fade, shared by showSuggestions and hideSuggestions.
     */
    public long lastAnimTime = 0;
    /**
     * Replaced in initViews by a resource value.
     */
    public boolean animateIcons = false;

    /**
     * Delegates the search for a visible icon in the given area to the recycler, or returns null
     * when it is absent.
     */
    public View findDropView(Rect area, boolean backward) {
        if (iconRecycler != null ) {
            return iconRecycler.findVisibleIcon(area, backward);
        }

        return null;
    }

    boolean dirty = true;
    boolean pendingRefresh = true;

    /**
     * Asks the recycler to persist its current icons.
     */
    public void resetDrag() {
        if (iconRecycler != null ){
            iconRecycler.persistIcons();
        }
    }

    /**
     * Asks the recycler for its adapter rather than returning the dropAdapter field.
     */
    public StripAdapter getDropAdapter() {
        return iconRecycler != null ? iconRecycler.getDropAdapter() : null;
    }

    /**
     * Notifies the adapter most recently built by setupRecycler.
     */
    public void refreshAdapter() {
        if (dropAdapter != null) {
            dropAdapter.notifyDataSetChanged();
        }
    }

}
