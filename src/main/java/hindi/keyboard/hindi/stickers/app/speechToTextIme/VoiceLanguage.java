/*
 * Plain holder pairing a language name with its position; the index has a setter but no getter
 * here.
 */
package hindi.keyboard.hindi.stickers.app.speechToTextIme;

public class VoiceLanguage {
    int index;
    String name;

    public void setIndex(int ind) {
        this.index = ind;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
