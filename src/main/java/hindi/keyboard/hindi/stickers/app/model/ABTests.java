/*
 * Holds a single public string field, keyboardLanguagesDescriptionUICase, with no behaviour.
 */
package hindi.keyboard.hindi.stickers.app.model;

public class ABTests {

    public String keyboardLanguagesDescriptionUICase;
}
