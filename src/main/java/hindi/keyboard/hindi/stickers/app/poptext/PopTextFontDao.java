/*
 * insert returns the row id and update the number of rows changed; the two find methods return the
 * first match, or null when nothing matches.
 */
package hindi.keyboard.hindi.stickers.app.poptext;

import java.util.List;

/**
 * Room DAO of the PopTextFont table; BobbleRoomDB_Impl hands out its generated PopTextFontDaoImpl.
 */
public interface PopTextFontDao {
    long insert(PopTextFont font);

    int update(PopTextFont font);

    List<PopTextFont> getAll();

    PopTextFont findByUrl(String url);

    PopTextFont findByName(String name);
}
