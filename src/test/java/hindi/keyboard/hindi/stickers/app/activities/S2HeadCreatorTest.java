/*
 * Checks how S2HeadCreator.Companion picks a face's head picture. hasCachedHead reports whether
 * the file stored for a variant id exists on disk. getHeadPath returns the default variant's
 * server file while that file exists, and falls back to the face's own thumbnail otherwise or when
 * a type id is passed.
 */
package hindi.keyboard.hindi.stickers.app.activities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import hindi.keyboard.hindi.stickers.app.database.Face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class S2HeadCreatorTest {

    @Test
    public void aFacesPictureIsItsServerHeadOnlyWhileThatFileIsThere() throws IOException {
        S2HeadCreator.Companion creator = S2HeadCreator.Companion;
        // The temp file really exists on disk. Its path is what makes the variant count as cached
        // further down.
        File serverHead = File.createTempFile("2101", ".png");
        Face face = new Face();
        face.setLocalId(7301L);
        face.setThumbnailUrl("/faces/7301.png");
        face.setDefaultVariantId(2101L);
        face.setVariantImageUrls(new HashMap<>());
        // Appending ".missing" names a file that does not exist. The variant is then not cached,
        // and getHeadPath falls back to the thumbnail path.
        face.getVariantImageUrls().put(2101L, serverHead.getPath() + ".missing");
        assertFalse(creator.hasCachedHead(face, 2101L));
        assertEquals("/faces/7301.png", creator.getHeadPath(face));

        // With the existing path stored under the same variant id, both results flip without any
        // other field changing.
        face.getVariantImageUrls().put(2101L, serverHead.getPath());
        assertTrue(creator.hasCachedHead(face, 2101L));
        assertEquals(serverHead.getPath(), creator.getHeadPath(face));
        // Types up to 999 are drawn on the phone.
        assertEquals("/faces/7301.png", creator.getHeadPath(face, 999L));
    }
}
