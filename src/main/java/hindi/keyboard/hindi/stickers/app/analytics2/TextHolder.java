package hindi.keyboard.hindi.stickers.app.analytics2;

/**
 * Tiny mutable holder for a single text value.
 */
public class TextHolder {
    /**
     * Starts as null until setText is called.
     */
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
