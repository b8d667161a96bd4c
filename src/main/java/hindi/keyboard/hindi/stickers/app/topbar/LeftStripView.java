/*
 * Renders the left part of the keyboard top bar as a horizontal DropRecycler of StripIconViews, or
 * swaps it for a clipboard suggestion row. The icon order comes from CustomisationPrefs; the first
 * time, a resource array supplies it and it is saved back. setInputState caches the last text,
 * language and input attributes, and rebinds every visible icon only when one of them changes or a
 * forced update is requested. Clicks go to TopBarActions.onIconTap with the listener and the strip
 * position. The voice and customise icons first toggle between their normal image and a close or
 * back image. Drag-and-drop customisation goes through getDropView and endDrag, which persists the
 * recycler's order.
 */
package hindi.keyboard.hindi.stickers.app.topbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.keyboard.clipboard.ClipboardEventUtil;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.customisation.DropRecycler;
import hindi.keyboard.hindi.stickers.app.customisation.StripAdapter;
import hindi.keyboard.hindi.stickers.app.customisation.StripType;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.CustomisationPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.StringPrefField;
import hindi.keyboard.hindi.stickers.app.services.BrireRa;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;

import java.util.ArrayList;

public class LeftStripView extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private StripAdapter dropAdapter;
    private DropRecycler dropRecycler;
    /**
     * The saved default order. It is handed to the adapter, and getIconView uses it to map an icon
     * type to a recycler slot.
     */
    private ArrayList<IconType> iconTypes;
    private ArrayList<IconType> suggestionIconTypes;
    private ArrayList<StripIconView> iconViews;
    private TopBarListener actionListener;
    private AppCompatImageView clipboardIcon;
    private View clipboardView;
    private TextView clipboardText;
    private boolean lightTheme;
    /**
     * The last input state, compared in setInputState and reused by onClick to rebind an icon back
     * to its idle image.
     */
    private String lastPrimaryText = "";
    private String lastSecondaryText = "";
    private InputAttributes inputAttributes;
    /**
     * Compared by identity with the drawable currently shown, to tell whether the voice icon is in
     * its close state.
     */
    private Drawable micCloseIcon;
    /**
     * Compared by identity, in the same way, to tell whether the customise icon is showing its
     * back arrow.
     */
    private Drawable customiseBackIcon;

    boolean showMicClose = true;
    boolean initialised = true;

    private StripType stripPosition = StripType.LEFT_STIRP;

    /**
     * Starts false, so the showDefaultIcons call in initViews changes nothing until
     * showSuggestions has run.
     */
    boolean suggestionsShown = false;
    boolean iconsChanged = false;
    boolean showAllIcons = true;
    boolean animateIcons = true;

    public LeftStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LeftStripView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @Override
    public void onClick(View v) {
        // Assumes the clicked view is a StripIconView; the clipboard row registers its own
        // listener and never reaches here.
        switch (((StripIconView) v).getmIconType()) {
            case VOICE: {
                StripIconView icon = getIconView(IconType.VOICE);

                if (icon != null && icon.getIconImage() != null) {
                    // The shown drawable is compared with the close icon set last time; unless it
                    // still shows that close icon it switches to it, otherwise the idle icon is
                    // rebound from the last input state.
                    Drawable oldIcon = icon.getIconImage().getDrawable();
                    // The drawable is created once and reused, so the identity check finds the
                    // close state again on the next tap.
                    if (micCloseIcon == null || oldIcon != micCloseIcon) {
                        micCloseIcon = ContextCompat.getDrawable(getContext(), R.drawable.icon_gif_close_selected);
                        icon.getIconImage().setImageDrawable(micCloseIcon);
                        icon.setBackgroundColor(Color.parseColor("#4D000000"));
                    } else {
                        icon.bindIcon(lastPrimaryText, lastSecondaryText,
                                inputAttributes,
                                lightTheme);
                    }
                    // The tap is forwarded in both branches, after the image has been swapped.
                    TopBarActions.instance.onIconTap(v, actionListener, stripPosition);

                    // refreshItem makes the recycler redraw the voice slot; indexOf gives -1 when
                    // voice is not in the strip.
                    if (dropRecycler != null) {
                        int index = dropRecycler.indexOf(IconType.VOICE);
                        if(index != -1) {
                            dropRecycler.refreshItem(index);
                        }
                    }
                }
                break;
            }

            case CUSTOMISE: {
                Drawable oldIcon = getIconView(IconType.CUSTOMISE).getIconImage().getDrawable();
                // The back arrow is picked to match the current theme, then stored so the next tap
                // sees it and rebinds the normal icon.
                if (customiseBackIcon == null || oldIcon != customiseBackIcon) {
                    VectorDrawableCompat backIcon;
                        if (lightTheme) {
                            backIcon = VectorDrawableCompat.create(getContext().getResources(), R.drawable.ic_cust_menu_back_light, null);
                        } else {
                            backIcon = VectorDrawableCompat.create(getContext().getResources(), R.drawable.ic_cust_menu_back_dark, null);
                        }


                    customiseBackIcon = backIcon;
                    getIconView(IconType.CUSTOMISE).getIconImage().setImageDrawable(backIcon);
                } else {
                    getIconView(IconType.CUSTOMISE).bindIcon(lastPrimaryText, lastSecondaryText,
                            inputAttributes,
                            lightTheme);
                }
                TopBarActions.instance.onIconTap(v, actionListener, stripPosition);
                break;
            }
            default:
                TopBarActions.instance.onIconTap(v, actionListener, stripPosition);
                break;
        }

        // Every tap vibrates, including the default branch.
        AppUtils.vibrateKeyboard();
    }

    public void setActionListener(TopBarListener listener) {
        actionListener = listener;
    }

    /**
     * Text and language are compared case-insensitively, so "hi" after "HI" counts as unchanged.
     * Input attributes are compared by reference, so a new object with equal fields counts as a
     * change. A null on either side always counts as a change. lightTheme is not compared: a theme
     * change alone rebinds only when forceUpdate is true.
     */
    public void setInputState(String input, String languageCode, InputAttributes inputAttributes,
                              boolean lightTheme, boolean forceUpdate) {
        boolean primaryTextChanged =
                lastPrimaryText == null || input == null || !lastPrimaryText.
                        equalsIgnoreCase(input);
        boolean secondaryTextChanged =
                lastSecondaryText == null || languageCode == null || !lastSecondaryText.equalsIgnoreCase(languageCode);

        boolean inputAttributesChanged =
                this.inputAttributes == null || inputAttributes == null || this.inputAttributes != inputAttributes;


        boolean isStateUnchanged = !primaryTextChanged && !secondaryTextChanged && !inputAttributesChanged;

        if (!isStateUnchanged || forceUpdate) {
            lastPrimaryText = input;
            lastSecondaryText = languageCode;
            this.inputAttributes = inputAttributes;
            updateIcons(input, languageCode, inputAttributes, lightTheme);
        }
    }

    public void deselectAll() {
        for (StripIconView view : iconViews) {
            view.setSelected(false);
        }
    }

    private void initViews(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        if(inflater != null) {
            inflater.inflate(R.layout.layout_left_strip_view, this);
            iconTypes = new ArrayList<>();
            // The saved order is loaded into the new list. If it stays empty, the defaults are
            // parsed from left_strip_icons. YOU_MOJI is dropped for prebundled builds, and the
            // result is saved so later loads find it.
            CustomisationPrefs.getInstance().loadLeftStripOrder(iconTypes);
            if (iconTypes == null || iconTypes.isEmpty()) {
                iconTypes = TopBarActions.instance.parseIconTypes(getResources().getStringArray(R.array.left_strip_icons));
                if(AppPrefs.getInstance().isAppPrebundled()) {
                    iconTypes.remove(IconType.YOU_MOJI);
                }
                CustomisationPrefs.getInstance().saveLeftStripOrder(iconTypes);
            }
            // The suggestion set always comes from resources and is never persisted.
            suggestionIconTypes = TopBarActions.instance.parseIconTypes(getResources().getStringArray(R.array.left_strip_icons_suggestions));
            iconViews = new ArrayList<>();
            showMicClose = getResources().getBoolean(R.bool.show_mic_close);


            dropRecycler = findViewById(R.id.leftStripRecycler);
            showDefaultIcons();
            clipboardView = findViewById(R.id.clipboard_view);
            clipboardText = clipboardView.findViewById(R.id.textView);
            clipboardIcon = clipboardView.findViewById(R.id.clipboardIcon);
            // The tag tells TopBarActions that the tap came from the clipboard row. It is set
            // before onIconTap is called, and afterwards the normal icon strip comes back.
            clipboardView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setTag("CLIPBOARD_VIEW");
                    TopBarActions.instance.onIconTap(v, actionListener, stripPosition);
                    clipboardView.setVisibility(View.GONE);
                    dropRecycler.setVisibility(View.VISIBLE);
                }

            });
            setupDropRecycler();
        }
    }

    /**
     * Builds a fresh adapter on each call and passes iconTypes to loadLeftStripOrder again before
     * handing it over, so the saved order in effect now is what shows. On the first call from
     * initViews, lightTheme still holds its default of false, so the adapter starts in dark mode.
     */
    public void setupDropRecycler() {
        dropRecycler.setViewType(StripType.LEFT_STIRP);
        dropRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        dropAdapter = new StripAdapter(true, context);
        dropAdapter.setDarkMode(!lightTheme);
        dropAdapter.setGridMode(true);
        dropAdapter.setStripMode(StripType.LEFT_STIRP);
        CustomisationPrefs.getInstance().loadLeftStripOrder(iconTypes);
        dropAdapter.setIconsForStrip(iconTypes);
        dropRecycler.setAdapter(dropAdapter);
        dropRecycler.setVisibility(View.VISIBLE);
    }

    /**
     * Takes up the order and the slot limits saved by customisation: a new adapter reads both.
     */
    public void applyIconLimit() {
        setupDropRecycler();
    }

    /**
     * The flag makes repeated calls no-ops. iconsChanged is set on each swap and is not cleared
     * anywhere in this class.
     */
    public void showSuggestions() {
        if (!suggestionsShown) {
            setIcons(suggestionIconTypes);
            iconsChanged = true;
            suggestionsShown = true;
        }
    }

    public void showDefaultIcons() {
        if (suggestionsShown) {
            setIcons(iconTypes);
            iconsChanged = true;
            suggestionsShown = false;
        }
    }

    private void setIcons(ArrayList<IconType> iconTypes) {
        if (dropRecycler != null) {
            dropRecycler.setIcons(iconTypes);
        }
    }

    private void updateIcons(String input, String languageCode, InputAttributes inputAttributes, boolean lightTheme) {
        this.lightTheme = lightTheme;

        // Walks the recycler's slots, stops at the first slot with no view, and lets each icon's
        // bindIcon decide whether that icon is visible.
        for (int iIcon = 0; iIcon < dropRecycler.getIconSize(); ++iIcon) {
            StripIconView iconView = dropRecycler.getIconView(iIcon);

            if (iconView == null) {
                // no more icons
                break;
            }
            boolean isIconVisible = iconView.bindIcon(input, languageCode,
                    inputAttributes,
                    lightTheme);
            iconView.setVisibility(isIconVisible ? VISIBLE : GONE);
        }
    }

    public boolean isClipboardShown() {
        return clipboardView != null && clipboardView.getVisibility() == View.VISIBLE;
    }

    public void setIsFirstIcon(boolean isFirstIcon) {

    }

    /**
     * Returns the saved campaign icon path only while that file exists. Otherwise it sets the pref
     * to "" and returns null.
     */
    public String getCampaignIconPath() {
        StringPrefField fileNamePrefField = BobbleApp.getInstance().getSettings().campaignIconFilePath();
        if (FileUtils2.exists(fileNamePrefField.get())) {
            return fileNamePrefField.get();
        } else {
            fileNamePrefField.set("");
            return null;
        }
    }

    public StripIconView getIconView(IconType type) {
        // The position comes from iconTypes and is used directly as the recycler slot. The result
        // is null when the type is absent or there is no recycler.
        int indexType = iconTypes.indexOf(type);
        if (indexType >= 0 && indexType <= iconTypes.size()) {
            if (dropRecycler != null) {
                return dropRecycler.getIconView(indexType);
            }
        }

        return null;
    }

    public void setClipboardViewVisibility(boolean visibility) {
        // Showing the row hides the icon strip and marks the current clipboard suggestion as
        // shown. The text and icon are black on a dark theme and white on a light one, and an
        // event records the displayed clip.
        if (visibility) {
            dropRecycler.setVisibility(GONE);
            clipboardView.setVisibility(View.VISIBLE);
            BrireRa.clipboardSuggestion.setWasShown(true);
            clipboardText.setText(BrireRa.clipboardSuggestion.getClipboardText());
            clipboardText.setTextColor(getResources().getColor(!lightTheme ? R.color.black :
                    R.color.white));
            clipboardIcon.setImageResource(!lightTheme ? R.drawable.clipboard_icon_black : R.drawable.clipboard_icon_white);
            ClipboardEventUtil.Companion.onCopiedClipShownOnTopRow(BrireRa.clipboardSuggestion.getClipboardText());
        } else {
            dropRecycler.setVisibility(View.VISIBLE);
            clipboardView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the visible icon under the given area during a drag, or null when there is no
     * recycler.
     */
    public View getDropView(Rect area, boolean scrollable) {
        if(dropRecycler != null) {
            return dropRecycler.findVisibleIcon(area, scrollable);
        }
        return null;
    }

    /**
     * Called when a drag ends so that the recycler saves the icon order it now holds.
     */
    public void endDrag() {
        if(dropRecycler != null) {
            dropRecycler.persistIcons();
        }
    }

    public StripAdapter getDropAdapter() {
        return dropAdapter;
    }

    /**
     * Redraws every slot after the icons or the theme have changed.
     */
    public void refreshDropAdapter() {
        if(dropAdapter != null) {
            dropAdapter.notifyDataSetChanged();
        }
    }
}
