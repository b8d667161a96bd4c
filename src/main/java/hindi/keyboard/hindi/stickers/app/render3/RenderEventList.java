/*
 * Wraps the list it is given without copying it, so changes the caller makes to that list show
 * through getSamples().
 */
package hindi.keyboard.hindi.stickers.app.render3;

import java.util.ArrayList;

/**
 * The render timings of a keyboard session.
 */
public class RenderEventList {

    private final ArrayList<RenderRecord> samples;

    public RenderEventList(ArrayList<RenderRecord> samples) {
        this.samples = samples;
    }

    public ArrayList<RenderRecord> getSamples() {
        return samples;
    }
}
