package hindi.keyboard.hindi.stickers.app.creators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import hindi.keyboard.hindi.stickers.app.analytics.BitmapCache2;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.StickerBackgroundEntity;
import hindi.keyboard.hindi.stickers.app.database.StickerCharacter;
import hindi.keyboard.hindi.stickers.app.database.StickerEntity;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerBackgroundRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerCharacterRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A sticker rendered with the user's head: the sticker's background, character and head layers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerInviteCreatorTest {

    private static String png(Context context, String name, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(context.getFilesDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void aStickerIsRenderedAtItsBackgroundsSize() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StickerBackgroundRepository.save(new StickerBackgroundEntity(11L, 110L, "park", null,
                png(context, "background", 600, 400, Color.GREEN), false, false, 0, true, null, null, null, false));
        StickerCharacterRepository.save(new StickerCharacter(12L, 120L, "dancer", null,
                png(context, "character", 600, 400, Color.TRANSPARENT), false, true, "male", 300f, 250f, 90f,
                0, 0, 0, 0, 90f, null, null, null, false, false, null, 1L, 300, null, null, null, null, null));
        StickerEntity sticker = new StickerEntity();
        sticker.setStickerRowId(13L);
        sticker.setType("image");
        sticker.setBackgroundId(11L);
        sticker.setCharacterId(12L);
        Face face = new Face();
        face.setLocalId(14L);
        face.setThumbnailUrl(png(context, "head", 100, 120, Color.YELLOW));
        face.setFaceOverNeckX(0.5f);
        face.setFaceOverNeckY(0.25f);
        Character character = new Character();
        character.setLocalId(15L);
        character.setGender("male");

        CountDownLatch rendered = new CountDownLatch(1);
        Uri[] result = new Uri[1];
        StickerInviteCreator.createInvite(face, character, sticker, "", false, false, 0L, uri -> {
            result[0] = uri;
            rendered.countDown();
        });

        assertTrue(rendered.await(20, TimeUnit.SECONDS));
        assertNotNull(result[0]);
        File file = new File(BitmapCache2.getInstance().getCacheDirectoryPath(), result[0].getLastPathSegment());
        assertTrue(file + " is missing", file.exists());
        Bitmap sticker600 = BitmapFactory.decodeFile(file.getAbsolutePath());
        assertEquals(600, sticker600.getWidth());
        assertEquals(400, sticker600.getHeight());
    }
}
