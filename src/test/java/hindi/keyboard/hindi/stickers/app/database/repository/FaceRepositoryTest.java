/*
 * Checks that a Face with a server variant survives two trips. One trip saves it through
 * FaceRepository and reloads it after the app's DAO session is cleared; the other writes it to a
 * Parcel and reads it back. headWithServerVariant gives variant 5000 an image and a skin colour,
 * makes it the default and sets the active head id to 0.
 */
package hindi.keyboard.hindi.stickers.app.database.repository;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.database.Face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class FaceRepositoryTest {

    private static Face headWithServerVariant() {
        Face face = new Face();
        face.setFaceType("normal");
        face.setChinXDiff(3);
        face.setRemoteId(2L);
        // The image and skin-colour maps are keyed by variant id; both use 5000, the id also made
        // default, so lookups by the default find them.
        face.addVariantImageUrl(5000L, "/heads/5000.png", false);
        face.addSkinColor(5000L, "#c08060", false);
        face.setDefaultVariantId(5000L);
        face.setActiveHeadId(0L);
        return face;
    }

    @Test
    public void savedHeadComesBackWithItsVariantsAndChoice() {
        Face face = headWithServerVariant();
        FaceRepository.save(face);
        // Clearing the app-wide session drops the cached Face, so findById reads the stored
        // columns back. save has filled the local id used in that lookup.
        BobbleApp.getInstance().getDaoSession().clear();

        Face loaded = FaceRepository.findById(face.getLocalId());
        assertEquals("normal", loaded.getFaceType());
        assertEquals(Integer.valueOf(3), loaded.getChinXDiff());
        assertEquals(Long.valueOf(2L), loaded.getRemoteId());
        assertEquals("/heads/5000.png", loaded.getVariantImageUrls().get(5000L));
        assertEquals("#c08060", loaded.getSkinColors().get(5000L));
        assertEquals(Long.valueOf(5000L), loaded.getDefaultVariantId());
        assertEquals(Long.valueOf(0L), loaded.getActiveHeadId());
        // Feature points were never set and come back null, not as an empty map.
        assertNull(loaded.getFeaturePointsByVariant());
    }

    @Test
    public void headSurvivesAParcel() {
        Face face = headWithServerVariant();
        Parcel parcel = Parcel.obtain();
        face.writeToParcel(parcel, 0);
        // Rewinding to 0 after writing is needed; otherwise createFromParcel would start reading
        // at the end of the written data.
        parcel.setDataPosition(0);

        Face copy = Face.CREATOR.createFromParcel(parcel);
        // Recycling is done only after createFromParcel has read everything out of the parcel.
        parcel.recycle();
        assertEquals("/heads/5000.png", copy.getVariantImageUrls().get(5000L));
        assertEquals(Long.valueOf(5000L), copy.getDefaultVariantId());
        assertEquals(Long.valueOf(0L), copy.getActiveHeadId());
        assertEquals(Long.valueOf(2L), copy.getRemoteId());
    }
}
