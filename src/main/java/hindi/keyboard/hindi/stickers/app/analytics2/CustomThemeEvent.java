/*
 * Carries a single Theme through a plain getter and setter; it starts null.
 */
package hindi.keyboard.hindi.stickers.app.analytics2;

import hindi.keyboard.hindi.stickers.app.model.Theme;

public class CustomThemeEvent {

    private Theme theme;

    public Theme getTheme() {
        return theme;
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
    }
}
