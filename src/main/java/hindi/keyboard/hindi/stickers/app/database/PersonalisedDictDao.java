/*
 * Maps PersonalisedDict objects to the PERSONALISED_DICT table through greenDAO's AbstractDao,
 * keyed by the word string. createTable and dropTable manage the table. The base class then calls
 * bindValues for writes and readKey or readEntity for reads. All of them share one layout: WORD is
 * cursor column 0 and binding 1, LANGUAGE_CODE is column 1 and binding 2, and FREQUENCY is column
 * 2 and binding 3. Since the word is the primary key, there is one row per word, whatever its
 * language code.
 */
package hindi.keyboard.hindi.stickers.app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/** 
 * DAO for table "PERSONALISED_DICT".
*/
public class PersonalisedDictDao extends AbstractDao<PersonalisedDict, String> {

    public static final String TABLENAME = "PERSONALISED_DICT";

    /**
     * Properties of entity PersonalisedDict.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Word = new Property(0, String.class, "word", true, "WORD");
        public final static Property LanguageCode = new Property(1, String.class, "languageCode", false, "LANGUAGE_CODE");
        /**
         * Frequency is declared with int.class, matching the INTEGER NOT NULL column in
         * createTable.
         */
        public final static Property Frequency = new Property(2, int.class, "frequency", false, "FREQUENCY");
    }


    public PersonalisedDictDao(DaoConfig config) {
        super(config);
    }
    
    public PersonalisedDictDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement is a no-op when the table already exists. Without it, a
        // repeated call throws an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PERSONALISED_DICT\" (" + //
                "\"WORD\" TEXT PRIMARY KEY NOT NULL ," + // 0: word
                "\"LANGUAGE_CODE\" TEXT ," + // 1: languageCode
                "\"FREQUENCY\" INTEGER NOT NULL );"); // 2: frequency
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PERSONALISED_DICT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PersonalisedDict entity) {
        // Earlier bindings are cleared first, so a null word or language code stays unbound and is
        // stored as NULL. A null word then breaks the NOT NULL primary key, and the insert fails.
        stmt.clearBindings();
 
        String word = entity.getWord();
        if (word != null) {
            stmt.bindString(1, word);
        }
 
        String languageCode = entity.getLanguageCode();
        if (languageCode != null) {
            stmt.bindString(2, languageCode);
        }
        // Frequency is bound unconditionally because an int cannot be null. For example, a
        // frequency of 5 is bound as the long 5 at position 3.
        stmt.bindLong(3, entity.getFrequency());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PersonalisedDict entity) {
        stmt.clearBindings();
 
        String word = entity.getWord();
        if (word != null) {
            stmt.bindString(1, word);
        }
 
        String languageCode = entity.getLanguageCode();
        if (languageCode != null) {
            stmt.bindString(2, languageCode);
        }
        stmt.bindLong(3, entity.getFrequency());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public PersonalisedDict readEntity(Cursor cursor, int offset) {
        PersonalisedDict entity = new PersonalisedDict( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // word
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // languageCode
            cursor.getInt(offset + 2) // frequency
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PersonalisedDict entity, int offset) {
        entity.setWord(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setLanguageCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // No null check is made on frequency, unlike the text columns, because the column is
        // declared NOT NULL.
        entity.setFrequency(cursor.getInt(offset + 2));
     }
    
    @Override
    protected final String updateKeyAfterInsert(PersonalisedDict entity, long rowId) {
        return entity.getWord();
    }
    
    @Override
    public String getKey(PersonalisedDict entity) {
        if(entity != null) {
            return entity.getWord();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PersonalisedDict entity) {
        // Dereferences the entity, so a null entity must not be passed here, unlike getKey.
        return entity.getWord() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
