/*
 * Maps each confidence level to the lowercase name the selector matches against a campaign's
 * stored confidence; any other level gives an empty string.
 */
package hindi.keyboard.hindi.stickers.app.intent;

import com.brirera.intent.ConfidenceLevel;

public final class ConfidenceFormatter {
    public static String confidenceName(ConfidenceLevel confidence) {
        switch (confidence) {
            case NoConfidence:
                return "no";
            case LowConfidence:
                return "low";
            case MediumConfidence:
                return "medium";
            case HighConfidence:
                return "high";
            default:
                return "";
        }
    }
}
