/*
 * Declares storing one mood entry and reading the entries whose timestamp lies in a date range.
 */
package hindi.keyboard.hindi.stickers.app.roomDB.dao;

import hindi.keyboard.hindi.stickers.app.roomDB.model.MoodData;

import java.util.Date;
import java.util.List;

public interface MoodDao {
    void insert(MoodData mood);

    List<MoodData> getMoodsBetween(Date start, Date end);
}
