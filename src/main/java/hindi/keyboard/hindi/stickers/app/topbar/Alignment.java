/*
 * Lists four alignment choices as plain enum constants, one of them named None.
 */
package hindi.keyboard.hindi.stickers.app.topbar;

public enum Alignment {
    LEFT, RIGHT, CENTER, None
}
