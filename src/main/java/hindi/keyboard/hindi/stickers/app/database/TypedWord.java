/*
 * Pairs a typed word with its language code; both fields start null with the no-argument
 * constructor, and the setters only assign them without checking anything.
 */
package hindi.keyboard.hindi.stickers.app.database;

/**
 * Entity of table "TYPED_WORD", stored through TypedWordDao.
 */
public class TypedWord {

    private String word;
    private String languageCode;

    public TypedWord() {
    }

    public TypedWord(String word, String languageCode) {
        this.word = word;
        this.languageCode = languageCode;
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
}
