package hindi.keyboard.hindi.stickers.app.database;

import android.app.Application;

import org.greenrobot.greendao.database.Database;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import hindi.keyboard.hindi.stickers.app.model.TemplateResourceModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerDaoTest {

    private DaoSession session;

    @Before
    public void openFreshDatabase() {
        Database db = new DaoMaster.OpenHelper(RuntimeEnvironment.getApplication(), null) {
        }.getWritableDb();
        session = new DaoMaster(db).newSession();
    }

    @Test
    public void stickerComesBackWithItsWigHeadAndUsedCopyColumns() {
        StickerEntity sticker = new StickerEntity();
        sticker.setType("normal");
        sticker.setCategoryId(4L);
        sticker.setWigId(11L);
        sticker.setBobbleType(1004L);
        sticker.setEnabled(true);
        sticker.setUsedFlag(1L);
        sticker.setFilterJson("{\"filterProperties\":{}}");
        long id = session.getStickerDao().insert(sticker);
        session.clear();

        StickerEntity loaded = session.getStickerDao().load(id);
        assertEquals(Long.valueOf(11L), loaded.getWigId());
        assertNull(loaded.getWigV2Id());
        assertEquals(Long.valueOf(1004L), loaded.getBobbleType());
        assertEquals("{\"filterProperties\":{}}", loaded.getFilterJson());
        assertTrue(session.getStickerDao().hasStickers(4L));
        List<StickerEntity> used = session.getStickerDao().queryBuilder()
                .where(StickerDao.Properties.usedFlagColumn.eq(1L))
                .where(StickerDao.Properties.headVisibleColumn.eq(true)).list();
        assertEquals(1, used.size());
    }

    @Test
    public void headKeepsItsOriginAndRefererColumnsApart() {
        Character character = new Character();
        character.setName("Asha");
        character.setGender("female");
        character.setOriginCharacterId(21L);
        character.setRefererCharacterId(22L);
        character.setOriginPhoneId(23L);
        character.setRefererPhoneId(24L);
        character.setPayloadCharacterId(25L);
        long id = session.getCharacterDao().insert(character);
        session.clear();

        Character loaded = session.getCharacterDao().load(id);
        assertEquals(Long.valueOf(21L), loaded.getOriginCharacterId());
        assertEquals(Long.valueOf(22L), loaded.getRefererCharacterId());
        assertEquals(Long.valueOf(23L), loaded.getOriginPhoneId());
        assertEquals(Long.valueOf(24L), loaded.getRefererPhoneId());
        // The head suggestion it was saved from finds it, as the add-suggested-head dialog looks it up.
        assertEquals(1, session.getCharacterDao().queryBuilder().where(CharacterDao.Properties.HeadSuggestionId.eq(25L)).list().size());
    }

    @Test
    public void templateKeepsItsDownloadedAndSeenTimesApart() {
        Template story = story(null);
        long id = session.getTemplateDao().insert(story);
        session.clear();

        Template loaded = session.getTemplateDao().load(id);
        assertEquals(new Date(1000L), loaded.getDownloadedAt());
        assertEquals(new Date(2000L), loaded.getModifiedAt());
    }

    @Test
    public void storedTemplateAndItsCopyHashAlike() {
        Template stored = story(5L);
        stored.attach(session);
        Template copy = (Template) stored.clone();
        assertEquals(stored, copy);
        assertEquals(stored.hashCode(), copy.hashCode());
    }

    @Test
    public void modelsOfOneTemplateHashAlike() {
        TemplateResourceModel first = new TemplateResourceModel();
        first.setTemplate(story(5L));
        TemplateResourceModel second = new TemplateResourceModel();
        second.setTemplate(story(5L));
        second.setCharacters(Collections.singletonList(new Character()));
        assertEquals(first, second);
        assertEquals(first.hashCode(), second.hashCode());
    }

    /** Server template 301, downloaded at 1000 ms and seen at 2000 ms. */
    private static Template story(Long localId) {
        return new Template(localId, 301L, "comic", 1, null, null, "Hello", null, false, "comic", true,
                null, null, null, null, new Date(1000L), false, null, null, null, null, null,
                new Date(2000L), null, null, null);
    }
}
