/*
 * Opens a new in-memory greenDAO database before each test and checks the DAOs against the schema.
 * The DaoSession made from DaoMaster gives every registered DAO. The tests write records, clear
 * the session's identity scope so the next load reads from SQL, and then check the values through
 * the entity getters.
 */
package hindi.keyboard.hindi.stickers.app.database;

import android.app.Application;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DaoMasterTest {

    private DaoSession session;

    @Before
    public void openFreshDatabase() {
        // An in-memory database: the helper creates every table through DaoMaster.OpenHelper.onCreate.
        Database db = new DaoMaster.OpenHelper(RuntimeEnvironment.getApplication(), null) {
        }.getWritableDb();
        session = new DaoMaster(db).newSession();
    }

    @Test
    public void everyRegisteredDaoReadsItsFreshTable() {
        // 46 is the number of DAOs the session registers; adding or removing an entity changes it,
        // and this count must follow.
        assertEquals(46, session.getAllDaos().size());
        for (AbstractDao<?, ?> dao : session.getAllDaos()) {
            // SELECT of every column the DAO names: fails when createTable and Properties disagree.
            assertEquals(dao.getTablename(), 0, dao.loadAll().size());
        }
    }

    @Test
    public void languageRecordComesBackFromAllSeventyTwoColumns() {
        KeyboardLanguageRecord record = new KeyboardLanguageRecord();
        record.setLanguageId(2);
        record.setLanguageCode("hi");
        record.setTransliterationMappingV1FileUrl("https://example.invalid/v1");
        record.setAutoCorrectThresholdHigh(0.75f);
        record.setInTransliteration(true);
        record.setIndexOrder(3);
        record.setTransliterationCharacterMappingFileChecksum("abc123");
        // insert returns the row id used by load below. clear drops the cached entity, so load
        // builds a new object from the stored columns.
        long id = session.getBrireRaLanguageDao().insert(record);
        session.clear();

        KeyboardLanguageRecord loaded = session.getBrireRaLanguageDao().load(id);
        // Several getters read the columns under other names. getTitle gives back the language
        // code, getPrimaryTransliterationUrl the v1 mapping URL, and isTransliterationMode the
        // in-transliteration flag.
        assertEquals("hi", loaded.getTitle());
        assertEquals("https://example.invalid/v1", loaded.getPrimaryTransliterationUrl());
        assertEquals(0.75f, loaded.getAutoCorrectThresholdHigh(), 0f);
        assertEquals(true, loaded.isTransliterationMode());
        // Columns never set come back as defaults: false for downloaded and null for the
        // dictionary URL.
        assertFalse(loaded.isDownloaded());
        assertEquals(3, loaded.getIndexOrder());
        assertEquals("abc123", loaded.getTransliterationCharacterMappingFileChecksum());
        assertNull(loaded.getDictionaryUrl());
    }

    @Test
    public void campaignsAreFoundByIntentAndConfidence() {
        CampaignEntity campaign = new CampaignEntity();
        campaign.setId(7);
        campaign.setTitle("greeting");
        campaign.setPath("high,medium");
        campaign.setRating(2.5f);
        // insertOrReplace with explicit ids 7 and 8. setTitle fills the IntentName column and
        // setPath the Confidence column that the query below filters on.
        session.getCampaignDao().insertOrReplace(campaign);
        CampaignEntity other = new CampaignEntity();
        other.setId(8);
        other.setTitle("greeting");
        other.setPath("low");
        session.getCampaignDao().insertOrReplace(other);

        // The where and whereOr calls are combined with AND: intent "greeting" and a confidence
        // that is null or contains "high". Row 7 ("high,medium") matches, while row 8 ("low") does
        // not.
        List<CampaignEntity> found = session.getCampaignDao().queryBuilder()
                .where(CampaignDao.Properties.IntentName.eq("greeting"))
                .whereOr(CampaignDao.Properties.Confidence.isNull(), CampaignDao.Properties.Confidence.like("%high%"))
                .list();
        assertEquals(1, found.size());
        assertEquals(7, found.get(0).getId());
        assertEquals(2.5f, found.get(0).getRating(), 0f);
    }
}
