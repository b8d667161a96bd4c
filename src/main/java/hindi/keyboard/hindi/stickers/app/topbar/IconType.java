/*
 * Names each kind of top-bar strip icon. Strip orders are parsed into these values, and click
 * handling switches on them.
 */
package hindi.keyboard.hindi.stickers.app.topbar;

public enum IconType {
    SETTINGS,
    VOICE,
    YOU_MOJI,
    THEME,
    CAMPAIGN,
    CLIPBOARD,
    UPDATE_KEYBOARD,
    CANCEL_RATING,
    RATING_STAR,
    FONT,
    STICKERS,
    GIFS,
    SECURE_VIEW,
    BRAND,
    JOKES,
    SHAYARIS,
    SHORTCUTS,
    LANGUAGE_SWITCH,
    QUOTES,
    EMOJIS,
    CUSTOMISE,
    SEE_MORE,
    DUMMY,
    MORE
}
