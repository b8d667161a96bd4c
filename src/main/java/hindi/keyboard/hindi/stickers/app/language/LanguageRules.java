/*
 * Subclasses fill two lists of character ranges that decide whether text belongs to a script:
 * acceptsAll requires every character to fall in some charMatchers range, and acceptsLead rejects
 * text whose first character falls in any leadMatchers range. Both return false for empty text.
 */
package hindi.keyboard.hindi.stickers.app.language;

import hindi.keyboard.hindi.stickers.app.util.IntRange;

import java.util.ArrayList;

public abstract class LanguageRules {

    protected ArrayList<IntRange> charMatchers;
    protected ArrayList<IntRange> leadMatchers;

    public LanguageRules(){
        charMatchers = new ArrayList<>();
        leadMatchers = new ArrayList<>();
    }

    /**
     * Stops at the first character that no range contains, so "ab" fails at index 1 when the only
     * range covers just 'a'.
     */
    public boolean acceptsAll(String text){
        if (text.length() == 0){
            return false;
        }

        for (int i = 0; i < text.length(); i++){
            boolean matched = false;
            for (IntRange range: charMatchers){
                if (range.contains(text.charAt(i))){
                    matched = true;
                    break;
                }
            }
            if (!matched){
                return false;
            }
        }
        return true;
    }

    // the first character is accepted only if no lead matcher contains it
    public boolean acceptsLead(String text){
        if (text == null || text.length() == 0){
            return false;
        }

        char c = text.charAt(0);
        for (IntRange range: leadMatchers){
            if (range.contains(c)){
                return false;
            }
        }
        return true;
    }
}
