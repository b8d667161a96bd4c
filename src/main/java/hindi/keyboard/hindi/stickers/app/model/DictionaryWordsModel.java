/*
 * Holds a dictionary word with its shortcut and a checked flag. All three are set at construction
 * and can be changed through setters.
 */
package hindi.keyboard.hindi.stickers.app.model;

public class DictionaryWordsModel {
    private String word;
    private String shortcut;
    /**
     * Mutable selection state, set from the constructor argument and changed through setChecked.
     */
    private boolean isChecked;

    public DictionaryWordsModel(String word, String shortcut, boolean isChecked) {
        this.word = word;
        this.shortcut = shortcut;
        this.isChecked = isChecked;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getShortcut() {
        return shortcut;
    }

    public void setShortcut(String shortcut) {
        this.shortcut = shortcut;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
