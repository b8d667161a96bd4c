/*
 * Holds four keyboard display and feedback switches as boxed Boolean values with plain getters and
 * setters.
 */
package hindi.keyboard.hindi.stickers.app.model;

public class Settings {

    /**
     * Boxed rather than primitive, so each switch can be null when never set. Unboxing a null
     * getter result into a boolean throws NullPointerException, so callers must check for null
     * first.
     */
    private Boolean keyboardKeyBorder;
    private Boolean keyboardKeyPopup;
    private Boolean keyboardKeySound;
    private Boolean keyboardTopKeys;

    public Boolean getKeyboardKeyBorder() {

        return keyboardKeyBorder;

    }

    public void setKeyboardKeyBorder(Boolean keyboardKeyBorder) {

        this.keyboardKeyBorder = keyboardKeyBorder;

    }

    public Boolean getKeyboardKeyPopup() {
        return keyboardKeyPopup;
    }

    public void setKeyboardKeyPopup(Boolean keyboardKeyPopup) {
        this.keyboardKeyPopup = keyboardKeyPopup;
    }

    public Boolean getKeyboardKeySound() {
        return keyboardKeySound;
    }

    public void setKeyboardKeySound(Boolean keyboardKeySound) {
        this.keyboardKeySound = keyboardKeySound;
    }

    public Boolean getKeyboardTopKeys() {
        return keyboardTopKeys;
    }

    public void setKeyboardTopKeys(Boolean keyboardTopKeys) {
        this.keyboardTopKeys = keyboardTopKeys;
    }
}
