/*
 * Holds app-wide constants; the private constructor keeps the class from being instantiated.
 */
package hindi.keyboard.hindi.stickers.app.constants;

/**
 * Constants of the app's content.
 */
public final class AppConstants {

    private AppConstants() {
    }

    /** Id of the seeded character selected before the user makes a head. */
    public static final long DEFAULT_CHARACTER_ID = 1L;
}
