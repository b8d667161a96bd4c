package hindi.keyboard.hindi.stickers.app.listener;

/**
 * The listeners.ProfileImageUploadListener, under the name some screens import.
 */
public interface ProfileImageUploadListener extends hindi.keyboard.hindi.stickers.app.listeners.ProfileImageUploadListener {
}
