/*
 * Persists campaign and intent-sync data in the "bobble_intents" preferences file through one
 * lazily created instance. Setters only stage values on a shared editor, while getters read the
 * stored file, so a getter does not see a setter's value until apply() runs. The detected-campaign
 * list is a comma-separated string of ids. pendingDetectedCampaigns holds the staged copy, so
 * several add and remove calls before one apply() build on each other rather than on the stored
 * string.
 */
package hindi.keyboard.hindi.stickers.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

public class IntentPrefs
{
    private static IntentPrefs sInstance;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    /**
     * Staged detected-campaign string, or null when nothing has been staged since the last
     * apply().
     */
    private static String pendingDetectedCampaigns;
    private static final com.google.gson.Gson gson = new com.google.gson.Gson();

    public static synchronized IntentPrefs getInstance()
    {
        if ( sInstance == null )
        {
            sInstance = new IntentPrefs();
        }
        return sInstance;
    }

    /**
     * The constructor assigns the static prefs and editor, so no other method works until
     * getInstance() has been called once.
     */
    private IntentPrefs()
    {
        prefs = BobbleApp.getInstance().openPreferences( BobbleApp.getInstance(), "bobble_intents", Context.MODE_PRIVATE );
        editor = prefs.edit();
    }

    public void apply()
    {
        if ( editor != null )
        {
            Logger.log("IntentPrefs","IntentPrefs apply");
            editor.apply();
            // After apply() the stored string matches the staged one, so reads fall back to prefs
            // again.
            pendingDetectedCampaigns = null;
        }
    }

    public void setCampaignDisplayStartTime( long campaignId, long startTime )
    {
        editor.putLong( "campaign_display_start_time_" + campaignId, startTime );
    }

    public long getCampaignDisplayStartTime( long campaignId )
    {
        return prefs.getLong( "campaign_display_start_time_" + campaignId, 0 );
    }

    // Puts the campaign first in the comma-separated list, dropping any older entry for it
    public void addDetectedCampaign( long campaignId )
    {
        // For a stored "5,3," a call with 3 builds "3,", then appends 5 and skips 3, giving
        // "3,5,".
        String[] campaigns = currentDetectedCampaigns();
        StringBuilder sb = new StringBuilder();
        sb.append( campaignId );
        sb.append( "," );

        for ( String campaign : campaigns )
        {
            // Splitting an empty string gives one empty element, which this check skips. Every
            // other element must parse as a long, or Long.valueOf throws NumberFormatException.
            if ( StringUtils2.isNotEmpty( campaign ) )
            {
                if ( campaignId != Long.valueOf( campaign ) )
                {
                    sb.append( campaign );
                    sb.append( "," );
                }
            }
        }

        pendingDetectedCampaigns = sb.toString();
        editor.putString( "intent_detected_campaigns", pendingDetectedCampaigns );
    }

    // Staged list when an edit is waiting for apply(), otherwise the stored list
    private String[] currentDetectedCampaigns()
    {
        return pendingDetectedCampaigns != null ? pendingDetectedCampaigns.split( "," ) : getDetectedCampaigns();
    }

    public String[] getDetectedCampaigns()
    {
        // Reads only the stored value and ignores staged edits. With nothing stored it returns an
        // array holding one empty string.
        String campaigns = prefs.getString( "intent_detected_campaigns", "" );
        return campaigns.split( "," );
    }

    public void removeDetectedCampaign( long campaignId )
    {
        String[] campaigns = currentDetectedCampaigns();
        StringBuilder sb = new StringBuilder();

        for ( String campaign : campaigns )
        {
            if ( StringUtils2.isNotEmpty( campaign ) )
            {
                if ( campaignId != Long.valueOf( campaign ) )
                {
                    sb.append( campaign );
                    sb.append( "," );
                }
            }
        }

        // Removing the only id leaves an empty string, which reads back as no campaigns.
        pendingDetectedCampaigns = sb.toString();
        editor.putString( "intent_detected_campaigns", pendingDetectedCampaigns );
    }

    public void setCampaignText( long campaignId, String text )
    {
        editor.putString( "campaign_text_" + campaignId, text );
    }

    public String getCampaignText( long campaignId )
    {
        return prefs.getString( "campaign_text_" + campaignId, "" );
    }

    public void setCampaignKeyword( long campaignId, String text )
    {
        editor.putString( "campaign_keyword_" + campaignId, text );
    }

    public String getCampaignKeyword( long campaignId )
    {
        return prefs.getString( "campaign_keyword_" + campaignId, "" );
    }

    public void setIntentVersion( String pkgName, String version )
    {
        // The package name is appended directly to the prefix, with no separator.
        editor.putString( "intent_version" + pkgName, version );
    }

    public String getIntentVersion( String pkgName )
    {
        return prefs.getString( "intent_version" + pkgName, "" );
    }

	public void setIntentNeedsUpdate( boolean needsUpdate )
    {
        editor.putBoolean( "intent_needs_update", needsUpdate );
    }

    public boolean intentNeedsUpdate()
    {
        return prefs.getBoolean( "intent_needs_update", false );
    }

}
