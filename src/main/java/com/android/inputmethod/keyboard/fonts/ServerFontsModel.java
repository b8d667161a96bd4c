/*
 * Room entity for one font row keyed by font_id. It holds the font's name, supported language
 * codes and character mappings as strings, plus a creation timestamp and isNew and isShown flags.
 * The constructor stamps the time from the clock and starts each row as not new and shown.
 */
package com.android.inputmethod.keyboard.fonts;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class ServerFontsModel {

    /**
     * Rows are keyed by font_id alone. id is an ordinary column that the constructor leaves at 0.
     */
    @PrimaryKey
    public int font_id;
    public String name;
    public String supportedLanguageCodes;
    public String characterMappings;
    /**
     * Milliseconds since the epoch at construction; it is boxed, so setTimeStamp can make it null.
     */
    public Long timeStamp;
    public boolean isNew;
    public boolean isShown;
    public int id;

    public ServerFontsModel(int font_id, String name, String supportedLanguageCodes, String characterMappings) {
        this.font_id = font_id;
        this.name = name;
        this.supportedLanguageCodes = supportedLanguageCodes;
        this.characterMappings = characterMappings;
        this.timeStamp = System.currentTimeMillis();
        this.isNew = false;
        this.isShown = true;

    }

    public int getFontId() {
        return font_id;
    }

    public String getName() {
        return name;
    }

    public String getSupportedLanguageCodes() {
        return supportedLanguageCodes;
    }

    public String getCharacterMappings() {
        return characterMappings;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    /**
     * Despite its name, this changes font_id, the primary key, not the id field.
     */
    public void setId(int font_id) {
        this.font_id = font_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSupportedLanguageCodes(String supportedLanguageCodes) {
        this.supportedLanguageCodes = supportedLanguageCodes;
    }

    public void setCharacterMappings(String characterMappings) {
        this.characterMappings = characterMappings;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean isShown() {
        return isShown;
    }

    public void setShown(boolean shown) {
        isShown = shown;
    }
}
