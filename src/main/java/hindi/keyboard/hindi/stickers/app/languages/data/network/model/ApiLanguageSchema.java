/*
 * Wraps the list of keyboard languages into a single object, exposing it through a getter and
 * setter and printing it in toString.
 */
package hindi.keyboard.hindi.stickers.app.languages.data.network.model;

import java.util.List;

public class ApiLanguageSchema {

    /**
     * May be null until set; toString then prints "null" for it.
     */
    private List<ApiKeyboardLanguages> keyboardLanguages;

    public List<ApiKeyboardLanguages> getKeyboardLanguages() {
        return keyboardLanguages;
    }

    public void setKeyboardLanguages(List<ApiKeyboardLanguages> keyboardLanguages) {
        this.keyboardLanguages = keyboardLanguages;
    }

    @Override
    public String toString() {
        return "ClassPojo [keyboardLanguages = " + keyboardLanguages + "]";
    }
}
