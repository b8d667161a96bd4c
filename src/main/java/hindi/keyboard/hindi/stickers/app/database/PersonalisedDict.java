/*
 * Plain holder for one PERSONALISED_DICT row: a word as the unique key, an optional language code
 * and an int frequency. PersonalisedDictDao builds these from cursors and reads them when binding.
 */
package hindi.keyboard.hindi.stickers.app.database;

/**
 * A word the user typed, with its language and how often it was typed.
 */
public class PersonalisedDict {

    private String word;
    private String languageCode;
    /**
     * Primitive int, so it is never null; the no-argument constructor leaves it at 0.
     */
    private int frequency;

    public PersonalisedDict() {
    }

    public PersonalisedDict(String word, String languageCode, int frequency) {
        this.word = word;
        this.languageCode = languageCode;
        this.frequency = frequency;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

}
