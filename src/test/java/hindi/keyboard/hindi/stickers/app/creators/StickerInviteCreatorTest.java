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
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.StickerBackgroundEntity;
import hindi.keyboard.hindi.stickers.app.database.StickerCharacter;
import hindi.keyboard.hindi.stickers.app.database.StickerEntity;
import hindi.keyboard.hindi.stickers.app.database.TextStyle;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerBackgroundRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerCharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.TextStyleRepository;
import hindi.keyboard.hindi.stickers.app.util.BitmapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A sticker rendered with the user's head: the sticker's background, character and head layers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerInviteCreatorTest {

    /** A picture file of one colour in the app's files folder. */
    public static String png(Context context, String name, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(context.getFilesDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** A sticker of a downloaded pack: a green background and a transparent character whose face sits at (300, 250). */
    public static StickerEntity sticker(Context context) throws Exception {
        StickerBackgroundRepository.save(new StickerBackgroundEntity(11L, 110L, "park", null,
                png(context, "background", 600, 400, Color.GREEN), false, false, 0, true, null, null, null, false));
        StickerCharacterRepository.save(new StickerCharacter(12L, 120L, "dancer", null,
                png(context, "character", 600, 400, Color.TRANSPARENT), false, true, "male", 300f, 250f, 90f,
                0, 0, 600, 100, 90f, null, null, null, false, false, null, 1L, 300, null, null, null, null, null));
        StickerEntity sticker = new StickerEntity();
        sticker.setStickerRowId(13L);
        sticker.setType("image");
        sticker.setBackgroundId(11L);
        sticker.setCharacterId(12L);
        return sticker;
    }

    /** A head whose picture is a yellow face. */
    private static Face face(Context context) throws Exception {
        Face face = new Face();
        face.setLocalId(14L);
        face.setThumbnailUrl(png(context, "head", 100, 120, Color.YELLOW));
        face.setFaceOverNeckX(0.5f);
        face.setFaceOverNeckY(0.25f);
        return face;
    }

    private static Character character() {
        Character character = new Character();
        character.setLocalId(15L);
        character.setGender("male");
        return character;
    }

    private static Uri render(Face face, Character character, StickerEntity sticker, String text) throws Exception {
        CountDownLatch rendered = new CountDownLatch(1);
        Uri[] result = new Uri[1];
        StickerInviteCreator.createInvite(face, character, sticker, text, false, false, 0L, uri -> {
            result[0] = uri;
            rendered.countDown();
        });
        assertTrue(rendered.await(20, TimeUnit.SECONDS));
        return result[0];
    }

    private static boolean hasColor(Bitmap bitmap, int color) {
        for (int y = 0; y < bitmap.getHeight(); y += 4) {
            for (int x = 0; x < bitmap.getWidth(); x += 4) {
                if (bitmap.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aStickerIsRenderedAtItsBackgroundsSize() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Uri result = render(face(context), character(), sticker(context), "");

        assertNotNull(result);
        File file = new File(BitmapCache2.getInstance().getCacheDirectoryPath(), result.getLastPathSegment());
        assertTrue(file + " is missing", file.exists());
        Bitmap sticker600 = BitmapFactory.decodeFile(file.getAbsolutePath());
        assertEquals(600, sticker600.getWidth());
        assertEquals(400, sticker600.getHeight());
    }

    @Test
    public void aStickerWithTypedTextIsRenderedInTheDefaultFont() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A text style whose font the app doesn't hold: the text is drawn in the bundled Roboto.
        TextStyleRepository.save(new TextStyle(16L, 60, "#000000", false, false, false, null, null, null, null, null, null,
                false, null, null, null, null, null, null, null, null, false, 1f, 0f, 99L));
        StickerEntity sticker = sticker(context);
        ReflectionHelpers.setField(sticker, "textStyleId", 16L);

        assertNotNull(render(face(context), character(), sticker, "Hello"));
    }

    @Test
    public void theStickerBitmapIsTheStickerWithTheCurrentHeadOrTheOneAlreadyDrawn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A saved head, made the current one as the head editor does.
        Face face = face(context);
        FaceRepository.save(face);
        Character character = character();
        character.setCharacterName("");
        character.setCharacterCategoryId(1L);
        character.setFaceId(face.getLocalId());
        CharacterRepository.save(character);
        HeadManager.getInstance().setHead(character.getLocalId(), "personal", "");

        Bitmap drawn = BitmapUtils.createStickerBitmap(context, sticker(context), "");
        assertEquals(600, drawn.getWidth());
        assertTrue("the background", hasColor(drawn, Color.GREEN));
        assertTrue("the head", hasColor(drawn, Color.YELLOW));

        // A sticker a screen drew is handed in by its file's key and taken as it is.
        Bitmap red = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        BitmapCache2.getInstance().putBitmap("shown_sticker", red);
        Bitmap shown = BitmapUtils.createStickerBitmap(context, sticker(context), "shown_sticker");
        assertEquals(50, shown.getWidth());
        assertEquals(Color.RED, shown.getPixel(25, 25));
    }

    @Test
    public void twoStickersWithoutAServerIdAreEachRenderedOnTheirOwnBackground() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Face face = face(context);
        Character character = character();
        StickerEntity green = sticker(context);
        StickerBackgroundRepository.save(new StickerBackgroundEntity(21L, 210L, "sea", null,
                png(context, "background_blue", 600, 400, Color.BLUE), false, false, 0, true, null, null, null, false));
        StickerEntity blue = sticker(context);
        blue.setStickerRowId(23L);
        blue.setBackgroundId(21L);

        render(face, character, green, "");
        Uri result = render(face, character, blue, "");

        File file = new File(BitmapCache2.getInstance().getCacheDirectoryPath(), result.getLastPathSegment());
        assertTrue(hasColor(BitmapFactory.decodeFile(file.getAbsolutePath()), Color.BLUE));
    }
}
