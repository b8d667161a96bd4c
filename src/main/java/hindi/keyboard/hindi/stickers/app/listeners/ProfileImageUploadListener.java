/*
 * Success carries the profile id and the image URL; failure carries the networking library's
 * ANError.
 */
package hindi.keyboard.hindi.stickers.app.listeners;

import com.androidnetworking.error.ANError;

/**
 * Result of uploading the user's profile image.
 */
public interface ProfileImageUploadListener {
    void onSetProfileImageSuccess(int profileId, String profileUrl);

    void onSetProfileImageError(ANError error);
}
