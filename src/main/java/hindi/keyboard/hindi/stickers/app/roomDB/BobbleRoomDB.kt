/*
 * Builds and hands out one shared Room database that exposes the DAOs declared below. getInstance
 * simply delegates to getDatabase, which creates the database on first call using the application
 * context from BobbleApp and returns the cached object on every later call. The companion's
 * instance field is the only state, and callers reach each DAO through the object it holds.
 */
package hindi.keyboard.hindi.stickers.app.roomDB

import androidx.room.Room
import androidx.room.RoomDatabase
import com.android.inputmethod.keyboard.gifMovies.dao.MovieGifDao
import com.android.inputmethod.keyboard.gifMovies.dao.RecentGifMoviesDao
import com.android.inputmethod.keyboard.roomDB.dao.ServerFontsDao
import com.brirera.youmoji.YouMojiDao
import hindi.keyboard.hindi.stickers.app.BobbleApp
import hindi.keyboard.hindi.stickers.app.poptext.PopTextFontDao
import hindi.keyboard.hindi.stickers.app.roomDB.dao.ClipboardDao
import hindi.keyboard.hindi.stickers.app.roomDB.dao.LayoutsDao
import hindi.keyboard.hindi.stickers.app.roomDB.dao.MoodDao
import hindi.keyboard.hindi.stickers.app.roomDB.dao.PhraseDao
import hindi.keyboard.hindi.stickers.app.roomDB.dao.ThemePromptsDao

/**
 * Room generates the concrete subclass and the body of each abstract DAO getter from this
 * declaration.
 */
abstract class BobbleRoomDB : RoomDatabase() {
    abstract fun getPhraseDao(): PhraseDao
    abstract fun getClipboardDao(): ClipboardDao
    abstract fun getMovieGifDao(): MovieGifDao
    abstract fun getRecentGifMoviesDao(): RecentGifMoviesDao
    abstract fun getLayoutsDao(): LayoutsDao
    abstract fun getYoumojiDao(): YouMojiDao
    abstract fun getPopTextFontDao(): PopTextFontDao
    abstract fun getMoodDao(): MoodDao
    abstract fun getThemePromptsDao(): ThemePromptsDao
    abstract fun getServerFontsDao(): ServerFontsDao

    companion object {
        /**
         * Null until the first getDatabase call fills it; after that the same object is returned.
         */
        private var instance: BobbleRoomDB? = null


        @JvmStatic
        fun getInstance(): BobbleRoomDB = getDatabase()

        @JvmStatic
        fun getDatabase(): BobbleRoomDB {
            // allowMainThreadQueries lets DAO calls run on the UI thread without Room throwing.
            // The registered migrations chain schema 1 up to 13, and Room picks the path from the
            // old and new versions, so the order they are added in does not matter.
            if (instance == null) {
                val bobbleApp = BobbleApp.getInstance()
                // Initialise our instance of the DB
                instance = Room.databaseBuilder(
                            bobbleApp.appContext,
                            BobbleRoomDB::class.java,
                            "bobble_keyboard_DB"
                        )
                            .allowMainThreadQueries()
                            .addMigrations(DatabaseMigrations.instance.getMigration12To13())
                            .addMigrations(DatabaseMigrations.instance.getMigration11To12())
                            .addMigrations(DatabaseMigrations.instance.getMigration10To11())
                            .addMigrations(DatabaseMigrations.instance.getMigration9To10())
                            .addMigrations(DatabaseMigrations.instance.getMigration8To9())
                            .addMigrations(DatabaseMigrations.instance.getMigration7To8())
                            .addMigrations(DatabaseMigrations.instance.getMigration6To7())
                            .addMigrations(DatabaseMigrations.instance.getMigration5To6())
                            .addMigrations(DatabaseMigrations.instance.getMigration4To5())
                            .addMigrations(DatabaseMigrations.instance.getMigration3To4())
                            .addMigrations(DatabaseMigrations.instance.getMigration2To3())
                            .addMigrations(DatabaseMigrations.instance.getMigration1To2())
                            .build()
            }


            // The cast holds because the block above assigns instance whenever it was null.
            return instance as BobbleRoomDB

        }


    }
}
