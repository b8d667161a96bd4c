/*
 * Holds feature on/off switches in the "bobble_kill_switch_prefs" preferences file through one
 * lazily created instance, each with its own default when unset. Most setters only stage on a
 * shared editor and need apply(). The setters for the ad layout emoji row, smart search, bigmoji
 * suggestion and AI word prediction switches apply at once. The single-content-icon setter also
 * forwards its value to CustomisationPrefs.
 */
package hindi.keyboard.hindi.stickers.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.util.Logger;

public class KillSwitchPrefs
{
    private static KillSwitchPrefs sInstance;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    public static synchronized KillSwitchPrefs getInstance()
    {
        if ( sInstance == null )
        {
            sInstance = new KillSwitchPrefs();
        }
        return sInstance;
    }

    /**
     * Sets the static prefs and editor, so getInstance() must run before any getter or setter.
     */
    private KillSwitchPrefs()
    {
        prefs = BobbleApp.getInstance().openPreferences( BobbleApp.getInstance(), "bobble_kill_switch_prefs", Context.MODE_PRIVATE );
        editor = prefs.edit();
    }

    public void apply()
    {
        if ( editor != null )
        {
            Logger.log( "KillSwitchPref","KillSwitchPrefs apply" );
            editor.apply();
        }
    }

    public void setFirebaseEventLogging(Boolean value)
    {
        // The parameter is a boxed Boolean, so passing null throws NullPointerException when it is
        // unboxed for putBoolean.
        editor.putBoolean("enable_firebase_event_logging", value);
    }

    public Boolean getFirebaseEventLogging()
    {
        // Defaults to true, so event logging stays on until false is stored.
        return prefs.getBoolean("enable_firebase_event_logging", true);
    }

    public boolean isDirectAnimationSharingEnabled() {
        return prefs.getBoolean("enable_direct_animation_sharing", true);
    }

    public void setDirectAnimationSharingEnabled(boolean value) {
        editor.putBoolean("enable_direct_animation_sharing", value);
    }

  public boolean isCricketScoreBarEnabled() {
    // Defaults to false, so the score bar stays off until true is stored.
    return prefs.getBoolean("enable_cricket_score_bar_v1", false);
  }

  public void setCricketScoreBarEnabled(boolean value) {
    editor.putBoolean("enable_cricket_score_bar_v1", value);
  }

  public boolean isBuggyPackEnabled()
  {
    return prefs.getBoolean("enable_buggy_pack",false);
  }

  public void setBuggyPackEnabled(boolean value)
  {
    editor.putBoolean("enable_buggy_pack", value);
  }

  public boolean isBlsSurveysEnabled()
  {
    return prefs.getBoolean("enable_bls_surveys",false);
  }

  public void setBlsSurveysEnabled(boolean value)
  {
    editor.putBoolean("enable_bls_surveys", value);
  }

  public boolean isAdLayoutEmojiNumRowEnabled()
  {
    return prefs.getBoolean( "ENABLE_AD_LAYOUT_EMOJI_NUM_ROW",false);
  }

  public void setAdLayoutEmojiNumRowEnabled(boolean value)
  {
    editor.putBoolean("ENABLE_AD_LAYOUT_EMOJI_NUM_ROW", value);
    // Applying here also writes every other switch staged on the shared editor so far.
    apply();
  }

  public boolean isAppnextSmartSearchEnabled()
  {
    return prefs.getBoolean( "ENABLE_APPNEXT_SMART_SEARCH",false);
  }

  public void setAppnextSmartSearchEnabled(boolean value)
  {
    editor.putBoolean("ENABLE_APPNEXT_SMART_SEARCH", value);
    apply();
  }

  public boolean isWfstTransliterationEnabled()
  {
    return prefs.getBoolean( "ENABLE_WFST_TRANSLITERATION",true);
  }

  public void setWfstTransliterationEnabled(boolean value)
  {
    // Only stages the value; isWfstTransliterationEnabled keeps returning the stored value, or
    // true, until apply().
    editor.putBoolean("ENABLE_WFST_TRANSLITERATION", value);
  }

  public boolean isSingleContentIconEnabled()
  {
    return prefs.getBoolean( "ENABLE_SINGLE_CONTENT_ICON",true);
  }

  public void setSingleContentIconEnabled(boolean value)
  {
    editor.putBoolean("ENABLE_SINGLE_CONTENT_ICON", value);
    // CustomisationPrefs receives the value right away, while this key stays staged until apply(),
    // so the two stores can differ in between.
    CustomisationPrefs.getInstance().setLocalKillSwitch(value);
  }

  public void setBigmojiSuggestionEnabled(boolean value)
  {
    editor.putBoolean( "ENABLE_BIGMOJI_SUGGESTION",value);
    apply();
  }

  public boolean isBigmojiSuggestionEnabled()
  {
    return prefs.getBoolean( "ENABLE_BIGMOJI_SUGGESTION",true);
  }

  public void setAiModelWordPredictionEnabled(boolean value)
  {
    editor.putBoolean( "ENABLE_AI_MODEL_WORD_PREDICTION",value);
    apply();
  }

  public boolean isAiModelWordPredictionEnabled()
  {
    return prefs.getBoolean( "ENABLE_AI_MODEL_WORD_PREDICTION",true);
  }
}
