/*
 * Keeps one process-wide list of ApiBuggy items, together with the time it was last filled, so
 * callers can reuse a response until cacheMinutes pass. Callers check hasResponse and isExpired,
 * store fresh lists with save, and read them back with getBuggies.
 */
package hindi.keyboard.hindi.stickers.app.helpers.cache;

import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.model.ApiBuggy;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BuggyCache {
    private static BuggyCache instance;
    private List<ApiBuggy> buggies = new ArrayList<>();
    private long lastCacheTime = 0;
    private final int cacheMinutes;

    private BuggyCache(int cacheMinutes) {
        this.cacheMinutes = cacheMinutes;
    }

    /**
     * Only the first call's cacheMinutes takes effect; later calls get the existing instance and
     * their argument is dropped.
     */
    public static BuggyCache create(int cacheMinutes) {
        synchronized (BuggyCache.class) {
            if (instance == null)
                instance = new BuggyCache(cacheMinutes);
        }
        return instance;
    }

    public boolean hasResponse() {
        return StringUtils2.hasItems(buggies);
    }

    public boolean isExpired() {
        // True before any save and once the full period has passed since the last save. For
        // example, 5 minutes means 300000 ms.
        return lastCacheTime == 0 || (System.currentTimeMillis() - lastCacheTime) >= TimeUnit.MINUTES.toMillis(cacheMinutes);
    }

    public void save(List<ApiBuggy> apiBuggies) {
        try {
            // Null or empty input keeps the old list and the old timestamp, so it neither clears
            // nor refreshes the cache.
            if (!StringUtils2.hasItems(apiBuggies))
                return;
            if (StringUtils2.hasItems(buggies)) {
                // Refilling in place means a list returned earlier by getBuggies now shows the new
                // items.
                buggies.clear();
                buggies.addAll(apiBuggies);
            } else {
                buggies = new ArrayList<>(apiBuggies);
            }
            Logger.log("BUGGY_CACHE", "Session set Cached buggies " + buggies.toString());
            updateTimestamp();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public List<ApiBuggy> getBuggies() {
        if (StringUtils2.hasItems(buggies)) {
            Logger.log("BUGGY_CACHE", "Session Fetched cached buggies " + buggies.toString());
            // Returns the live list rather than a copy; only the empty case gets a fresh list.
            return buggies;
        } else return new ArrayList<>();
    }

    private void updateTimestamp() {
        lastCacheTime = System.currentTimeMillis();
        Logger.log("BUGGY_CACHE", "Session start " + lastCacheTime);
    }
}
