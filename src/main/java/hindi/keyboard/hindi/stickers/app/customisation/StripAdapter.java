/*
 * Renders one strip of toolbar icons in a RecyclerView, either inside the keyboard or on the app's
 * settings screen. The strip can be the left strip, the right strip or the drag-and-drop panel,
 * and each IconType in the icons list is bound to a StripIconView with a background, margin and
 * visibility that depend on the mode. When customisation is active, the left and right strips are
 * padded with DUMMY placeholders up to their slot count, and these are removed again before the
 * order is saved. A long press starts a platform drag that carries an IconSlot, and finishDrag,
 * dropIcon, commitDrag and saveIcons then reorder the list, write it through CustomisationPrefs
 * and update the usage-tracking maps. The keyMap shared through KeyboardSwitcher holds a
 * visibility per icon, which is set to INVISIBLE while the icon is dragged and back to VISIBLE
 * afterwards.
 */
package hindi.keyboard.hindi.stickers.app.customisation;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Html;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.KeyboardSwitcher;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.prefs.CustomisationPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.KeyboardPref;
import hindi.keyboard.hindi.stickers.app.topbar.Alignment;
import hindi.keyboard.hindi.stickers.app.topbar.IconType;
import hindi.keyboard.hindi.stickers.app.topbar.StripIconView;
import hindi.keyboard.hindi.stickers.app.topbar.TopBarActions;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Serves as the click and long-click listener for every bound item, so onClick and onLongClick
 * find the icon through the tapped view's StripIconView rather than through an adapter position.
 */
public class StripAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Per-icon visibility taken from KeyboardSwitcher; its values go straight into setVisibility,
     * so they must be View visibility constants.
     */
    IconPositions keyMap;
    /**
     * Minimum number of non-DUMMY icons the right strip keeps; at or below this count,
     * startIconDrag refuses to drag an icon out.
     */
    int rightMinCount = 1;
    final int viewTypeIcon = 0;
    /**
     * Also stored as the tag of the see-more item view, which lets onClick tell that item apart
     * from icon items.
     */
    final int viewTypeSeeMore = 1;
    /**
     * Live backing list, set by reference and changed in place; besides real icons it can hold
     * DUMMY placeholders and a trailing SEE_MORE entry.
     */
    ArrayList<IconType> icons;
    /**
     * Icons trimmed off the drag panel by hideExtraIcons, kept in their original order until
     * restoreHiddenIcons appends them back.
     */
    ArrayList<IconType> hiddenIcons;
    private boolean gridMode;
    private boolean darkMode = false;
    /**
     * Must be set through setStripMode before binding, saving or dragging, because several methods
     * switch on it or call equals on it, and a null value there throws NullPointerException.
     */
    private StripType stripMode;
    private final Context context;
    private DragCallback dragListener;
    private boolean forKeyboard = true;
    /**
     * Built on first use in onBindViewHolder; in dark mode it is replaced by the light variant on
     * every bind.
     */
    Drawable stripBackground = null;
    Drawable dragModeBackground = null;
    int leftMinCount = 2;
    /**
     * Slot counts used by fillDummies to pad each strip with DUMMY entries.
     */
    int leftSlots = 5;
    int rightSlots = 3;
    /**
     * Total width shared out among grid items on the app screen; -1 means it was never computed,
     * which is always the case for the keyboard.
     */
    int gridItemWidth = -1;
    int itemMargin = 4;
    int itemPadding = 8;
    int cornerRadius = 8;
    /**
     * Rounded backgrounds built once in the constructor and shared by every app-screen item.
     */
    GradientDrawable lightBackground, dimBackground, tintBackground;
    /**
     * Checked only by hideExtraIcons; when false, the drag panel is never trimmed and gets no
     * SEE_MORE entry.
     */
    boolean seeMoreEnabled = true;

    /**
     * Reads strip limits from CustomisationPrefs; for the app screen it subtracts the forbidden
     * counts, so a left maximum of 5 with 1 forbidden gives 4 app slots.
     */
    public StripAdapter(boolean forKeyboard, Context mContext) {
        keyMap = KeyboardSwitcher.getInstance().getMapInstance();
        this.context = mContext;
        this.forKeyboard = forKeyboard;
        leftMinCount = CustomisationPrefs.getInstance().getLeftStripMin();
        leftMinCount = forKeyboard ? leftMinCount : leftMinCount - CustomisationPrefs.getInstance().getLeftStripForbidden();
        leftSlots = CustomisationPrefs.getInstance().getLeftStripMax();
        leftSlots = forKeyboard ? leftSlots : leftSlots - CustomisationPrefs.getInstance().getLeftStripForbidden();
        rightSlots = CustomisationPrefs.getInstance().getRightStripMax();
        rightSlots = forKeyboard ? rightSlots : rightSlots - CustomisationPrefs.getInstance().getRightStripForbidden();
        rightMinCount = CustomisationPrefs.getInstance().getRightStripMin();
        rightMinCount = forKeyboard ? rightMinCount : rightMinCount - CustomisationPrefs.getInstance().getRightStripForbidden();
        itemPadding = (int) context.getResources().getDimension(R.dimen._8sdp);
        cornerRadius = DisplayUtils2.dpToPx(8.0F, context);
        if (!forKeyboard) {
            itemMargin = (int) context.getResources().getDimension(R.dimen._3sdp);
            // Example: device width 1080, _4sdp of 10 px, slots 5 and 3, and a margin of 6 give
            // 1080 - 20 - (2*5 - 2)*6 = 1012; onBindViewHolder later divides this by 5, giving 202
            // per item.
            gridItemWidth = (int) (KeyboardPref.getInstance().getDeviceWidth() - 2 * context.getResources().getDimension(R.dimen._4sdp)) - (2 * Math.max(leftSlots, rightSlots) - 2) * itemMargin;
        }
        lightBackground = new GradientDrawable();
        dimBackground = new GradientDrawable();
        lightBackground.setCornerRadius(cornerRadius);
        dimBackground.setCornerRadius(cornerRadius);
        lightBackground.setColor(context.getResources().getColor(R.color.white));
        dimBackground.setColor(context.getResources().getColor(R.color.black_transparent_5));
        tintBackground = new GradientDrawable();
        tintBackground.setCornerRadius(cornerRadius);
        // Unlike the other two backgrounds, this one gets its colour through a SRC_ATOP colour
        // filter rather than setColor.
        tintBackground.setColorFilter(context.getResources().getColor(R.color.white_three), PorterDuff.Mode.SRC_ATOP);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        RecyclerView.ViewHolder holder = null;
        // The view type from getItemViewType chooses the holder class; every type other than the
        // icon type gets the see-more layout.
        if (viewType == viewTypeIcon) {
            if (gridMode) {
                holder = new IconViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_icon_view, parent, false));
            } else {
                holder = new IconViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_icon_view_grid, parent, false));
            }
        } else {
            holder = new SeeMoreViewHolder(LayoutInflater.from(context).inflate(R.layout.item_see_more, parent, false));
        }

        return holder;
    }

    /**
     * Only a SEE_MORE entry produces the see-more type; DUMMY entries are bound as ordinary icons
     * and hidden or styled later.
     */
    @Override
    public int getItemViewType(int position) {
        //on seemore =1
        if (icons.get(position).equals(IconType.SEE_MORE)) {
            return viewTypeSeeMore;
        }

        return viewTypeIcon;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Icon holders follow one of two paths, keyboard or app screen, chosen by forKeyboard;
        // see-more holders only get their text and a click listener.
        if (holder instanceof IconViewHolder) {
            // On the keyboard, an icon is not bound at all while no suggestion strip exists, so
            // the holder keeps whatever it showed before.
            if (KeyboardSwitcher.getInstance().getSuggestionStrip() == null && forKeyboard) {
                return;
            }
            IconViewHolder viewHolder = ((IconViewHolder) holder);
            // Recycled holders may have been collapsed by hideItem, so their size and visibility
            // are restored first, before the checks below decide again whether to hide them.
            viewHolder.showItem();
            viewHolder.iconView.setForKeyboard(forKeyboard);
            viewHolder.iconView.setViewType(stripMode);
            viewHolder.iconView.setHapticFeedbackEnabled(true);
            viewHolder.iconView.setIconByType(icons.get(position));
            ViewGroup.LayoutParams lp;
            if (forKeyboard) {
                if (gridMode) {
                    AppCompatImageView iv = viewHolder.iconView.getIconImage();
                    // The drag-mode background marks icons that can be moved, and only while the
                    // drop view is attached; in every other case the image background is cleared.
                    if (CustomisationState.isDropViewAttached && !CustomisationState.isNonCustomisable(icons.get(position)))
                    {
                        if (dragModeBackground == null)
                            dragModeBackground = ContextCompat.getDrawable(context, R.drawable.drag_mode_back);
                        if(darkMode)
                            dragModeBackground = ContextCompat.getDrawable(context, R.drawable.drag_mode_back_light);
                        if (iv != null) {
                            iv.setBackground(dragModeBackground);
                        }
                    } else if (iv != null) {
                        iv.setBackground(null);
                        iv.setBackgroundColor(Color.TRANSPARENT);
                    }
                    // Grid items on the keyboard take their own width and the full strip height,
                    // and they show no label.
                    viewHolder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    viewHolder.labelView.setVisibility(View.GONE);
                } else {
                    // In list mode the item gets vertical margins of _11sdp and a label whose
                    // colour contrasts with the theme.
                    lp = viewHolder.itemView.getLayoutParams();
                    ((RecyclerView.LayoutParams) lp).setMargins(0, (int) context.getResources().getDimension(R.dimen._11sdp), 0, (int) context.getResources().getDimension(R.dimen._11sdp));
                    viewHolder.labelView.setText(TopBarActions.instance.getIconLabel(icons.get(position), context));
                    int textColor;
                    textColor = darkMode ? Color.BLACK : Color.WHITE;
                    viewHolder.labelView.setTextColor(textColor);
                }
                // A CUSTOMISE icon gets its image refreshed through updateIconImage(false) on
                // every bind.
                if (viewHolder.iconView.getmIconType() != null) {
                    if (viewHolder.iconView.getmIconType().equals(IconType.CUSTOMISE)) {
                        viewHolder.iconView.updateIconImage(false);
                    }
                }
                // Only the drag panel's icons get the strip-icon background, which is the light
                // variant in dark mode.
                if (stripMode.equals(StripType.DRAG_VIEW)) {

                    if (stripBackground == null)
                        stripBackground = ContextCompat.getDrawable(context, R.drawable.strip_icons_back);
                    if (darkMode)
                        stripBackground = ContextCompat.getDrawable(context, R.drawable.strips_icon_back_light);
                    viewHolder.iconView.setBackground(stripBackground);
                }
                if (KeyboardSwitcher.getInstance().getSuggestionStrip() != null) {
                    KeyboardSwitcher.getInstance().getSuggestionStrip().updateSingleIcon(viewHolder.iconView);
                }
                // The keyMap visibility is applied after the styling above, so an icon being
                // dragged stays INVISIBLE and keeps its space in the strip.
                if (keyMap != null) {
                    if (keyMap.hasPosition(icons.get(position)))
                        viewHolder.itemView.setVisibility(keyMap.getPosition(icons.get(position)));
                }
                // DUMMY placeholders take no space outside customisation, and YOU_MOJI is
                // collapsed in landscape unless the drop view is attached.
                if (viewHolder.iconView.getmIconType() == IconType.DUMMY && !CustomisationState.isDropViewAttached) {
                    viewHolder.hideItem();
                }
                if (isLandscape() && !CustomisationState.isDropViewAttached) {
                    if (viewHolder.iconView.getmIconType() == IconType.YOU_MOJI) {
                        viewHolder.hideItem();
                    }
                }

                // Listeners go on the inner container, so onClick has to search that view for the
                // icon_view.
                viewHolder.container.setOnClickListener(this);
                viewHolder.container.setOnLongClickListener(this);
            } else {
                // Margins on the app screen: the first item has no left margin and the last has no
                // right margin. With itemMargin 6, position 0 gets (0,6,6,6) and the last item
                // gets (6,6,0,6).
                lp = viewHolder.itemView.getLayoutParams();
                if (position == 0) {
                    ((RecyclerView.LayoutParams) lp).setMargins(0, itemMargin, itemMargin, itemMargin);

                } else {
                    if (position == getItemCount() - 1) {

                        ((RecyclerView.LayoutParams) lp).setMargins(itemMargin, itemMargin, 0, itemMargin);

                    } else {
                        ((RecyclerView.LayoutParams) lp).setMargins(itemMargin, itemMargin, itemMargin, itemMargin);
                    }

                }

                // Each grid item gets an equal share of gridItemWidth, based on the wider of the
                // two strips.
                if (gridMode && gridItemWidth != -1) {
                    ((RecyclerView.LayoutParams) lp).width = gridItemWidth / (Math.max(leftSlots, rightSlots));
                }

                viewHolder.itemView.setPadding(0, itemPadding, 0, itemPadding);
                if (context != null) {
                    // The right strip, or a strip with no mode set, gets a dim container with
                    // light icon tiles when this is not a staging build; every other case gets
                    // tinted tiles.
                    if ((stripMode == null || stripMode == StripType.RIGHT_STRIP) && !AppUtils.isStagingBuild())
                    {
                        holder.itemView.setBackground(dimBackground);
                        if (viewHolder.iconView.getmIconType() != IconType.DUMMY)
                        {
                            if (viewHolder.iconView.getIconImage() != null) {
                                viewHolder.iconView.getIconImage().setBackground(lightBackground);
                            }
                        }
                        else if (viewHolder.iconView.getIconImage() != null) {
                            viewHolder.iconView.getIconImage().setBackground(ContextCompat.getDrawable(context, R.drawable.dummy_icon_back_app_dark));
                        }

                    }
                    else{
                        if (viewHolder.iconView.getmIconType() != IconType.DUMMY) {
                            if (viewHolder.iconView.getIconImage() != null) {
                                viewHolder.iconView.getIconImage().setBackground(tintBackground);
                            }
                        }
                        else if (viewHolder.iconView.getIconImage() != null) {
                            viewHolder.iconView.getIconImage().setBackground(ContextCompat.getDrawable(context, R.drawable.dummy_icon_back_app));
                        }
                        // The STICKERS icon is drawn at half opacity in this branch.
                        if(viewHolder.iconView.getmIconType() == IconType.STICKERS)
                            holder.itemView.setAlpha(0.5f);
                    }
                }
                // The suggestion strip can veto an icon, and a vetoed icon is collapsed on the app
                // screen as well.
                if (KeyboardSwitcher.getInstance().getSuggestionStrip() != null) {
                    KeyboardSwitcher.getInstance().getSuggestionStrip().updateSingleIcon(viewHolder.iconView);
                    if (!KeyboardSwitcher.getInstance().getSuggestionStrip().canShowIcon(false, viewHolder.iconView.getmIconType()))
                        viewHolder.hideItem();
                }
                if (keyMap != null) {
                    if (keyMap.hasPosition(icons.get(position)))
                        viewHolder.itemView.setVisibility(keyMap.getPosition(icons.get(position)));
                }
                // Items on the app screen get only a long-click listener, so tapping them calls
                // nothing in this adapter.
                viewHolder.container.setOnLongClickListener(this);
                viewHolder.labelView.setText(TopBarActions.instance.getIconLabel(icons.get(position), context));
                viewHolder.labelView.setTextColor(Color.BLACK);
                // A DUMMY shows a transparent image; any other icon has its StripIconView
                // background cleared.
                if (viewHolder.iconView.getmIconType() == IconType.DUMMY)
                    viewHolder.iconView.getIconImage().setImageResource(R.color.transparent);
                else
                    viewHolder.iconView.setBackground(null);
            }

        } else if (holder instanceof SeeMoreViewHolder) {
            // The number of hidden icons is formatted into the _s_more string and wrapped in <u>
            // tags, and Html.fromHtml turns that into an underline.
            String htmlString = "<u>" + String.format(context.getResources().getString(R.string._s_more), String.valueOf(hiddenIcons.size())) + "</u>";

            ((SeeMoreViewHolder) holder).moreText.setText(Html.fromHtml(htmlString));
            if (darkMode) {
                int textColor = Color.BLACK;
                ((SeeMoreViewHolder) holder).moreText.setTextColor(textColor);
                ((SeeMoreViewHolder) holder).seeText.setTextColor(textColor);
            } else {
                int textColor = context.getResources().getColor(R.color.white_three);
                ((SeeMoreViewHolder) holder).moreText.setTextColor(textColor);
                ((SeeMoreViewHolder) holder).seeText.setTextColor(textColor);
            }
            // The tag and the click listener are set on the whole item, and onClick checks this
            // tag first.
            holder.itemView.setTag(viewTypeSeeMore);
            holder.itemView.setOnClickListener(this);
        }
    }

    public boolean isForKeyboard() {
        return forKeyboard;
    }

    /**
     * Gets the IconSlot just before the platform drag starts, so a listener can prepare drop
     * targets.
     */
    public interface DragCallback {
        void onDragStart(CustomisationState.IconSlot info);
    }

    /**
     * See More
     */
    public static class SeeMoreViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView moreText;
        AppCompatTextView seeText;

        public SeeMoreViewHolder(View itemView) {
            super(itemView);
            // Looks up the two text views by id in the inflated see-more layout.
            moreText = (AppCompatTextView) itemView.findViewById(R.id.more);
            seeText = (AppCompatTextView) itemView.findViewById(R.id.see);
        }

    }

    // holds a single strip icon
    static class IconViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views looked up once from the inflated layout, plus the width and height the layout
         * first declared, which showItem restores.
         */
        StripIconView iconView;
        AppCompatTextView labelView;
        ViewGroup.LayoutParams layoutParams;
        LinearLayout container;
        int initialWidth, initialHeight;

        public IconViewHolder(View v) {
            super(v);
            iconView = (StripIconView) v.findViewById(R.id.icon_view);
            labelView = (AppCompatTextView) v.findViewById(R.id.label);
            // Keeps the same LayoutParams object that hideItem and showItem later change in place.
            layoutParams = v.getLayoutParams();
            initialWidth = layoutParams.width;
            initialHeight = layoutParams.height;
            container = (LinearLayout) v.findViewById(R.id.container);
        }

        /**
         * Collapses the item to zero size as well as GONE, so the item takes no space in the
         * RecyclerView layout.
         */
        void hideItem() {
            layoutParams.height = 0;
            layoutParams.width = 0;
            itemView.setLayoutParams(layoutParams);
            itemView.setVisibility(View.GONE);
        }

        private void showItem() {
            layoutParams.height = initialHeight;
            layoutParams.width = initialWidth;
            itemView.setLayoutParams(layoutParams);
            itemView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns 0 before any list is set; DUMMY and SEE_MORE entries are counted as items.
     */
    @Override
    public int getItemCount() {
        if (icons != null) {
            return icons.size();
        }
        return 0;
    }

    /**
     * Inserts only at an index that already exists; a position equal to or past the size returns
     * without a change.
     */
    public void insertIcon(int position, IconType icon) {
        if (icons.size() <= position)
            return;
        if (position <= icons.size() - 1)
            icons.add(position, icon);
        else
            icons.add(icon);
        notifyItemInserted(position);
    }

    /**
     * Example: [A,B,C] with 0→2 removes A to give [B,C], then inserts it at 2 to give [B,C,A]. The
     * moved icon is marked VISIBLE in keyMap and rebound at its new position.
     */
    public void moveIconAndSave(int fromPosition, int toPosition) {
        if (icons == null || icons.size() <= fromPosition || fromPosition < 0 || icons.size() <= toPosition || toPosition < 0)
            return;
        IconType iconType = icons.remove(fromPosition);
        icons.add(toPosition, iconType);
        notifyItemMoved(fromPosition, toPosition);
        keyMap.setPosition(iconType, View.VISIBLE);
        notifyItemChanged(toPosition);
    }

    /**
     * Reorders the list only, with no keyMap or preference change, so it suits live moves while an
     * icon is held.
     */
    public void moveIcon(int from, int to) {
        if (from == to)
            return;
        if (icons == null || icons.size() <= from || icons.size() <= to)
            return;
        IconType iconType = icons.remove(from);
        icons.add(to, iconType);
        notifyItemMoved(from, to);
    }

    /**
     * Returns false when the positions are equal or when the item at from is not the dragged icon,
     * which is then put back at its index. Out-of-range positions return true without a move.
     */
    public boolean dropIcon(int from, int to, CustomisationState.IconSlot info) {
        if (from == to)
            return false;
        IconType iconType;
        if (icons == null || icons.size() <= from || icons.size() <= to)
            return true;
        iconType = icons.remove(from);
        if (!iconType.equals(info.iconType)) {
            icons.add(from, iconType);
            return false;
        }
        icons.add(to, iconType);
        notifyItemMoved(from, to);
        return true;
    }

    /**
     * Called on this adapter at the end of a drag: it unhides the dragged icon here, then fixes
     * the source adapter held in info.adapter.
     */
    public void finishDrag(CustomisationState.IconSlot info) {
        keyMap.setPosition(info.iconType, View.VISIBLE);
        notifyItemChanged(icons.indexOf(info.iconType));

        // If the icon stayed in its strip, replaced another icon, or was not dragged, the source
        // only rebinds it; otherwise it is removed from the source strip.
        if (info.isSelected || stripMode == info.location || !info.isDragging) {
            int position = info.adapter.indexOfIcon(info.iconType);
            if (position >= 0 && position < info.adapter.countVisibleIcons())
                info.adapter.notifyItemChanged(position);
        } else {
            info.adapter.removeIconNotify(info.iconType);
        }

        // The drag panel keeps SETTINGS at index 0 whenever it contains it.
        if (stripMode.equals(StripType.DRAG_VIEW)) {
            if (icons != null && !icons.isEmpty()) {
                if (icons.get(0) != IconType.SETTINGS && icons.contains(IconType.SETTINGS)) {
                    int position = icons.indexOf(IconType.SETTINGS);
                    IconType element = icons.remove(position);
                    icons.add(0, element);
                    notifyItemMoved(position, 0);
                }
            }
        }

        CustomisationState.shouldLogCustomisation = true;

        // Either map may be null and starts empty in that case; both are saved back at the end.
        HashMap<IconType, Integer> notUsedMap = CustomisationPrefs.getInstance().getIconNotUsedCount();
        HashMap<IconType, Boolean> usedInSession = CustomisationPrefs.getInstance().getIconUsedInSession();

        if (notUsedMap == null)
            notUsedMap = new HashMap<>();
        if (usedInSession == null)
            usedInSession = new HashMap<>();


        /* if the icon is added in the custom strip*/
        if (info.location == StripType.DRAG_VIEW && stripMode != info.location) {

            if (!notUsedMap.containsKey(info.iconType))
                notUsedMap.put(info.iconType, 0);
            if (!usedInSession.containsKey(info.iconType))
                usedInSession.put(info.iconType, false);
        }
        else if (stripMode == StripType.DRAG_VIEW && info.location != StripType.DRAG_VIEW) {

            notUsedMap.remove(info.iconType);
            usedInSession.remove(info.iconType);

            if (info.isSelected) {

                if (!notUsedMap.containsKey(info.replacedIconType))
                    notUsedMap.put(info.replacedIconType, 0);
                if (!usedInSession.containsKey(info.replacedIconType))
                    usedInSession.put(info.replacedIconType, false);
            }

        }

        CustomisationPrefs.getInstance().saveIconNotUsedCount(notUsedMap);
        CustomisationPrefs.getInstance().saveIconUsedInSession(usedInSession);
    }

    /**
     * Dummies are removed before saving, so placeholders never reach the stored order, and are
     * added back afterwards for display.
     */
    public void saveIcons() {
        removeDummies();
        if (forKeyboard)
            switch (stripMode) {
                case LEFT_STIRP:
                    CustomisationPrefs.getInstance().saveLeftStripOrder(icons);
                    break;

                case DRAG_VIEW:
                    CustomisationPrefs.getInstance().saveDragNDrop(icons);
                    break;

                case RIGHT_STRIP:
                    CustomisationPrefs.getInstance().saveRightStripOrder(icons);
                    break;
            }
        else
            switch (stripMode) {
                case LEFT_STIRP:
                    CustomisationPrefs.getInstance().saveLeftStripOrderApp(icons);
                    break;

                case DRAG_VIEW:
                    CustomisationPrefs.getInstance().saveDragNDropApp(icons);
                    break;

                case RIGHT_STRIP:
                    CustomisationPrefs.getInstance().saveRightStripOrderApp(icons);
                    break;
            }

        fillDummies();
    }

    /**
     * Notifies recycler that an icon was removed
     */
    private void removeIconNotify(IconType iconType) {
        int position = icons.indexOf(iconType);
        icons.remove(iconType);
        notifyItemRemoved(position);
    }

    /**
     * Example: [A,SETTINGS,B] becomes [SETTINGS,A,B] with notifyItemMoved(1,0).
     */
    public void ensureSettingsFirst() {
        if (stripMode.equals(StripType.DRAG_VIEW)) {
            if (icons != null && !icons.isEmpty()) {
                if (icons.get(0) != IconType.SETTINGS && icons.contains(IconType.SETTINGS)) {
                    int position = icons.indexOf(IconType.SETTINGS);
                    IconType element = icons.remove(position);
                    icons.add(0, element);
                    notifyItemMoved(position, 0);
                }
            }
        }
    }

    /**
     * Commit changes to Preferences based on mode
     */
    public void commitDrag(CustomisationState.IconSlot info) {

        // Passes the list to the CustomisationPrefs method that matches the mode and target, then
        // pads it with dummies and rebinds everything.
        if (forKeyboard)
            switch (stripMode) {
                case LEFT_STIRP:
                    CustomisationPrefs.getInstance().loadLeftStripOrder(icons);
                    break;

                case DRAG_VIEW:
                    CustomisationPrefs.getInstance().loadDropViewIcons(icons);
                    break;

                case RIGHT_STRIP:
                    CustomisationPrefs.getInstance().loadRightStripOrder(icons);
                    break;
            }
        else
            switch (stripMode) {
                case LEFT_STIRP:
                    CustomisationPrefs.getInstance().loadLeftStripOrderApp(icons);
                    break;
                case DRAG_VIEW:
                    CustomisationPrefs.getInstance().loadDragNDropApp(icons);
                    break;

                case RIGHT_STRIP:
                    CustomisationPrefs.getInstance().loadRightStripOrderApp(icons);
                    break;
            }
        fillDummies();
        notifyDataSetChanged();

        // A drop that replaced an icon clears the flag and swaps replacedIconType for iconType in
        // the source adapter.
        if (info.isSelected) {
            info.isSelected = false;
            info.adapter.replaceAllIcon(info.replacedIconType, info.iconType);
        }
    }

    /**
     * Keeps the caller's list and changes it: dummies are added while the drop view is attached
     * and removed otherwise.
     */
    public void setIcons(ArrayList<IconType> icons) {
        this.icons = icons;
        if (CustomisationState.isDropViewAttached)
            fillDummies();
        else
            removeDummies();
        notifyDataSetChanged();
    }

    /**
     * Always uses the keyboard variants, whatever forKeyboard is.
     */
    public void persistIcons() {
        if (icons == null) return;
        switch (stripMode) {
            case LEFT_STIRP:
                CustomisationPrefs.getInstance().loadLeftStripOrder(icons);
                break;

            case DRAG_VIEW:
                CustomisationPrefs.getInstance().loadDropViewIcons(icons);
                break;

            case RIGHT_STRIP:
                CustomisationPrefs.getInstance().loadRightStripOrder(icons);
                break;
        }
        fillDummies();
        notifyDataSetChanged();
    }

    public int indexOfIcon(IconType iconType) {
        if (icons == null || icons.size() == 0) return -1;
        return icons.indexOf(iconType);
    }

    public void removeIcon(IconType iconType) {
        if (icons != null && icons.contains(iconType)) {
            int position = icons.indexOf(iconType);
            icons.remove(iconType);
            notifyItemRemoved(position);
        }
    }

    private void checkStripView(View thisView) {
        StripIconView voice = (StripIconView) thisView;

        if (voice != null) {
        }
    }

    /**
     * Return whether the device is currently in landscape
     */
    private boolean isLandscape() {
        return this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The see-more check comes first because the see-more view contains no icon_view.
     */
    @Override
    public void onClick(View v) {

        if (v.getTag() instanceof Integer && (int) v.getTag() == viewTypeSeeMore) {
            restoreHiddenIcons();
            return;
        }

        StripIconView sv = (StripIconView) v.findViewById(R.id.icon_view);
        if (sv == null)
            return;
        IconType iconType = sv.getmIconType();
        // YOU_MOJI taps in landscape only show a toast, and are neither counted as used nor passed
        // on.
        if (iconType == IconType.YOU_MOJI && isLandscape()) {
            TopBarActions.instance.showNotSupportedToast(context,
                    KeyboardSwitcher.getInstance().getCurrentPackageName());
            return;
        }

        if (iconType == IconType.VOICE)
            checkStripView(sv);

        // Marks the icon as used this session only if it is already tracked, then saves the map
        // back.
        HashMap<IconType, Boolean> usedInSession = CustomisationPrefs.getInstance().getIconUsedInSession();

        if (usedInSession != null) {
            if (usedInSession.containsKey(iconType)) {
                usedInSession.put(iconType, true);
            }

            CustomisationPrefs.getInstance().saveIconUsedInSession(usedInSession);
        }

        // Without a suggestion strip, the tap has no effect beyond the tracking above.
        if (KeyboardSwitcher.getInstance().getSuggestionStrip() == null)
            return;

        // The tap is passed on together with this strip's mode, so TopBarActions knows which strip
        // it came from.
        if (stripMode.equals(StripType.LEFT_STIRP))
            TopBarActions.instance.onIconTap(sv, KeyboardSwitcher.getInstance().getSuggestionStrip().getStripViewListsner(), StripType.LEFT_STIRP);
        if (stripMode.equals(StripType.RIGHT_STRIP))
            TopBarActions.instance.onIconTap(sv, KeyboardSwitcher.getInstance().getSuggestionStrip().getStripViewListsner(), StripType.RIGHT_STRIP);
        if (stripMode.equals(StripType.DRAG_VIEW))
            TopBarActions.instance.onIconTap(sv, KeyboardSwitcher.getInstance().getSuggestionStrip().getStripViewListsner(), StripType.DRAG_VIEW);
        if (iconType == IconType.LANGUAGE_SWITCH)
            sv.showLanguageIcon();
        AppUtils.vibrateKeyboard();
    }

    /**
     * Perform haptic feedback
     */
    private void hapticFeedback(View v) {
        // FLAG_IGNORE_GLOBAL_SETTING makes the tap vibrate even when system haptics are turned
        // off.
        v.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP,
                HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
    }

    @Override
    public boolean onLongClick(View v) {
        hapticFeedback(v);
        // On the keyboard outside customisation, a long press calls toggleCustomisation(false)
        // instead of dragging and reports the event as not consumed.
        if (!CustomisationState.isDropViewAttached && forKeyboard) {
            KeyboardSwitcher.getInstance().toggleCustomisation(false);
            return false;
        }
        return startIconDrag(v);

    }

    public void setDarkMode(boolean checked) {
        darkMode = checked;
    }

    /**
     * Starts dragging the icon contained in the given view
     */
    private boolean startIconDrag(View v) {

        // Customisation is marked as used before any of the refusal checks below.
        CustomisationPrefs.getInstance().markCustomisationUsed();

        StripIconView sv = (StripIconView) v.findViewById(R.id.icon_view);
        if (sv == null)
            return false;
        // left strip already at its minimum
        if (stripMode.equals(StripType.LEFT_STIRP) && icons != null && countVisibleIcons() <= leftMinCount) {

            if (sv.getmIconType() != IconType.DUMMY)
                if (leftSlots > leftMinCount)
                    de.greenrobot.event.EventBus.getDefault().post(CustomisationState.minLimitReachedKey);
            return false;
        }
        // right strip already at its minimum
        if (stripMode.equals(StripType.RIGHT_STRIP) && icons != null && countVisibleIcons() <= rightMinCount) {
            de.greenrobot.event.EventBus.getDefault().post("can_not_move");
            return false;
        }

        CustomisationState.IconSlot info = new CustomisationState.IconSlot();
        Rect bounds = new Rect();
        sv.getDrawingRect(bounds);
        if (icons != null) {
            // Records how many real icons the strip held when the drag started.
            info.position = countVisibleIcons();
        }
        ViewGroup parent = ((ViewGroup) sv.getParent());

        ViewGroup parentParent = null;
        if (parent != null) {
            parentParent = (ViewGroup) parent.getParent();
        }
        if (parentParent != null) {
            // Moves the icon's rectangle into the coordinates of its grandparent; the center x is
            // then stored in newIndex and the center y in fromIndex.
            parentParent.offsetDescendantRectToMyCoords(sv, bounds);
        }
        info.newIndex = bounds.centerX();
        info.fromIndex = bounds.centerY();
        info.location = stripMode;
        info.iconType = sv.getmIconType();
        // Fixed icons and placeholders cannot be dragged; only STICKERS posts the can_not_move
        // event.
        if (CustomisationState.isNonCustomisable(info.iconType) || info.iconType == IconType.DUMMY) {
            if (info.iconType == IconType.STICKERS)
                de.greenrobot.event.EventBus.getDefault().post("can_not_move");
            return false;
        }
        View.DragShadowBuilder shadow = new View.DragShadowBuilder(sv);
        info.slot = icons.indexOf(info.iconType);
        if (dragListener != null)
            dragListener.onDragStart(info);

        // The icon becomes INVISIBLE and is rebound, so its slot stays in place but looks empty
        // while the shadow moves.
        if (keyMap != null && keyMap.hasPosition(info.iconType)) {
            keyMap.setPosition(info.iconType, View.INVISIBLE);
            notifyItemChanged(icons.indexOf(info.iconType));
        }
        // API 24 and later use startDragAndDrop; older versions use startDrag. Either way the
        // IconSlot goes along as the local state that drop handlers read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sv.startDragAndDrop(null, shadow, info, 0);
        } else {
            sv.startDrag(null, shadow, info, 0);
        }
        return true;
    }

    public ArrayList<IconType> getIcons() {
        return icons;
    }

    /**
     * In DRAG_VIEW mode, fillDummies returns before notifyDataSetChanged, so this call sends no
     * change notification there.
     */
    public void setIconsForStrip(ArrayList<IconType> icons) {
        this.icons = icons;
        hideExtraIcons(icons);
        fillDummies();
    }

    public void fillDummies() {

        // The drag panel is never padded, and neither is the keyboard while the drop view is not
        // attached.
        if (stripMode == StripType.DRAG_VIEW || (forKeyboard && !CustomisationState.isDropViewAttached))
            return;
        int slots = stripMode == StripType.LEFT_STIRP ? leftSlots : rightSlots;
        // Example: 5 slots with 3 icons add 2 DUMMY entries; if there are more icons than slots,
        // the count is negative and nothing is added.
        int dummies = slots - icons.size();
        for (int i = 0; i < dummies; i++) {
            icons.add(IconType.DUMMY);
        }
        if (forKeyboard) {
            if (icons.contains(IconType.STICKERS)) {
                // On the keyboard, STICKERS is moved to the start or the end of the strip,
                // depending on a boolean resource.
                if (context.getResources().getBoolean(R.bool.sticker_icon_fixed_at_start)) {
                    icons.remove(IconType.STICKERS);
                    icons.add(0, IconType.STICKERS);
                } else {
                    icons.remove(IconType.STICKERS);
                    icons.add(IconType.STICKERS);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Example: 12 icons show as 7 plus SEE_MORE with 5 hidden. Removing SEE_MORE leaves 7
     * (notifyItemRemoved(7)), appending gives 12, and 12 > 7 and 12 <= 12 lead to
     * notifyItemRangeInserted(7,5).
     */
    public void restoreHiddenIcons() {
        if (stripMode.equals(StripType.DRAG_VIEW) && forKeyboard)
            if (hiddenIcons != null && !hiddenIcons.isEmpty()) {
                icons.remove(icons.size() - 1);
                notifyItemRemoved(icons.size());
                icons.addAll(hiddenIcons);
                int posToLoadMore=7;
                if (icons.size() > posToLoadMore && icons.size() <= hiddenIcons.size()+posToLoadMore )
                    notifyItemRangeInserted(posToLoadMore, hiddenIcons.size());
                hiddenIcons.clear();
            }
    }

    /**
     * The position must be a valid index; a null list is skipped, but the change is still
     * notified.
     */
    public void replaceIconAt(int position, IconType icon) {
        if (icons != null) {
            icons.remove(position);
            if (position < icons.size())
                icons.add(position, icon);
            else
                icons.add(icon);
        }

        notifyItemChanged(position);
    }

    /**
     * indexOf finds the first DUMMY left in the list, and because earlier ones are already gone,
     * that is the current item, so each notification matches the list as it is at that moment.
     */
    public void removeDummies() {
        Iterator<IconType> iterator = icons.iterator();
        while (iterator.hasNext()) {
            IconType icon = iterator.next();
            if (icon == IconType.DUMMY) {
                int position = icons.indexOf(icon);
                iterator.remove();
                notifyItemRemoved(position);
            }
        }
    }

    /**
     * Example: with 10 icons, posLimit is 3. The list is reversed, its first 3 entries (the last 3
     * of the original) move to hiddenIcons, both lists are reversed back, and SEE_MORE is
     * appended, leaving 7 icons plus SEE_MORE.
     */
    public void hideExtraIcons(ArrayList<IconType> iconTypes) {
        if (stripMode == StripType.DRAG_VIEW && seeMoreEnabled && forKeyboard)
            if (iconTypes.size() > 8) {
                if (hiddenIcons == null)
                    hiddenIcons = new ArrayList<>();
                hiddenIcons.clear();
                Collections.reverse(iconTypes);
                int position = 0;
                int posLimit = iconTypes.size() - (7);
                Iterator<IconType> iterator = iconTypes.iterator();
                while (iterator.hasNext() && position < posLimit) {
                    hiddenIcons.add(iterator.next());
                    position++;
                    iterator.remove();
                }
                Collections.reverse(iconTypes);
                Collections.reverse(hiddenIcons);
                iconTypes.add(IconType.SEE_MORE);
            }
    }

    /**
     * Returns null for an index out of range instead of throwing.
     */
    public IconType getIcon(int position) {
        if (position < 0 || position >= icons.size())
            return null;
        return icons.get(position);
    }

    public void setGridMode(boolean gridMode) {
        this.gridMode = gridMode;
    }

    public void setStripMode(StripType stripMode) {
        this.stripMode = stripMode;
    }

    public void setDragListener(DragCallback dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * Replaces every occurrence, but notifies only the position of the first one.
     */
    public void replaceAllIcon(IconType current, IconType newIcon) {
        if (icons == null || icons.size() == 0) return;
        int position = icons.indexOf(current);
        if (position == -1) return;
        if (Collections.replaceAll(icons, current, newIcon))
            this.notifyItemChanged(position);
    }

    public boolean containsIcon(IconType iconType) {
        return icons.contains(iconType);
    }

    /**
     * Counts every entry other than DUMMY, SEE_MORE included. Example: [A,DUMMY,DUMMY] gives 1.
     * With no real icons it returns -1 rather than 0, which still passes the minimum checks in
     * startIconDrag.
     */
    public int countVisibleIcons() {
        int count = 0;
        for (IconType iconType : icons) {

            if (iconType != IconType.DUMMY) {
                count++;
            }
        }
        if (count == 0)
            return -1;
        return count;
    }

}
