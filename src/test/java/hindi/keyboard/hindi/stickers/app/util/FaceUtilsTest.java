/*
 * Checks FaceUtils helpers in several groups. One group parses and encodes face feature points.
 * Another decides whether a Face can be edited, and the rest convert colour strings and read
 * version numbers for tone support. Parsing and encoding are tested as a round trip, so a change
 * to either side must keep the other readable.
 */
package hindi.keyboard.hindi.stickers.app.util;

import android.graphics.Point;

import hindi.keyboard.hindi.stickers.app.database.Face;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FaceUtilsTest {

    @Test
    public void featurePointsAreScaledThenMovedAndReadBackAsWritten() {
        // Both [x, y] pairs and x/y objects are read; each x is scaled by 2.0 and moved by 1, and
        // each y by 0.5 and 0. So (10, 20) gives (21, 10) and (3, 4) gives (7, 2).
        List<Point> points = FaceUtils.parseFeaturePoints("[[10, 20], {\"x\": 3, \"y\": 4}]", 2.0, 0.5, 1f, 0f);
        assertEquals(Arrays.asList(new Point(21, 10), new Point(7, 2)), points);

        ArrayList<Point> edited = new ArrayList<>(Arrays.asList(new Point(5, 6), new Point(-1, 0)));
        // With scale 1 and offsets 0, encoding then parsing returns the same points, negative
        // coordinates included.
        assertEquals(edited, FaceUtils.parseFeaturePoints(FaceUtils.encodeFeaturePoints(edited), 1, 1, 0, 0));
    }

    @Test
    public void badFeaturePointsGiveNoPoints() {
        // Invalid JSON and null both give an empty list rather than null or an exception.
        assertTrue(FaceUtils.parseFeaturePoints("not json", 1, 1, 0, 0).isEmpty());
        assertTrue(FaceUtils.parseFeaturePoints(null, 1, 1, 0, 0).isEmpty());
    }

    @Test
    public void onlyAFaceWithPointsAndItsLayerOnThePhoneCanBeEdited() throws IOException {
        // A real temporary file serves as the layer, so the existence check can succeed.
        File layer = File.createTempFile("bitmapCombination", ".png");
        Face face = new Face();
        face.setFaceFeaturesPoints("[[10, 20], [30, 40]]");
        face.setFaceTag(layer.getPath());
        assertTrue(FaceUtils.isValid(face));

        // A face tag path pointing to no file makes the face invalid even when its points are
        // present.
        face.setFaceTag(layer.getPath() + ".gone");
        assertFalse(FaceUtils.isValid(face));
        face.setFaceTag(layer.getPath());
        face.setFaceFeaturesPoints(null);
        assertFalse(FaceUtils.isValid(face));
        // A null face is rejected rather than throwing.
        assertFalse(FaceUtils.isValid(null));
    }

    @Test
    public void toneColoursAreNormalisedAndChannelsSwapped() {
        // Bare lowercase hex gains a # and is upper-cased; "255, 128, 0" is read as decimal
        // channels and gives #FF8000.
        assertEquals("#A1B2C3", FaceUtils.toToneColor("a1b2c3"));
        assertEquals("#FF8000", FaceUtils.parseColor("255, 128, 0"));
        // Five hex digits are not a colour, so the result is null.
        assertNull(FaceUtils.parseColor("#12345"));
        // The first and last channels trade places while the middle one stays.
        assertEquals("#C3B2A1", FaceUtils.swapColorChannels("#A1B2C3"));
        assertEquals("A1B2C3", FaceUtils.toHexColor("#a1b2c3"));
    }

    @Test
    public void onlyNewFaceVersionsCarryTheirOwnTones() {
        // Version "3" carries its own tones and "2" does not.
        assertTrue(FaceUtils.hasVersionTone("3"));
        assertTrue(!FaceUtils.hasVersionTone("2"));
        // A non-numeric version gives false instead of throwing.
        assertTrue(!FaceUtils.supportsToneSubstitution("not a version"));
    }
}
