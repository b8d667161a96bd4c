/*
 * Keeps profile constants in one place; the class holds only constants and cannot be instantiated.
 */
package hindi.keyboard.hindi.stickers.app.util;

/**
 * Constants of the user's profile.
 */
public final class ProfileConstants {

    private ProfileConstants() {
    }

    /** Id of the local profile made before the user has one on the server. */
    public static final long DEFAULT_PROFILE_ID = 1L;
}
