/*
 * Holds a server-sent prompt's logo, colors, per-language text, line limit and impression
 * trackers, and turns them into display values. Text is resolved by language with an English
 * fallback, color strings are parsed into packed color ints with fixed defaults, and one call
 * fires every tracker at once.
 */
package hindi.keyboard.hindi.stickers.app.model;

import android.graphics.Color;

import java.util.HashMap;
import java.util.List;

public class SelectionPromptDetails {

    public String logoURL;
    public String backgroundColor;
    public String textColor;
    public HashMap<String, String> text;

    public int maxTextLines;

    public List<ImpressionTracker> impressionTrackers;

    /**
     * Resolves in order: the requested code, then "en", then an empty string, and a null code is
     * treated as "en". With text {"en":"Pick"}, both null and "hi" give "Pick".
     */
    public String getTextBasedOnLanguage(String language) {

        if (language == null) language = "en";

        if (this.text == null) return "";

        String selectionPromptDetails = this.text.get(language);

        if (selectionPromptDetails != null) return selectionPromptDetails;

        selectionPromptDetails = this.text.get("en");

        if (selectionPromptDetails != null) return selectionPromptDetails;

        return "";
    }

    public int getNormalisedTextColor() {

        try {

            if (this.textColor != null) return Color.parseColor(this.textColor);

        } catch (Exception e) {

            e.printStackTrace();
        }

        return Color.parseColor("#ffffff");
    }

    public int getNormalisedBackgroundColor() {

        try {

            if (this.backgroundColor != null) return Color.parseColor(this.backgroundColor);

        } catch (Exception e) {

            e.printStackTrace();
        }

        return Color.parseColor("#19398a");
    }

    public void logImpressions() {

        if (this.impressionTrackers != null) ImpressionTracker.logMultiple(this.impressionTrackers, null);
    }
}
