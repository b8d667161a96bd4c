/*
 * Kinds of banner that BannerManager derives from a label, with NONE for unknown labels.
 */
package hindi.keyboard.hindi.stickers.app.banner;

public enum BannerType {
    BANNER_TYPE_CONTACT_PERMISSION,
    BANNER_TYPE_LOCATION_PERMISSION,
    BANNER_TYPE_HEAD_CREATION,
    BANNER_TYPE_THEME_CREATION,
        BANNER_TYPE_NONE

}
