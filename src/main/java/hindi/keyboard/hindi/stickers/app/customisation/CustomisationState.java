/*
 * Holds flags for the customisation session as static fields, so any class can read or change them
 * without sharing an instance. DropView clears isDropViewAttached on detach. If
 * shouldLogCustomisation is set at that point, DropView resets it and logs the layout once.
 */
package hindi.keyboard.hindi.stickers.app.customisation;

import hindi.keyboard.hindi.stickers.app.topbar.IconType;

public class CustomisationState {
    public static boolean isCustomising = false,
                           isTutorialActive = false,
                           hasPendingLimit = false,
                            isDropViewAttached = false,
                           shouldLogCustomisation = false;
    /**
     * DropView.onEvent compares incoming bus strings against this key to show its "try replacing"
     * alert.
     */
    public static String minLimitReachedKey = "min_limit_reached";

    /**
     * Returns true for null and for STICKERS, CUSTOMISE, MORE and BRAND; every other type returns
     * false.
     */
    public static boolean isNonCustomisable(IconType iconType) {
        if (iconType == null || iconType == IconType.STICKERS || iconType == IconType.CUSTOMISE
            || iconType == IconType.MORE || iconType == IconType.BRAND) {
            return true;
        }
        return false;
    }

    public static class IconSlot {
        public StripAdapter adapter;
        public StripType location;
        public int slot;
        public int index;
        public int fromIndex;
        public int previousIndex;
        public boolean isSelected;
        public boolean isDragging = false;
        public int newIndex;
        public IconType replacedIconType;
        public int position = -1;
        public IconType iconType;
    }
}
