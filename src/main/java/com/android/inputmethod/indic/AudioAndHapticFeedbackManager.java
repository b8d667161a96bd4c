/*
 * Produces key-press sound and vibration, and sticker emoji sounds, through one shared instance.
 * The order of calls matters. init stores the system vibrator once. Then onSettingsChanged
 * supplies the sound flag and vibration duration and has SoundManager load the key sounds and
 * emoji sounds. After that, each key press calls performHapticAndAudioFeedback. Until settings
 * arrive, the duration is 0 and sound is off, so key presses stay silent and still. Emoji sticker
 * sounds go through the same SoundManager, and an emoji without a sound of its own falls back to a
 * default sound.
 */
package com.android.inputmethod.indic;

import android.content.Context;
import android.os.Vibrator;
import android.view.HapticFeedbackConstants;
import android.view.View;

/**
 * Key clicks and vibration on key presses, and the sounds of emojis sent as stickers.
 * The input method hands in the user's sound and vibration settings when a field starts.
 */
public final class AudioAndHapticFeedbackManager {
    /**
     * The instance is created with the class, so getInstance never returns null and all state
     * lives on this single object.
     */
    private static final AudioAndHapticFeedbackManager sInstance = new AudioAndHapticFeedbackManager();
    /**
     * These are the sound names passed to SoundManager; "Stop" is handled as a command and is
     * never played.
     */
    private static final String EMOJI_SOUND_STOP = "Stop";
    private static final String EMOJI_SOUND_SEND = "DefaultSend";
    private static final String EMOJI_SOUND_ENLARGE = "DefaultEnlarge";

    private Vibrator mVibrator;
    private boolean mSoundOn;
    private int mVibrationDurationMs;

    private AudioAndHapticFeedbackManager() {
    }

    public static AudioAndHapticFeedbackManager getInstance() {
        return sInstance;
    }

    public static void init(final Context context) {
        // Only the vibrator is stored here; sounds are loaded later, in onSettingsChanged.
        sInstance.mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * A field starts: the user's settings, and the key sounds of the current theme (loaded again
     * only when the theme changed).
     */
    public void onSettingsChanged(final Context context, final boolean soundOn, final int vibrationDurationMs) {
        mSoundOn = soundOn;
        mVibrationDurationMs = vibrationDurationMs;
        SoundManager.getInstance().initSounds(context);
        SoundManager.getInstance().initEmojiSounds(context);
    }

    public boolean hasVibrator() {
        // Both the service and the device's report of vibrator hardware must be present.
        return null != mVibrator && mVibrator.hasVibrator();
    }

    public void performHapticAndAudioFeedback(final int code, final View viewToPerformHapticFeedbackOn) {
        performHapticFeedback(viewToPerformHapticFeedbackOn);
        performAudioFeedback(code);
    }

    public void performHapticFeedback(final View viewToPerformHapticFeedbackOn) {
        // A duration of zero or less turns vibration off, which is also the state before
        // onSettingsChanged has run.
        if (mVibrationDurationMs <= 0) return;
        // The vibrator service comes first. The view's tap feedback is used only when there is no
        // service, and FLAG_IGNORE_GLOBAL_SETTING makes the view vibrate even when system touch
        // feedback is off.
        if (null != mVibrator) {
            mVibrator.vibrate(mVibrationDurationMs);
        } else if (null != viewToPerformHapticFeedbackOn) {
            viewToPerformHapticFeedbackOn.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
    }

    private void performAudioFeedback(final int code) {
        if (!mSoundOn) return;
        final String key;
        // Delete, space and enter (code 10) each have their own sound name; every other code,
        // including other functional keys, plays "default".
        switch (code) {
            case Constants.CODE_DELETE:
                key = "delete";
                break;
            case Constants.CODE_SPACE:
                key = "space";
                break;
            case Constants.CODE_ENTER:
                key = "enter";
                break;
            default:
                key = "default";
                break;
        }
        SoundManager.getInstance().playSound(key);
    }

    /**
     * Plays the emoji's own sound when one is loaded, else the default send (isSend) or enlarge
     * sound; "Stop" stops the sound playing.
     */
    public void performEmojiAsStickerSound(final String emoji, final boolean isSend) {
        final SoundManager soundManager = SoundManager.getInstance();
        // Stop is checked first so that it is never looked up or played as an emoji sound.
        if (EMOJI_SOUND_STOP.equals(emoji)) {
            soundManager.stopEmojiAsStickerSound();
            return;
        }
        if (soundManager.hasEmojiSound(emoji)) {
            soundManager.playEmojiAsStickerSound(emoji);
        } else {
            soundManager.playEmojiAsStickerSound(isSend ? EMOJI_SOUND_SEND : EMOJI_SOUND_ENLARGE);
        }
    }
}
