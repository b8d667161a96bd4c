/*
 * Pairs an animation id with optional text, and defines an equality check that matches entries on
 * both values.
 */
package hindi.keyboard.hindi.stickers.app.model;

public class RecentGif {

    private long bobbleAnimationId ;
    private String otfText ;

    public RecentGif(long bobbleAnimationId, String otfText){
        this.bobbleAnimationId = bobbleAnimationId;
        this.otfText = otfText ;
    }


    public long getBobbleAnimationId() {
        return bobbleAnimationId;
    }

    public void setBobbleAnimationId(long bobbleAnimationId) {
        this.bobbleAnimationId = bobbleAnimationId;
    }

    public String getOtfText() {
        return otfText;
    }

    public void setOtfText(String otfText) {
        this.otfText = otfText;
    }

    @Override
    public boolean equals(Object obj) {

        // The ids must match first. The texts are then compared ignoring case, but if either text
        // is null the pair counts as equal. For example, (5, "Hi") equals (5, "hi") and (5, null),
        // but not (5, "Bye") or (6, "Hi").
        if (obj instanceof RecentGif) {
            if (this.bobbleAnimationId ==((RecentGif) obj).getBobbleAnimationId()) {
                if(getOtfText() !=null && ((RecentGif) obj).getOtfText() !=null) {
                    if (getOtfText().equalsIgnoreCase(((RecentGif) obj).getOtfText())) {
                        return true ;
                    } else {
                        return false;
                    }
                } else {
                    return true ;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
