/*
 * Holds a language code with its name and native name in public fields.
 */
package hindi.keyboard.hindi.stickers.app.model;

public class InternationalizationLanguage {

    public String languageCode;
    public String languageName;
    public String languageNativeName;
}
