package hindi.keyboard.hindi.stickers.app.topbar;

/**
 * Represents the type of tutorial
 */
public enum TutorialType {
  /**
   * NONE stands for the absence of any tutorial.
   */
  VOICE_TUTORIAL, EMOJI_AS_STICKER_TUTORIAL, LANGUAGE_SWITCH_TUTORIAL, QUICK_JOKES_SHAYARI_TUTORIAL, CUSTOMISATION_TUTORIAL, NONE
}
