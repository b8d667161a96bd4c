/*
 * Stores utm values in two sets of keys, the plain utm fields and the branchUtm fields, plus an
 * apkCampaign value that this class only reads. The migration copies the five branchUtm fields and
 * the utm campaign from AppPreferences once, guarded by a flag kept in the same file. getCampaign
 * and setCampaign work on the utmCampaign key.
 */
package hindi.keyboard.hindi.stickers.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.util.Logger;

/**
 * Singleton over "bobble_referral". Setters stage edits on a shared editor, and apply() or the
 * migration writes them out.
 */
public class ReferralPrefs {
    /**
     * Static and assigned by the private constructor, so they exist only once getInstance has run.
     */
    private static ReferralPrefs sInstance;
    private static SharedPreferences prefs;
    /**
     * One editor shared by every setter, the migration and apply, so a single apply writes all
     * edits staged by any caller.
     */
    private static SharedPreferences.Editor editor;
    private static final String TAG = "ReferralPrefs";

    private ReferralPrefs() {
        prefs = BobbleApp.getInstance().openPreferences(BobbleApp.getInstance(), "bobble_referral", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Copies only while migration_status is false or absent; after the flag is stored, later calls
     * skip the copy.
     */
    public void migrate(AppPreferences oldPrefs) {
        boolean migrationDone = prefs.getBoolean("migration_status", false);
        if (!migrationDone) {
            // Each old field is read as a String. A field stored with another type throws
            // ClassCastException before the flag is set, so the migration is retried on the next
            // call.
            setBranchUtmCampaign(oldPrefs.branchUtmCampaign().get());
            setBranchUtmContent(oldPrefs.branchUtmContent().get());
            setBranchUtmMedium(oldPrefs.branchUtmMedium().get());
            setBranchUtmSource(oldPrefs.branchUtmSource().get());
            setBranchUtmTerm(oldPrefs.branchUtmTerm().get());

            setUtmCampaign(oldPrefs.utmCampaign().get());
            // This apply flushes the shared editor, so the six staged values and the flag are
            // written together.
            editor.putBoolean("migration_status", true).apply();
        }
    }

    /**
     * Synchronized so concurrent first calls build only one instance.
     */
    public static synchronized ReferralPrefs getInstance() {
        if (sInstance == null) {
            sInstance = new ReferralPrefs();
        }
        return sInstance;
    }

    public String getUtmCampaign() {
        return prefs.getString("utmCampaign", "");
    }

    /**
     * Stages only; getUtmCampaign keeps returning the previous value, or "" if none, until apply
     * runs.
     */
    public void setUtmCampaign(String placementId) {
        editor.putString("utmCampaign", placementId);
    }

    public String getUtmContent() {
        return prefs.getString("utmContent", "");
    }

    public void setUtmContent(String placementId) {
        editor.putString("utmContent", placementId);
    }

    public String getUtmMedium() {
        return prefs.getString("utmMedium", "");
    }

    public void setUtmMedium(String placementId) {
        editor.putString("utmMedium", placementId);
    }

    public String getUtmSource() {
        return prefs.getString("utmSource", "");
    }

    public void setUtmSource(String placementId) {
        editor.putString("utmSource", placementId);
    }

    public String getUtmTerm() {
        return prefs.getString("utmTerm", "");
    }

    public void setUtmTerm(String utmTerm) {
        editor.putString("utmTerm", utmTerm);
    }

    public String getBranchUtmCampaign() {
        return prefs.getString("branchUtmCampaign", "");
    }

    public void setBranchUtmCampaign(String branchUtmCampaign) {
        editor.putString("branchUtmCampaign", branchUtmCampaign);
    }

    public String getBranchUtmSource() {
        return prefs.getString("branchUtmSource", "");
    }

    public void setBranchUtmSource(String branchUtmSource) {
        editor.putString("branchUtmSource", branchUtmSource);
    }

    public String getBranchUtmContent() {
        return prefs.getString("branchUtmContent", "");
    }

    public void setBranchUtmContent(String branchUtmContent) {
        editor.putString("branchUtmContent", branchUtmContent);
    }

    public String getBranchUtmMedium() {
        return prefs.getString("branchUtmMedium", "");
    }

    public void setBranchUtmMedium(String branchUtmMedium) {
        editor.putString("branchUtmMedium", branchUtmMedium);
    }

    public String getBranchUtmTerm() {
        return prefs.getString("branchUtmTerm", "");
    }

    public void setBranchUtmTerm(String branchUtmTerm) {
        editor.putString("branchUtmTerm", branchUtmTerm);
    }

    /**
     * Returns "" when absent; no method in this class writes this key.
     */
    public String getApkCampaign() {
        return prefs.getString("apkCampaign", "");
    }

    /**
     * Writes every edit staged on the shared editor since the last apply, whichever setter staged
     * it; apply updates the in-memory values at once, so reads right after see them.
     */
    public void apply() {
        if (editor != null) {
            Logger.log(TAG, "ReferralPrefs apply");
            editor.apply();
        }
    }

    /** The campaign the app was installed from, the utm campaign. */
    public String getCampaign() {
        return getUtmCampaign();
    }

    /**
     * Writes the same utmCampaign key, so after apply both getCampaign and getUtmCampaign return
     * it.
     */
    public void setCampaign(String campaign) {
        setUtmCampaign(campaign);
    }
}
