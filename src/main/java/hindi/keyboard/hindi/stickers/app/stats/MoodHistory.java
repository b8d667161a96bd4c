/*
 * Reads mood records from the Room database for a window ending now and starting either today or
 * seven days back. One shared instance serves all callers. getMoodData always takes the today-only
 * path, because its mask sets bit 0.
 */
package hindi.keyboard.hindi.stickers.app.stats;

import hindi.keyboard.hindi.stickers.app.roomDB.BobbleRoomDB;
import hindi.keyboard.hindi.stickers.app.roomDB.model.MoodData;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class MoodHistory {
    public static final MoodHistory instance = new MoodHistory();

    private MoodHistory() {
    }

    // Uses isToday = true when bit 0 of mask is set.
    public static List getMoodsWithDefaults(MoodHistory moodHistory, boolean isToday, int mask, Object marker) {
        if ((mask & 1) != 0) {
            isToday = true;
        }
        return moodHistory.getMoods(isToday);
    }

    public final List<MoodData> getMoods(boolean isToday) {
        Calendar calendar = Calendar.getInstance();
        Date today = calendar.getTime();
        Calendar cal = Calendar.getInstance();
        if (!isToday) {
            // Moves the start back seven days.
            cal.add(Calendar.DAY_OF_MONTH, -7);
        }
        hindi.keyboard.hindi.stickers.app.roomDB.dao.MoodDao moodsDao = BobbleRoomDB.getInstance().getMoodDao();
        // The window start passes through AppUtils.removeTime, while the end keeps the current
        // time, so records up to this moment are included.
        Date startOfDay = AppUtils.removeTime(cal.getTime());
        return moodsDao.getMoodsBetween(startOfDay, today);
    }

    public final List<MoodData> getMoodData() {
        // Mask 1 forces isToday to true, which overrides the false argument, so only today's moods
        // are returned.
        return getMoodsWithDefaults(this, false, 1, null);
    }
}
