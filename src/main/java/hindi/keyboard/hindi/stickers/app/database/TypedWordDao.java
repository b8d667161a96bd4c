/*
 * Stores TypedWord objects, each a word and its language code, in the TYPED_WORD table through
 * greenDAO. The word text is itself the primary key, so keys come from the entity rather than from
 * SQLite's row id, and both columns are written and read as plain strings with no null handling.
 * Unlike the other DAOs here, it fills existing entities in place through setters and does not
 * keep the session.
 */
package hindi.keyboard.hindi.stickers.app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "TYPED_WORD".
*/
public class TypedWordDao extends AbstractDao<TypedWord, String> {

    public static final String TABLENAME = "TYPED_WORD";

    /**
     * Properties of entity TypedWord, for referencing column names.
    */
    public static class Properties {
        /**
         * The key property is a String, so TypedWord has no numeric id at all; a row is identified
         * by its word.
         */
        public final static Property Word = new Property(0, String.class, "word", true, "WORD");
        public final static Property LanguageCode = new Property(1, String.class, "languageCode", false, "LANGUAGE_CODE");
    }

    public TypedWordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // WORD is a TEXT primary key, so the table holds at most one row per word; a second row
        // with the same word violates that key. Both columns are NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"TYPED_WORD\" (" + //
                "\"WORD\" TEXT PRIMARY KEY NOT NULL ," + // 0: word
                "\"LANGUAGE_CODE\" TEXT NOT NULL );"); // 1: languageCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TYPED_WORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TypedWord entity) {
        stmt.clearBindings();
 
        // Both values are bound without null checks, since the columns are NOT NULL; a TypedWord
        // reaching this point needs a non-null word and language code.
        stmt.bindString(1, entity.getWord());
        stmt.bindString(2, entity.getLanguageCode());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TypedWord entity) {
        stmt.clearBindings();
 
        stmt.bindString(1, entity.getWord());
        stmt.bindString(2, entity.getLanguageCode());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Returns the word at the entity's starting offset, which doubles as its key.
        return cursor.getString(offset + 0);
    }    

    @Override
    public TypedWord readEntity(Cursor cursor, int offset) {
        TypedWord entity = new TypedWord( //
            cursor.getString(offset + 0), // word
            cursor.getString(offset + 1) // languageCode
        );
        return entity;
    }
    
    // The key is the word itself, so the row id is not used.
    @Override
    protected final String updateKeyAfterInsert(TypedWord entity, long rowId) {
        return entity.getWord();
    }
    
    /**
     * Returns the word as the key, or null for a null entity.
     */
    @Override
    public String getKey(TypedWord entity) {
        if(entity != null) {
            return entity.getWord();
        } else {
            return null;
        }
    }

    /**
     * Overwrites both fields of an existing TypedWord from the row, reading columns at the same
     * offsets as the constructor path above.
     */
    @Override
    public void readEntity(Cursor cursor, TypedWord entity, int offset) {
        entity.setWord(cursor.getString(offset + 0));
        entity.setLanguageCode(cursor.getString(offset + 1));
     }

    @Override
    public boolean hasKey(TypedWord entity) {
        // An entity counts as keyed as soon as its word is set, whether or not a row exists for it
        // yet.
        return entity.getWord() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
