/*
 * One callback, which hands over the loaded list of Theme objects.
 */
package hindi.keyboard.hindi.stickers.app.listeners;

import java.util.List;

import hindi.keyboard.hindi.stickers.app.model.Theme;

/**
 * Receives the list of themes once loaded.
 */
public interface ThemeListListener {
    void onThemesLoaded(List<Theme> themes);
}
