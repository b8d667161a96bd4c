/*
 * Stat subtype holding two sticker ids and picking one by the character name that HeadManager
 * reports.
 */
package hindi.keyboard.hindi.stickers.app.stats.ModelClasses;

import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;

public class HeadUsage extends Stat {

    long maleStickerId;
    long femaleStickerId;

    public long getFemaleStickerId() {
        return femaleStickerId;
    }

    public void setFemaleStickerId(long femaleStickerId) {
        this.femaleStickerId = femaleStickerId;
    }

    public long getMaleStickerId() {
        return maleStickerId;
    }

    public void setMaleStickerId(long maleStickerId) {
        this.maleStickerId = maleStickerId;
    }

    /**
     * Returns maleStickerId when the name equals "male" ignoring case, e.g. "Male" or "MALE"; any
     * other name gives femaleStickerId.
     */
    public long getReleventStickerId(){
        return  HeadManager.getInstance().getCharacterName().equalsIgnoreCase("male") ? maleStickerId : femaleStickerId;
    }
}
