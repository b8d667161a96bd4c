/*
 * Keeps keyboard settings in the "bobble_keyboard_setting" preferences file in two layers per
 * setting name: a user value under the "kb_user_setting_" prefix and a server value under
 * "kb_server_setting_". User setters stage the value, then pass the plain name to DirtyPrefs,
 * which marks it and applies its dirty edits. Server setters only stage, so they need apply().
 * Getters report an absent value as null for booleans and strings and as -1 for ints, leaving
 * callers to choose between the layers. migrateLegacySettings copies older settings in, once per
 * flag.
 */
package hindi.keyboard.hindi.stickers.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.util.AppPrefs;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.VibrationPrefs;

public class KeyboardSettingPrefs
{
    private static KeyboardSettingPrefs sInstance;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    public static synchronized KeyboardSettingPrefs getInstance()
    {
        if ( sInstance == null )
        {
            sInstance = new KeyboardSettingPrefs();
        }
        return sInstance;
    }

    private KeyboardSettingPrefs()
    {
        // The constructor assigns the static prefs and editor, so getInstance() must run before
        // any other method.
        prefs = BobbleApp.getInstance().openPreferences( BobbleApp.getInstance(), "bobble_keyboard_setting", Context.MODE_PRIVATE );
        editor = prefs.edit();
    }

    // Copies legacy settings into the user settings and marks the migration as done
    public void migrateLegacySettings(AppPreferences appPreferences)
    {
        // Each block runs only when its flag is not yet true and then sets the flag to true.
        // In this code neither flag is ever set to false.
        if(!prefs.getBoolean("migration_status", false)) {
            setUserBooleanPreference("keyBorderEnabled", appPreferences.keyBorderEnabledPref().get());
            setUserBooleanPreference("topKeyEnabled", appPreferences.topKeyEnabledPref().get());

            SharedPreferences preferences = AppPreferences.getPreferences(BobbleApp.getInstance().getApplicationContext());
            // Missing legacy keys read as false. A user who never touched sound, for example, gets
            // a stored user value of false for "keySound", which then counts as a present user
            // value rather than an absent one.
            setUserBooleanPreference("keySound", preferences.getBoolean("sound_on", false));
            setUserBooleanPreference("keyPopupEnabled", preferences.getBoolean("popup_on", false));
            // This apply() on the shared editor writes the staged user values together with the
            // flag, and any other edits staged on it.
            editor.putBoolean("migration_status", true).apply();
        }

        if(!prefs.getBoolean("migration_status_v1",false)) {
            // The first argument is the legacy "vibrationMode" string setting, and the second is
            // the fallback taken from KeyboardDefaults.
            VibrationPrefs.setVibrationMode(
                    AppPrefs.getStringSetting("vibrationMode"),
                    KeyboardDefaults.defaultVibrationMode, false);
            editor.putBoolean("migration_status_v1", true).apply();
        }
    }

    public void apply()
    {
        if ( editor != null )
        {
            Logger.log( "KeyboardSettingPref", "KeyboardSettingPref apply" );
            editor.apply();
        }
    }

    // Drops every user value, so each setting reads the server value or its default again
    public void resetAll()
    {
        // Removals go to the editor, not to the map from getAll(), so the iteration is unaffected;
        // they take effect only at the apply() below.
        for ( String key : prefs.getAll().keySet() )
        {
            if ( key.startsWith( "kb_user_setting_" ) )
            {
                editor.remove( key );
            }
        }
        // This also writes any server values or other edits still staged on the shared editor.
        editor.apply();
    }

    public void setUserBooleanPreference(String key, boolean value)
    {
        Logger.log("KeyboardSettingPref", "KeyboardSettingPref setUserPreference " + key);
        editor.putBoolean( "kb_user_setting_" + key, value);
        // DirtyPrefs receives the key without its prefix.
        DirtyPrefs.getInstance().markDirty(key);
        DirtyPrefs.getInstance().applyDirtyEdits();
    }

    public void setServerBooleanPreference(String key, boolean value)
    {
        Logger.log("KeyboardSettingPref", "KeyboardSettingPref setServerPreference " + key);
        // Only stages the value; it is not stored or readable until apply().
        editor.putBoolean( "kb_server_setting_" + key, value);
    }

    public Boolean getUserBooleanPreference(String key)
    {
        Logger.log( "KeyboardSettingPref", "KeyboardSettingPref getUserPreference" );
        // The contains() check separates "never set" from a stored false, so null means no user
        // value exists.
        if (!prefs.contains("kb_user_setting_" + key))
        {
            return null;
        }
        return prefs.getBoolean( "kb_user_setting_" + key, false );
    }

    public Boolean getServerBooleanPreference(String key)
    {
        Logger.log( "KeyboardSettingPref", "KeyboardSettingPref getServerPreference" );
        if (!prefs.contains("kb_server_setting_" + key))
        {
            return null;
        }
        return prefs.getBoolean( "kb_server_setting_" + key, false );
    }

    public void setUserStringPreference(String key, String value)
    {
        Logger.log("KeyboardSettingPref", "KeyboardSettingPref setUserPreference " + key);
        editor.putString( "kb_user_setting_" + key, value);
        DirtyPrefs.getInstance().markDirty(key);
        DirtyPrefs.getInstance().applyDirtyEdits();
    }

    public void setServerStringPreference(String key, String value)
    {
        Logger.log("KeyboardSettingPref", "KeyboardSettingPref setServerPreference " + key);
        editor.putString( "kb_server_setting_" + key, value);
    }

    public String getUserStringPreference(String key)
    {
        Logger.log( "KeyboardSettingPref", "KeyboardSettingPref getUserPreference " + key );
        if (!prefs.contains("kb_user_setting_" + key))
        {
            return null;
        }
        // The "" fallback is never reached because contains() was checked first.
        return prefs.getString( "kb_user_setting_" + key, "" );
    }

    public String getServerStringPreference(String key)
    {
        Logger.log( "KeyboardSettingPref", "KeyboardSettingPref getServerPreference" );
        if (!prefs.contains("kb_server_setting_" + key))
        {
            return null;
        }
        return prefs.getString( "kb_server_setting_" + key, "" );
    }

    public void setUserIntPreference(String key, int value)
    {
        Logger.log("KeyboardSettingPref", "KeyboardSettingPref setUserPreference " + key);
        editor.putInt( "kb_user_setting_" + key, value);
        DirtyPrefs.getInstance().markDirty(key);
        DirtyPrefs.getInstance().applyDirtyEdits();
    }

    public void setServerIntPreference(String key, int value)
    {
        Logger.log("KeyboardSettingPref", "KeyboardSettingPref setServerPreference " + key);
        editor.putInt( "kb_server_setting_" + key, value);
    }

    public int getUserIntPreference(String key)
    {
        Logger.log( "KeyboardSettingPref", "KeyboardSettingPref getUserPreference" );
        // -1 serves as the absent marker, so a stored -1 reads the same as no value.
        if (!prefs.contains("kb_user_setting_" + key))
        {
            return -1;
        }
        return prefs.getInt( "kb_user_setting_" + key, -1 );
    }

    public int getServerIntPreference(String key)
    {
        Logger.log( "KeyboardSettingPref", "KeyboardSettingPref getServerPreference" );
        if (!prefs.contains("kb_server_setting_" + key))
        {
            return -1;
        }
        return prefs.getInt( "kb_server_setting_" + key, -1 );
    }

}
