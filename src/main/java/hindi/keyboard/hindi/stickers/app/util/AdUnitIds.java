/*
 * Maps an ad network, feature, placement, ad type and share target to the ad unit id to request.
 * getAdUnitId returns fixed AdX unit paths for native and banner on builds not installed from the
 * store. Otherwise it reads the id stored in AdsPrefs. getSdkAdUnitId is a separate hard-coded
 * table for the AdX and AppNext networks, and it returns an empty string for any other network.
 */
package hindi.keyboard.hindi.stickers.app.util;

import hindi.keyboard.hindi.stickers.app.prefs.AdsPrefs;

/**
 * Ad placement ids per network, feature and ad type.
 * */
public final class AdUnitIds {

    /**
     * Network and type are compared ignoring case here, so "adxsdk" with "NATIVE" still gets the
     * fixed path. Every other combination, including AdX with an interstitial type, goes to the
     * stored placement.
     */
    public static String getAdUnitId(String network, String featureName, String placementName, String type, Constants.ShareTarget adTarget) {
        if (!AppUtils.isInstalledFromStore()) {
            if (network.equalsIgnoreCase("AdXSDK")) {
                if(type.equalsIgnoreCase("native"))
                    return "/6499/example/native";
                else if(type.equalsIgnoreCase("banner"))
                    return "/6499/example/banner";
            }
        }

        // On store installs this is the only path, so the id comes from AdsPrefs, looked up with
        // all five arguments.
        return AdsPrefs.getInstance().getPlacementValue(network, featureName, placementName, type, adTarget);
    }

    /**
     * Unlike getAdUnitId, network, type and featureName are matched with case-sensitive equals and
     * switch, so "adxsdk" yields an empty string. A null network, type or featureName throws, as
     * equals and a switch on a null String do.
     */
    public static String getSdkAdUnitId(String network, String featureName, String placementName, String type, Constants.ShareTarget adTarget) {
        if(network.equals("AdXSDK")) {
            // AdX knows only native and banner; any other type skips both branches and ends at the
            // final empty-string return.
            if(type.equals("native")){
                switch (featureName) {
                    case "suggestion_drawer":
                        return "YOUR_ADX_NATIVE_UNIT_5";
                    case "buggy":
                        // When buggy has a target other than APP or KEYBOARD, for example null, it
                        // breaks out here and gets the shared native unit below.
                        if(adTarget == Constants.ShareTarget.APP)
                            return "YOUR_ADX_NATIVE_UNIT_8";
                        else if(adTarget == Constants.ShareTarget.KEYBOARD)
                            return "YOUR_ADX_NATIVE_UNIT_9";
                        break;
                    case "stickers":
                        if(adTarget == Constants.ShareTarget.APP)
                            return "YOUR_ADX_NATIVE_UNIT_1";
                        else if(adTarget == Constants.ShareTarget.KEYBOARD)
                            return "YOUR_ADX_NATIVE_UNIT_2";
                    case "gifs":
                        if(adTarget == Constants.ShareTarget.APP)
                            return "YOUR_ADX_NATIVE_UNIT_3";
                        else if(adTarget == Constants.ShareTarget.KEYBOARD)
                            return "YOUR_ADX_NATIVE_UNIT_4";
                        break;
                    case "stories":
                        return "YOUR_ADX_NATIVE_UNIT_7";
                    // themes always gets the shared native unit, since it breaks without
                    // returning.
                    case "themes":
                        break;
                    // An unlisted feature such as "settings" returns an empty string here instead
                    // of the shared unit.
                    default:
                        return "";
                }
                // shared native unit for the cases above that did not return
                return "YOUR_ADX_NATIVE_UNIT_6";
            }
            else if(type.equals("banner")){
                switch (featureName) {
                    // quick_reply, themes, languages, settings and clipboard ignore adTarget; only
                    // gifs and stickers are split by it.
                    case "quick_reply":
                            return "YOUR_ADX_BANNER_UNIT_8";
                    case "gifs":
                        if(adTarget == Constants.ShareTarget.APP)
                            return "YOUR_ADX_BANNER_UNIT_3";
                        else if(adTarget == Constants.ShareTarget.KEYBOARD)
                            return "YOUR_ADX_BANNER_UNIT_4";
                    case "stickers":
                        if(adTarget == Constants.ShareTarget.APP)
                            return "YOUR_ADX_BANNER_UNIT_1";
                        else if(adTarget == Constants.ShareTarget.KEYBOARD)
                            return "YOUR_ADX_BANNER_UNIT_2";
                    case "themes":
                        return "YOUR_ADX_BANNER_UNIT_5";
                    case "languages":
                        return "YOUR_ADX_BANNER_UNIT_6";
                    case "settings":
                        return "YOUR_ADX_BANNER_UNIT_7";
                    case "clipboard":
                        return "YOUR_ADX_BANNER_UNIT_9";
                    default:
                        return "";
                }

            }
        }
        else if (network.equals("AppNextSDK")) {
            // AppNext switches on featureName alone; type, placementName and adTarget matter only
            // inside the cases that test them. Placement and the themes type are checked ignoring
            // case, while gifs and stickers check the type exactly.
            switch (featureName) {
                case "languages":
                     return "APPNEXT_PLACEMENT_ID_18";
                case "settings":
                    return "APPNEXT_PLACEMENT_ID_09";
                case "suggestion_drawer":
                    return "APPNEXT_PLACEMENT_ID_08";
                case "emoji_number_row":
                    return "APPNEXT_PLACEMENT_ID_17";
                case "AppRecommendation":
                    return "APPNEXT_PLACEMENT_ID_14";
                case "quick_reply":
                    return "APPNEXT_PLACEMENT_ID_15";
                case "ad_search":
                    return "APPNEXT_PLACEMENT_ID_16";
                case "app_discovery":
                    // Under app_discovery, any other placementName, including an empty one, gets
                    // ID_03.
                    if (placementName.equalsIgnoreCase("app_discovery_category_apps"))
                        return "APPNEXT_PLACEMENT_ID_01";
                    else if (placementName.equalsIgnoreCase("app_discovery_suggested_apps"))
                        return "APPNEXT_PLACEMENT_ID_02";
                    else
                        return "APPNEXT_PLACEMENT_ID_03";
                case "themes":
                    if (type.equalsIgnoreCase("native"))
                        return "APPNEXT_PLACEMENT_ID_06";
                    else if (type.equalsIgnoreCase("banner"))
                        return "APPNEXT_PLACEMENT_ID_07";
                    // otherwise falls through to the shared lookups below
                case "buggy":
                    if (adTarget == Constants.ShareTarget.APP)
                        return "APPNEXT_PLACEMENT_ID_23";
                    else if (adTarget == Constants.ShareTarget.KEYBOARD)
                        return "APPNEXT_PLACEMENT_ID_24";
                // Trace: placementName "quick_search_other" matches none of the four, so control
                // leaves this block and continues into smart_search, which returns ID_16.
                case "quick_search": {
                    if (placementName.equalsIgnoreCase("quick_search_launcher")) {
                        return "APPNEXT_PLACEMENT_ID_27";
                    } else if (placementName.equalsIgnoreCase("quick_search_playstore")) {
                        return "APPNEXT_PLACEMENT_ID_28";
                    } else if (placementName.equalsIgnoreCase("quick_search_appstore")) {
                        return "APPNEXT_PLACEMENT_ID_25";
                    } else if (placementName.equalsIgnoreCase("quick_search_browser")) {
                        return "APPNEXT_PLACEMENT_ID_26";
                    }
                }
                // Every path in this block returns, so no case above reaches gifs.
                case "smart_search": {
                    if (placementName.equalsIgnoreCase("smart_search_browser")) {
                        return "APPNEXT_PLACEMENT_ID_29";
                    } else if (placementName.equalsIgnoreCase("smart_search_playstore")) {
                        return "APPNEXT_PLACEMENT_ID_30";
                    } else if (placementName.equalsIgnoreCase("smart_search_pre_fetch")) {
                        return "APPNEXT_PLACEMENT_ID_31";
                    } else
                        return "APPNEXT_PLACEMENT_ID_16";
                }
                // Trace for gifs: native with APP gives ID_10. Native with a null target drops to
                // the banner lookup, misses both targets there too and gets ID_09. A type such as
                // "video" gets ID_09 at once. Banner gives ID_12 or ID_13, depending on the
                // target.
                case "gifs":
                    if (type.equals("native")) {
                        if (adTarget == Constants.ShareTarget.APP)
                            return "APPNEXT_PLACEMENT_ID_10";
                        else if (adTarget == Constants.ShareTarget.KEYBOARD)
                            return "APPNEXT_PLACEMENT_ID_11";
                    } else if (!type.equals("banner")) {
                        return "APPNEXT_PLACEMENT_ID_09";
                    }
                    if (adTarget == Constants.ShareTarget.APP)
                        return "APPNEXT_PLACEMENT_ID_12";
                    else if (adTarget == Constants.ShareTarget.KEYBOARD)
                        return "APPNEXT_PLACEMENT_ID_13";
                    return "APPNEXT_PLACEMENT_ID_09";
                // Same shape as gifs, but the fallback is an empty string. Stickers with native
                // and KEYBOARD gives ID_20, while an unknown type, or an unknown target, gives "".
                case "stickers":
                    if (type.equals("native")) {
                        if (adTarget == Constants.ShareTarget.APP)
                            return "APPNEXT_PLACEMENT_ID_19";
                        else if (adTarget == Constants.ShareTarget.KEYBOARD)
                            return "APPNEXT_PLACEMENT_ID_20";
                    } else if (!type.equals("banner")) {
                        return "";
                    }
                    if (adTarget == Constants.ShareTarget.APP)
                        return "APPNEXT_PLACEMENT_ID_21";
                    else if (adTarget == Constants.ShareTarget.KEYBOARD)
                        return "APPNEXT_PLACEMENT_ID_22";
                    return "";
                case "stories":
                    return "APPNEXT_PLACEMENT_ID_04";
                case "clipboard":
                    return "APPNEXT_PLACEMENT_ID_05";
            }
        }
        // Reached for any other network, for AdX with a type other than native or banner, and for
        // an AppNext feature that has no case.
        return "";
    }
}
