/*
 * Keeps the survey campaigns that user shares have made pending, and picks one to show as a
 * keyboard prompt or a banner. The singleton parses the stored survey JSON and loads the active
 * list from SurveyPrefs on first use, and setResponse can replace the parsed list. The add methods
 * scan the survey list for campaigns whose triggers match a sticker, animation or bigmoji id. They
 * append matches not already pending, by id, and write the whole pending list back to SurveyPrefs.
 * The two getters apply kill-switch, network and cooling checks, then return the first pending
 * campaign that passes its eligibility test.
 */
package hindi.keyboard.hindi.stickers.app.bls;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.prefs.KeyboardPref;
import hindi.keyboard.hindi.stickers.app.prefs.KillSwitchPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.SurveyPrefs;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;

import java.util.ArrayList;
import java.util.List;

public class CampaignManager {
    /**
     * Parsed survey list. While it is null, each add method does nothing.
     */
    private SurveyResponse response;
    private static CampaignManager instance;
    /**
     * Queue of campaigns waiting to be shown, in insertion order. The constructor replaces this
     * empty list with whatever SurveyPrefs stores, which can be null, so each method checks for
     * null before using it.
     */
    private List<Campaign> pendingCampaigns = new ArrayList<>();

    private CampaignManager() {
        response = BobbleApp.getInstance().getGson().fromJson(SurveyPrefs.getInstance().getSurveysList(), SurveyResponse.class);
        pendingCampaigns = SurveyPrefs.getInstance().getActiveSurveys();
    }

    /**
     * The method is synchronized so that concurrent first calls build only one instance. The
     * constructor that first call runs reads SurveyPrefs and parses JSON.
     */
    public static synchronized CampaignManager getInstance() {
        if (instance == null) {
            instance = new CampaignManager();
        }
        return instance;
    }

    public void setResponse(SurveyResponse surveyResponse) {
        this.response = surveyResponse;
    }

    /**
     * A campaign qualifies only if its actions contain exactly "share" and its stickerIds contain
     * the id. For example, stickerId 42 matches stickerIds [42, 7]. A campaign whose id is already
     * pending (compared ignoring case) is not added twice. The list is saved even when nothing new
     * was added.
     */
    public void addStickerCampaigns(long stickerId) {
        if (response != null && response.getSurveys() != null) {
            for (Campaign campaign : response.getSurveys()) {
                TriggerSettings triggerSettings = campaign.getTriggerSettings();
                if (triggerSettings != null && triggerSettings.getActions() != null && triggerSettings
                        .getActions().contains("share")
                        && triggerSettings.getStickerIds() != null && triggerSettings.getStickerIds()
                        .contains(stickerId)) {
                    if (pendingCampaigns == null) {
                        pendingCampaigns = new ArrayList<>();
                    }
                    if(!containsCampaign(campaign.getCampaignId())) {
                        pendingCampaigns.add(campaign);
                    }
                }
            }
            // The list can still be null here when no campaign matched and no list was stored; in
            // that case nothing is written.
            if (this.pendingCampaigns != null) {
                SurveyPrefs.getInstance().setActiveSurveys(pendingCampaigns);
                SurveyPrefs.getInstance().apply();
            }
        }

    }

    /**
     * Same steps as addStickerCampaigns, but the id is matched against the trigger's animationIds.
     */
    public void addAnimationCampaigns(long animationId) {
        if (response != null && response.getSurveys() != null) {
            for (Campaign campaign : response.getSurveys()) {
                TriggerSettings triggerSettings = campaign.getTriggerSettings();
                if (triggerSettings != null && triggerSettings.getActions() != null && triggerSettings
                        .getActions().contains("share")
                        && triggerSettings.getAnimationIds() != null && triggerSettings
                        .getAnimationIds().contains(animationId)) {
                    if (pendingCampaigns == null) {
                        pendingCampaigns = new ArrayList<>();
                    }
                    if(!containsCampaign(campaign.getCampaignId())) {
                        pendingCampaigns.add(campaign);
                    }
                }
            }
            if (this.pendingCampaigns != null) {
                SurveyPrefs.getInstance().setActiveSurveys(pendingCampaigns);
                SurveyPrefs.getInstance().apply();
            }
        }
    }

    /**
     * Unlike the sticker and animation variants, no "share" action is required here. Any campaign
     * whose bigmojiIds contain the exact string qualifies.
     */
    public void addBigmojiCampaigns(String bigmojiId) {
        if (response != null && response.getSurveys() != null) {
            for (Campaign campaign : response.getSurveys()) {
                if (campaign.getTriggerSettings() != null && campaign.getTriggerSettings()
                        .getBigmojiIds() != null && campaign.getTriggerSettings().getBigmojiIds()
                        .contains(bigmojiId)) {
                    if (pendingCampaigns == null) {
                        pendingCampaigns = new ArrayList<>();
                    }
                    if(!containsCampaign(campaign.getCampaignId())) {
                        pendingCampaigns.add(campaign);
                    }
                }
            }
            if (this.pendingCampaigns != null) {
                SurveyPrefs.getInstance().setActiveSurveys(pendingCampaigns);
                SurveyPrefs.getInstance().apply();
            }
        }
    }

    /**
     * Returns null when surveys are switched off, nothing is pending, or there is no network. It
     * then applies a time gate and a keyboard-session gate before scanning pending campaigns in
     * order.
     */
    public Campaign getKeyboardPromptCampaign() {
        if(!KillSwitchPrefs.getInstance().isBlsSurveysEnabled()) {
            return null;
        }

        if(pendingCampaigns==null || pendingCampaigns.size()==0) {
            return null;
        }

        if(!NetworkInfoHelper.isNetworkAvailable(BobbleApp.getInstance().getApplicationContext())) {
            return null;
        }

        // wait out the cooling period after the last survey was taken
        if(SurveyPrefs.getInstance().getLastSurveyTakenTimestamp()!=0 ) {
            // A stored timestamp of zero skips this gate. Example: a survey taken at 1,000,000 ms
            // with a cooling period of 600,000 blocks prompts until 1,600,000.
            if(System.currentTimeMillis() - 
                    SurveyPrefs.getInstance().getLastSurveyTakenTimestamp() < SurveyPrefs
                    .getInstance().getSurveyTapCoolingPeriod()) {
                return null;
            }
        }

        // wait a number of keyboard sessions since a prompt was last shown
        if(SurveyPrefs.getInstance().getSurveyLastShowKbSessionCount()!=0 ) {
            // A stored count of zero skips this gate. Example: last shown at session 10 with a
            // cooling period of 3 returns null for sessions 10 to 12; session 13 passes.
            if(KeyboardPref.getInstance().getKeyboardSessionsVersionSpecific()
                    - SurveyPrefs.getInstance() .getSurveyLastShowKbSessionCount() <
                    SurveyPrefs.getInstance().getSurveyShowCoolingPeriod()) {
                return null;
            }
        }

        for(Campaign campaign: pendingCampaigns) {
            if(isKeyboardPromptEligible(campaign)) {
                return campaign;
            }
        }
        return null;
    }

    /**
     * Same checks as getKeyboardPromptCampaign except the keyboard-session gate; only the
     * time-based cooling applies to banners.
     */
    public Campaign getBannerCampaign() {
        if(!KillSwitchPrefs.getInstance().isBlsSurveysEnabled()) {
            return null;
        }

        if(pendingCampaigns==null || pendingCampaigns.size()==0) {
            return null;
        }

        if(!NetworkInfoHelper.isNetworkAvailable(BobbleApp.getInstance().getApplicationContext())) {
            return null;
        }

        if(SurveyPrefs.getInstance().getLastSurveyTakenTimestamp()!=0 ) {
            if(System.currentTimeMillis() -
                    SurveyPrefs.getInstance().getLastSurveyTakenTimestamp() < SurveyPrefs
                    .getInstance().getSurveyTapCoolingPeriod()) {
                return null;
            }
        }

        for(Campaign campaign: pendingCampaigns) {
            if(isBannerEligible(campaign)) {
                return campaign;
            }
        }
        return null;
    }

    /**
     * Reads Boolean and Integer display settings; a campaign missing enableKBPrompt or
     * maxKBPrompts is not eligible.
     */
    private boolean isKeyboardPromptEligible(Campaign campaign) {
        if(campaign==null || campaign.getDisplaySettings()==null) {
            return false;
        }

        if(SurveyPrefs.getInstance().isSurveyTaken(campaign.getCampaignId())) {
            return false;
        }


        // Campaign defines no equals, so this tests identity against the pending list.
        if(!pendingCampaigns.contains(campaign)) {
            return false;
        }

        DisplaySettings displaySettings = campaign.getDisplaySettings();
        if(!Boolean.TRUE.equals(displaySettings.getKeyboardPromptEnabled())) {
            return false;
        }

        Integer maxKeyboardPrompts = displaySettings.getMaxKeyboardPrompts();
        // The shown count must be strictly below the limit. With maxKBPrompts 3, counts 0, 1 and 2
        // pass and 3 fails.
        if(maxKeyboardPrompts != null && SurveyPrefs
                .getInstance().getSurveyPromptShownCount(campaign.getCampaignId()) < maxKeyboardPrompts) {
            return true;
        }
        return false;
    }

    /**
     * Banner counterpart of isKeyboardPromptEligible. It requires enableBanner to be Boolean.TRUE
     * and the banner-shown count to be below maxBannerDisplays; a null flag or limit makes the
     * campaign ineligible. For example, a limit of 2 allows shown counts 0 and 1.
     */
    private boolean isBannerEligible(Campaign campaign) {
        if(campaign==null || campaign.getDisplaySettings()==null) {
            return false;
        }

        if(SurveyPrefs.getInstance().isSurveyTaken(campaign.getCampaignId())) {
            return false;
        }

        if(!pendingCampaigns.contains(campaign)) {
            return false;
        }

        DisplaySettings displaySettings = campaign.getDisplaySettings();
        if(!Boolean.TRUE.equals(displaySettings.getBannerEnabled())) {
            return false;
        }

        Integer maxBannerDisplays = displaySettings.getMaxBannerDisplays();
        if(maxBannerDisplays != null && SurveyPrefs
                .getInstance().getSurveyBannerShownCount(campaign.getCampaignId()) < maxBannerDisplays) {
            return true;
        }
        return false;
    }

    private boolean containsCampaign(String campaignId) {
        if(pendingCampaigns != null) {
            for (Campaign campaign : pendingCampaigns) {
                // Ids match ignoring case, so "abc" and "ABC" count as the same campaign. A null
                // campaignId argument matches nothing.
                if (campaign.getCampaignId().equalsIgnoreCase(campaignId)) {
                    return true;
                }
            }
        }
        return false;
    }


}
