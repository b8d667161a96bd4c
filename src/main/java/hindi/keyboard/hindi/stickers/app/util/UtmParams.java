/*
 * Reads UTM attribution values from ReferralPrefs, preferring the getBranchUtm* values when they
 * are non-empty and falling back to the plain getUtm* values. The single-value getters decide per
 * field, while getUtmParamsWithFallback chooses the whole set from the campaign value alone.
 */
package hindi.keyboard.hindi.stickers.app.util;

import java.util.HashMap;

import hindi.keyboard.hindi.stickers.app.prefs.ReferralPrefs;

public class UtmParams {

    public static String getUtmCampaign() {

        ReferralPrefs referralPrefs = ReferralPrefs.getInstance();

        // An empty string counts as missing and falls through to the plain value.
        if (!referralPrefs.getBranchUtmCampaign().isEmpty()) {
            return referralPrefs.getBranchUtmCampaign();
        }

        return referralPrefs.getUtmCampaign();

    }

    public static String getUtmSource() {
        ReferralPrefs referralPrefs = ReferralPrefs.getInstance();
        if (!referralPrefs.getBranchUtmSource().isEmpty()) {
            return referralPrefs.getBranchUtmSource();
        }
        return referralPrefs.getUtmSource();
    }

    public static HashMap<String, String> getUtmParams() {

        HashMap<String, String> utmParamsMap = new HashMap<>();

        ReferralPrefs referralPrefs = ReferralPrefs.getInstance();

        // No fallback here: all five keys take the getBranchUtm* values, even empty ones.
        utmParamsMap.put("utmCampaign", referralPrefs.getBranchUtmCampaign());
        utmParamsMap.put("utmMedium", referralPrefs.getBranchUtmMedium());
        utmParamsMap.put("utmContent", referralPrefs.getBranchUtmContent());
        utmParamsMap.put("utmSource", referralPrefs.getBranchUtmSource());
        utmParamsMap.put("utmTerm", referralPrefs.getBranchUtmTerm());

        return utmParamsMap;

    }

    public static HashMap<String, String> getUtmParamsWithFallback() {

        HashMap<String, String> utmParamsMap = new HashMap<>();

        ReferralPrefs referralPrefs = ReferralPrefs.getInstance();

        // Only the campaign is tested. If it is set, the other four getBranchUtm* values are used
        // even when empty, so the two sources never mix within one map.
        if (!referralPrefs.getBranchUtmCampaign().isEmpty()) {
            utmParamsMap.put("utmCampaign", referralPrefs.getBranchUtmCampaign());
            utmParamsMap.put("utmMedium", referralPrefs.getBranchUtmMedium());
            utmParamsMap.put("utmContent", referralPrefs.getBranchUtmContent());
            utmParamsMap.put("utmSource", referralPrefs.getBranchUtmSource());
            utmParamsMap.put("utmTerm", referralPrefs.getBranchUtmTerm());
        } else {
            utmParamsMap.put("utmCampaign", referralPrefs.getUtmCampaign());
            utmParamsMap.put("utmMedium", referralPrefs.getUtmMedium());
            utmParamsMap.put("utmContent", referralPrefs.getUtmContent());
            utmParamsMap.put("utmSource", referralPrefs.getUtmSource());
            utmParamsMap.put("utmTerm", referralPrefs.getUtmTerm());
        }


        return utmParamsMap;

    }


    public static HashMap<String, String> getUtmAttributes() {
        // Returns the same map as getUtmParams, with no fallback.
        return getUtmParams();
    }
}
