/*
 * A RecyclerView that serves as a drop target for dragging strip icons, handling its own drag
 * events through onDrag. When a drag starts, onDrag keeps the IconSlot from the event's local
 * state. On each move it stores the pointer coordinates in that slot and calls handleDrag. The
 * first move after entering the view swaps, inserts or fills a DUMMY placeholder, depending on the
 * strip type and its icon limits; later moves reorder the icon through the adapter. setAdapter
 * must run first, since it supplies the StripAdapter whose icon list every method reads and
 * changes, and loads the limits from CustomisationPrefs.
 */
package hindi.keyboard.hindi.stickers.app.customisation;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.prefs.CustomisationPrefs;
import hindi.keyboard.hindi.stickers.app.topbar.IconType;
import hindi.keyboard.hindi.stickers.app.topbar.StripIconView;

import java.util.ArrayList;

public class DropRecycler extends RecyclerView implements View.OnDragListener {

    /**
     * Set by setAdapter through a cast; stays null until then, which is why most public methods
     * check it.
     */
    private StripAdapter dropAdapter;

    /**
     * True after every ACTION_DRAG_ENTERED and cleared at the end of the first complete placement
     * pass, so the swap/insert logic runs once per entry into this view.
     */
    private boolean firstDrag = true;
    private StripType viewType;
    /**
     * Adapter position of the dragged icon inside this strip; later moves pass it to dropIcon as
     * the source position.
     */
    int dropIndex;
    /**
     * Limits are replaced in setAdapter; lowerLimit caps the left strip and rightLimit caps the
     * right strip when handleDrag compares them with visibleIconCount.
     */
    int lowerLimit = -1;
    int endLimit = 1;
    int rightLimit = 3;
    int startLimit = 2;

    /**
     * Read once from the local kill switch preference at construction.
     */
    private boolean keepSpace;
    /**
     * Copied from the adapter's isForKeyboard in setAdapter; it chooses both the limit formula and
     * the stricter empty-slot rule for the side strips.
     */
    private boolean fixedSize;

    /**
     * Shared across all events of one drag; onDrag also writes the pointer coordinates into it
     * before each handleDrag call.
     */
    CustomisationState.IconSlot dragInfo = null;
    /**
     * -1 until a drag first enters this view, then refreshed from the adapter on every entry.
     */
    int visibleIconCount = -1;


    public DropRecycler(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public DropRecycler(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    /**
     * Both constructors run this, so every instance receives its own drag events in onDrag.
     */
    private void setup() {
        keepSpace = CustomisationPrefs.getInstance().isLocalKillSwitch();
        setOnDragListener(this);
        setNestedScrollingEnabled(false);
    }

    public void setViewType(StripType type) {
        viewType = type;
    }

    public StripType getViewType() {
        return viewType;
    }

    /**
     * Returns the adapter's icons field itself, so callers see and change the live list; null when
     * no adapter is set.
     */
    public ArrayList<IconType> getIconList() {
        if (dropAdapter != null) return dropAdapter.icons;
        return null;
    }

    /**
     * Assumes an adapter is set and the index is valid.
     */
    private boolean isDummy(int index) {
        return dropAdapter.getIcon(index) == IconType.DUMMY;
    }

    /**
     * Handles the dragged icon moving over this strip.
     * On the first move of a drag it finds the slot under the pointer and, when the icon comes
     * from another strip, swaps it with or inserts it at that slot. Non-customisable icons are left alone.
     * Later moves of the same drag only reorder the icon within this strip.
     * @param info the dragged icon, carrying the pointer position
     */
    public void handleDrag(CustomisationState.IconSlot info) {
        // onDrag puts the pointer X into index and Y into previousIndex, so both are read back
        // here as coordinates.
        float x = info.index;
        float y = info.previousIndex;

        if(dropAdapter==null) return;

        //we swap the icons with dummy icons and dragged icon only once for each drag.
        if (firstDrag) {
            if (viewType.equals(StripType.LEFT_STIRP)) {
                // Only an icon from another strip is placed here; an icon already in this strip is
                // just located (the else branch) so later moves can reorder it.
                if (!info.location.equals(StripType.LEFT_STIRP)) {
                    int index = findIconIndex(x, y);
                    if (!isEmptySlot(index)) {
                        if (CustomisationState.isNonCustomisable(dropAdapter.getIcons().get(index)))
                            return;


                        // With the strip at or over its limit, the icon is swapped instead of
                        // added; e.g. 4 visible and lowerLimit 4 swaps, keeping the strip at 4. A
                        // count of 0 never swaps.
                        if (visibleIconCount != 0 && visibleIconCount >= lowerLimit) {
                            info.isSelected = true;
                            transferIcon(dropAdapter, dropAdapter.getIcons().get(index), info);
                            dropIndex = index;
                        } else {
                            // Below the limit the dragged icon is added once: it takes a DUMMY's
                            // place, or any DUMMY elsewhere is removed before inserting.
                            if (!dropAdapter.containsIcon(info.iconType)) {
                                info.isDragging = true;
                                if (isDummy(index)) {
                                    dropAdapter.replaceIconAt(index, info.iconType);
                                } else {
                                    if (hasDummy())
                                        dropAdapter.removeIcon(IconType.DUMMY);

                                    dropAdapter.insertIcon(index, info.iconType);
                                }
                                dropIndex = index;
                            }
                        }
                    } else {
                        // Pointer is between icon images, so the whole hit rect decides the
                        // position, leaning to the next child on the right half.
                        index = findHitIndex(x, y);
                        // A gap only accepts an insert below the limit; an unknown count of -1
                        // skips the limit check.
                        if (isEmptySlot(index) || (visibleIconCount != -1 && visibleIconCount >= lowerLimit))
                            return;

                        if (!dropAdapter.containsIcon(info.iconType)) {

                            info.isDragging = true;
                            if (isDummy(index)) {
                                dropAdapter.replaceIconAt(index, info.iconType);
                            } else {
                                if (hasDummy())
                                    dropAdapter.removeIcon(IconType.DUMMY);

                                dropAdapter.insertIcon(index, info.iconType);
                            }
                            dropIndex = index;
                        }
                    }
                } else dropIndex = dropAdapter.indexOfIcon(info.iconType);
            } else if (viewType.equals(StripType.RIGHT_STRIP)) {
                // Same rules as the left strip, but checked against rightLimit.
                if (!info.location.equals(StripType.RIGHT_STRIP)) {
                    int index = findIconIndex(x, y);
                    if (!isEmptySlot(index)) {

                        //Check for non-customisable
                        IconType iconType = dropAdapter.getIcons().get(index);
                        if (CustomisationState.isNonCustomisable(iconType))
                            return;


                        if (visibleIconCount != 0 && visibleIconCount >= rightLimit) {
                            info.isSelected = true;
                            transferIcon(dropAdapter, iconType, info);
                            dropIndex = index;
                        } else {
                            if (!dropAdapter.containsIcon(info.iconType)) {
                                info.isDragging = true;
                                if (isDummy(index)) {
                                    dropAdapter.replaceIconAt(index, info.iconType);
                                } else {
                                    if (hasDummy())
                                        dropAdapter.removeIcon(IconType.DUMMY);

                                    dropAdapter.insertIcon(index, info.iconType);
                                }
                                dropIndex = index;
                            }
                        }
                    } else {
                        index = findHitIndex(x, y);
                        if (isEmptySlot(index) || (visibleIconCount != -1 && visibleIconCount >= rightLimit))
                            return;

                        if (!dropAdapter.containsIcon(info.iconType)) {

                            info.isDragging = true;
                            if (isDummy(index)) {
                                dropAdapter.replaceIconAt(index, info.iconType);
                            } else {
                                if (hasDummy())
                                    dropAdapter.removeIcon(IconType.DUMMY);

                                dropAdapter.insertIcon(index, info.iconType);
                            }
                            dropIndex = index;
                        }
                    }
                } else dropIndex = dropAdapter.indexOfIcon(info.iconType);
            } else if (viewType.equals(StripType.DRAG_VIEW)) {
                // The drag view has no limits or swaps; the icon is inserted at the child under
                // the pointer, margins included.
                if (!info.location.equals(StripType.DRAG_VIEW)) {
                    int index = findChildIndexAt(x, y);
                    if (isEmptySlot(index))
                        return;

                    if (!dropAdapter.containsIcon(info.iconType)) {
                        info.isDragging = true;

                        dropAdapter.insertIcon(index, info.iconType);
                        dropIndex = index;
                    }
                } else dropIndex = dropAdapter.indexOfIcon(info.iconType);
            }
            // Early returns above skip this line, so a move that placed nothing leaves firstDrag
            // set and the next move tries again.
            firstDrag = false;
        } else {
            // Later moves go from dropIndex to the slot under the pointer; dropIndex advances only
            // when the adapter reports the move.
            int index = findChildIndexAt(x, y);
            if (isEmptySlot(index) || isEmptySlot(dropIndex))
                return;

            boolean dropped = dropAdapter.dropIcon(dropIndex, index, info);
            if (dropped)
                dropIndex = index;
        }
    }

    private boolean hasDummy() {
        return dropAdapter.getIcons().contains(IconType.DUMMY);
    }

    /**
     * Swaps across strips: in the target, targetIconType becomes the dragged type, and in the
     * source strip the dragged type becomes targetIconType. Nothing happens unless onDragStart has
     * set info.adapter.
     */
    private void transferIcon(StripAdapter targetAdapter, IconType targetIconType, CustomisationState.IconSlot info) {
        StripAdapter sourceAdapter = info.adapter;
        if (sourceAdapter != null && targetAdapter != null) {
            info.replacedIconType = targetIconType;
            targetAdapter.replaceAllIcon(targetIconType, info.iconType);
            sourceAdapter.replaceAllIcon(info.iconType, targetIconType);
        }
    }

    /**
     * Checks if the slot index is empty or not, If it cannot fit an index returns true.
     * If there is no fixed size if index is -1, it is empty.
     * @param index slot index to check
     * @return boolean empty or not
     */
    private boolean isEmptySlot(int index) {
        // Example: a fixed-size left strip treats index 0 as empty, so the first slot can never be
        // a drop target; an index past the list end is empty in every strip type.
        if (dropAdapter != null && dropAdapter.icons != null) {
            if (index >= dropAdapter.icons.size()) return true;

            if (viewType == StripType.LEFT_STIRP) {
                if (fixedSize)
                    return !(index != -1 && index != 0 && !CustomisationState.isNonCustomisable(dropAdapter.icons.get(index)));
                else return index == -1;
            } else if (viewType == StripType.RIGHT_STRIP) {
                if (fixedSize)
                    return !(index != -1 && index != 0 && !CustomisationState.isNonCustomisable(dropAdapter.icons.get(index)));
                else return index == -1;
            }
            return index == -1;
        }
        return true;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // Passing null clears dropAdapter; any other adapter must be a StripAdapter or the cast
        // throws.
        dropAdapter = (StripAdapter) adapter;

        if (dropAdapter != null) {
            // Tags each drag with the adapter it started in, which transferIcon later uses as the
            // source.
            dropAdapter.setDragListener(new StripAdapter.DragCallback() {
                @Override
                public void onDragStart(CustomisationState.IconSlot info) {
                    info.adapter = dropAdapter;
                }
            });
            fixedSize = dropAdapter.isForKeyboard();
            CustomisationPrefs prefs = CustomisationPrefs.getInstance();
            // Keyboard strips use the preference values as they are; others subtract the forbidden
            // count, e.g. left max 6 with 2 forbidden gives lowerLimit 4.
            startLimit = (!fixedSize?(prefs.getLeftStripMin() - prefs.getLeftStripForbidden()): prefs.getLeftStripMin());
            lowerLimit = (!fixedSize?(prefs.getLeftStripMax() - prefs.getLeftStripForbidden()): prefs.getLeftStripMax());
            rightLimit = (!fixedSize?(prefs.getRightStripMax() - prefs.getRightStripForbidden()): prefs.getRightStripMax());
            endLimit = (!fixedSize?(prefs.getRightStripMin() - prefs.getRightStripForbidden()): prefs.getRightStripMin());
        }
    }

    /**
     * No null check: needs an adapter.
     */
    public int indexOf(IconType value) {
        return dropAdapter.indexOfIcon(value);
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {

            case DragEvent.ACTION_DRAG_STARTED:
                // Accepts only drags carrying an IconSlot; returning false declines this drag for
                // this view.
                if ((event.getLocalState() instanceof CustomisationState.IconSlot)) {
                    dragInfo = (CustomisationState.IconSlot) (event.getLocalState());
                    dropAdapter.restoreHiddenIcons();
                } else return false;

                return true;

            case DragEvent.ACTION_DRAG_ENTERED:
                // Each entry restarts the one-time placement and snapshots how many icons are
                // visible for the limit checks.
                firstDrag = true;
                updateDragStart();
                break;

            case DragEvent.ACTION_DRAG_EXITED:
                //exited from a strip the drag did not start in
                if (viewType != dragInfo.location) {
                    dropAdapter.commitDrag(dragInfo);
                }
                break;

            case DragEvent.ACTION_DRAG_LOCATION:
                //dragged over a location.
                //check what area it was
                dragInfo.index = (int) event.getX();
                dragInfo.previousIndex = (int) event.getY();
                handleDrag(dragInfo);
                break;

            case DragEvent.ACTION_DROP:
                dropAdapter.finishDrag(dragInfo);
                break;

            case DragEvent.ACTION_DRAG_ENDED:
                // The result is false when no view accepted the drop; releaseDrag then moves the
                // icon back to its slot before saving, and ensureSettingsFirst runs afterwards.
                releaseDrag(dragInfo, event.getResult());
                dropAdapter.ensureSettingsFirst();
                break;


        }
        return true;
    }


    private void releaseDrag(CustomisationState.IconSlot info, boolean state) {
        if (info != null && dropAdapter != null) {


            // slot -1 means there is no original position to return to.
            if (info.slot != -1 && !state) {
                int index = dropAdapter.indexOfIcon(info.iconType);
                dropAdapter.moveIconAndSave(index, info.slot);
            }
            dropAdapter.saveIcons();
        }
    }

    /**
     * Scans children from last to first and tests only x against each image's drawing rect, mapped
     * into the parent's coordinates; y is ignored.
     */
    private int findIconIndex(final float x, final float y) {
        int childCount = getChildCount();
        for (int index = (childCount - 1); index >= 0; index--) {
            View child = getChildAt(index);
            View imageView = child.findViewById(R.id.topIcon_image);

            Rect outRect = new Rect();
            imageView.getDrawingRect(outRect);
            // Find offset descendant rectangle relative to this view group.
            final ViewGroup parent = (ViewGroup) child.getParent();
            parent.offsetDescendantRectToMyCoords(imageView, outRect);

            if (x >= outRect.left && x <= outRect.right) {
                return getChildAdapterPosition(child);
            }
        }
        return -1;
    }

    /**
     * The right half of a child yields the next child's position, so the insert lands after it;
     * the last child yields itself. E.g. children at 0–100 and 100–200: x 40 gives position 0, x
     * 60 gives position 1.
     */
    private int findHitIndex(final float x, final float y) {
        int childCount = getChildCount();
        int absIndex = childCount - 1;
        Rect hitRect = new Rect();
        for (int index = absIndex; index >= 0; index--) {
            View child = getChildAt(index);

            child.getHitRect(hitRect);
            if (hitRect.contains((int) x, (int) y)) {
                if (x < hitRect.centerX()) {
                    return getChildAdapterPosition(child);
                } else {
                    return (index == absIndex) ? getChildAdapterPosition(getChildAt(index)) : getChildAdapterPosition(getChildAt(index + 1));
                }
            }
        }
        return -1;
    }

    /**
     * Child bounds are widened by their margins so gaps between icons still hit; returns -1
     * outside every child.
     */
    private int findChildIndexAt(final float x, final float y) {
        int childCount = getChildCount();
        for (int i = childCount - 1; i >= 0; i--) {
            View child = getChildAt(i);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            if (x >= child.getLeft() - params.leftMargin && x <= child.getRight() + params.rightMargin &&
                    y >= child.getTop() - params.topMargin && y <= child.getBottom() + params.bottomMargin) {
                return getChildAdapterPosition(child);
            }

        }
        return -1;
    }

    private void updateDragStart() {
        if (dropAdapter != null) {
            // Keeps the previous count when no adapter is set.
            visibleIconCount = dropAdapter.countVisibleIcons();
        }
    }

    public void setIcons(ArrayList<IconType> iconlist) {
        dropAdapter.setIcons(iconlist);
    }

    public int getIconSize() {
        if (dropAdapter != null) return dropAdapter.icons.size();
        return 0;
    }

    public StripIconView getIconView(int index) {
        // Works on child indexes, not adapter positions; returns null if the child or its icon
        // view is absent.
        if(index>=0 && index<=getChildCount()) {
            View child = getChildAt(index);
            if(child!=null) return (StripIconView) child.findViewById(R.id.icon_view);
        }
        return null;
    }

    public void refresh() {
        if (dropAdapter != null)
            dropAdapter.notifyDataSetChanged();

    }

    public void refreshItem(int index) {
        if (isEmptySlot(index)) return;
        if (dropAdapter != null)
            dropAdapter.notifyItemChanged(index);
    }

    public View findVisibleIcon(Rect rectOut, boolean backward) {

        //Send back the visible icon near Strip to get the coordinates
        if (backward) {

            // Backward picks the child at the visible count minus one, the last visible icon;
            // otherwise the first child. rectOut receives the icon's visible rect in global
            // coordinates.
            int max = dropAdapter.countVisibleIcons();
            if (max != -1 && max <= dropAdapter.icons.size()) {

                View child = getChildAt(max - 1);

                if (child != null) {
                    StripIconView iconView = (StripIconView) child.findViewById(R.id.icon_view);
                    if (iconView != null) {
                        iconView.getGlobalVisibleRect(rectOut);
                        return child;
                    }
                }

            }
        } else {
            View child = getChildAt(0);
            if (child != null) {
                StripIconView iconView = (StripIconView) child.findViewById(R.id.icon_view);
                if (iconView != null) {
                    iconView.getGlobalVisibleRect(rectOut);
                    return child;
                }
            }
        }

        return null;
    }


    public void persistIcons() {
        //Try to save all positions based on strip Id
        if (dropAdapter != null && dropAdapter.icons!=null) {
            // Hands the icon list to the CustomisationPrefs method that matches this strip type,
            // then redraws all items.
            switch (viewType) {
                case RIGHT_STRIP:
                    CustomisationPrefs.getInstance().loadRightStripOrder(dropAdapter.icons);
                    break;
                case LEFT_STIRP:
                    CustomisationPrefs.getInstance().loadLeftStripOrder(dropAdapter.icons);
                    break;
                case DRAG_VIEW:
                    CustomisationPrefs.getInstance().loadDropViewIcons(dropAdapter.icons);
                    break;
            }
            dropAdapter.notifyDataSetChanged();
        }
    }

    public StripAdapter getDropAdapter() {
        return dropAdapter;
    }

    /**
     * Asks the adapter to fill in DUMMY placeholders; finishDrag below removes them again.
     */
    public void resetDrag() { if(dropAdapter!=null) dropAdapter.fillDummies(); }

    public void finishDrag() { if(dropAdapter!=null) dropAdapter.removeDummies(); }
}
