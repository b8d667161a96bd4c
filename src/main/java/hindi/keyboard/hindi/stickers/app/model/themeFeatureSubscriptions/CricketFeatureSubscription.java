/*
 * Turns on the cricket score bar for one team. subscribe sets the bar flag and stores teamId,
 * unsubscribe clears the stored id, and each commits its edits through applyEdits.
 */
package hindi.keyboard.hindi.stickers.app.model.themeFeatureSubscriptions;

import hindi.keyboard.hindi.stickers.app.prefs.CricketPreferences;

public class CricketFeatureSubscription extends FeatureSubscription
{
    public String teamId;

    public CricketFeatureSubscription(String newTeamId)
    {
        identifier = CRICKET;
        teamId = newTeamId;
    }

    @Override
    public void subscribe()
    {
        CricketPreferences.getInstance().setBarEnabled(true);
        CricketPreferences.getInstance().setSubscriptionTeamId(teamId);
        CricketPreferences.getInstance().applyEdits();
    }

    @Override
    public void unsubscribe()
    {
        // The bar-enabled flag is left unchanged; only the team id is reset, to an empty string.
        CricketPreferences.getInstance().setSubscriptionTeamId("");
        CricketPreferences.getInstance().applyEdits();
    }
}
