/*
 * Describes one language's keyboard layout in public mutable fields. languageVocabType starts as
 * Constants.Language.OTHERS until it is assigned.
 */
package hindi.keyboard.hindi.stickers.app.model;

import hindi.keyboard.hindi.stickers.app.util.Constants;

public class KeyboardLanguageLayout {
    public String languageIdentifier;
    public String languageCode;
    public String layoutValue;
    public String layoutType;
    public int transliterationImageIdentifier;
    public String transliterationLayoutType;
    public Constants.Language languageVocabType = Constants.Language.OTHERS;
}
