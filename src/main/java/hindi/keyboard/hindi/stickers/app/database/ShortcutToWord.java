/*
 * Plain holder for one SHORTCUT_TO_WORD row. The shortcut string is the unique key, and word is
 * the text ShortcutToWordDao stores with it.
 */
package hindi.keyboard.hindi.stickers.app.database;

/**
 * A keyboard text shortcut and the word it expands to.
 */
public class ShortcutToWord {

    private String shortcut;
    private String word;

    public ShortcutToWord() {
    }

    public ShortcutToWord(String shortcut, String word) {
        this.shortcut = shortcut;
        this.word = word;
    }

    public String getShortcut() {
        return shortcut;
    }

    public void setShortcut(String shortcut) {
        this.shortcut = shortcut;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

}
