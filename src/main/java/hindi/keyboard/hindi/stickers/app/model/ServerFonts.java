/*
 * Bundles a font's numeric id, name, language-code string and a string-to-string character map
 * into one mutable holder, filled by its constructor and changed through setters.
 */
package hindi.keyboard.hindi.stickers.app.model;

import java.util.HashMap;

public class ServerFonts {

    /**
     * Kept by reference: the constructor, setter and getter all pass the same map object, so edits
     * a caller makes to that map show up here.
     */
    private HashMap<String, String> characterMapping;
    private int id;
    private String fontName;
    /**
     * A single string; nothing here splits it into separate codes.
     */
    private String supportedLanguageCodes;

    public ServerFonts(HashMap<String, String> characterMapping, int id, String fontName, String supportedLanguageCodes) {

        this.characterMapping = characterMapping;
        this.id = id;
        this.fontName = fontName;
        this.supportedLanguageCodes = supportedLanguageCodes;
    }

    public void setCharacterMapping(HashMap<String, String> characterMapping) {

        this.characterMapping = characterMapping;

    }

    public HashMap<String, String> getCharacterMapping() {

        return characterMapping;

    }

    public int getId() {
        return id;
    }

    public String getFontName() {
        return fontName;
    }

    public String getSupportedLanguageCodes() {
        return supportedLanguageCodes;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setSupportedLanguageCodes(String supportedLanguageCodes) {
        this.supportedLanguageCodes = supportedLanguageCodes;
    }
}
