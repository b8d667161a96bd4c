/*
 * Returns the yearly stat cards stored in ExpressionStatsPrefs. It drops the first "year_review"
 * card when the stats string is empty or "{}", or when stats may not be shown.
 */
package hindi.keyboard.hindi.stickers.app.stats;

import hindi.keyboard.hindi.stickers.app.prefs.ExpressionStatsPrefs;
import hindi.keyboard.hindi.stickers.app.stats.ModelClasses.StatCard;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import java.util.List;

public class StatCardsProvider {
    public static List<StatCard> getStatCards() {

        // This is null when prefs return no cards, and the null is then returned unchanged.
        List<StatCard> yearlyCards = (List) ExpressionStatsPrefs.getInstance().getYearlyCards();

        if (null != yearlyCards) {
            for (StatCard expressionStatCard : yearlyCards) {
                if (expressionStatCard.getType().equalsIgnoreCase("year_review")) {
                    String myStats = ExpressionStatsPrefs.getInstance().getMyStats();
                    if (StringUtils2.isEmpty(myStats) || myStats.equalsIgnoreCase("{}") || !ExpressionStatsPrefs.getInstance().canShowMyStats()) {
                        // The removal inside the for-each is followed at once by break, so the
                        // iterator never advances over the changed list, and at most one card is
                        // removed.
                        yearlyCards.remove(expressionStatCard);
                        break;
                    }
                }
            }
        }
        return yearlyCards;
    }
}
