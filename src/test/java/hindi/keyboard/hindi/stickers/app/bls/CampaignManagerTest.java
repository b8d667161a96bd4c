/*
 * Drives CampaignManager against survey campaigns stored as JSON in SurveyPrefs.
 * addStickerCampaigns queues the stored campaigns whose trigger names the given sticker id and a
 * share action, and getActiveSurveys reads that queue back. getKeyboardPromptCampaign then picks
 * from the queue. Each prefs setter is followed by apply before the manager reads the prefs.
 */
package hindi.keyboard.hindi.stickers.app.bls;

import static org.junit.Assert.assertEquals;

import hindi.keyboard.hindi.stickers.app.prefs.KillSwitchPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.SurveyPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Survey campaigns kept in the survey prefs, queued when the sticker they name is shared. */
@RunWith(RobolectricTestRunner.class)
public class CampaignManagerTest {

    @Test
    public void sharingAStickerQueuesOnlyTheShareTriggeredCampaignOnce() {
        // Both campaigns name sticker 7, but only c1 lists the "share" action; c2 waits for
        // "open", so sharing must leave it out.
        SurveyPrefs.getInstance().setSurveysList("{\"surveys\":["
                + "{\"id\":\"c1\",\"triggerSettings\":{\"actions\":[\"share\"],\"stickerIds\":[7]}},"
                + "{\"id\":\"c2\",\"triggerSettings\":{\"actions\":[\"open\"],\"stickerIds\":[7]}}]}");
        SurveyPrefs.getInstance().apply();

        CampaignManager.getInstance().addStickerCampaigns(7L);
        // The second call for the same sticker must not queue c1 again, so the pending list stays
        // at exactly one entry.
        CampaignManager.getInstance().addStickerCampaigns(7L);

        List<Campaign> pending = SurveyPrefs.getInstance().getActiveSurveys();
        assertEquals(1, pending.size());
        assertEquals("c1", pending.get(0).getCampaignId());
    }

    @Test
    public void aCampaignWithoutAKeyboardPromptFlagIsPassedOverForTheNextOne() {
        KillSwitchPrefs.getInstance().setBlsSurveysEnabled(true);
        KillSwitchPrefs.getInstance().apply();
        // Both campaigns are share-triggered for sticker 7 and both get queued. c1's
        // displaySettings is empty, so only c2 has enableKBPrompt set, and c2 is returned even
        // though c1 comes first in the list.
        SurveyPrefs.getInstance().setSurveysList("{\"surveys\":["
                + "{\"id\":\"c1\",\"triggerSettings\":{\"actions\":[\"share\"],\"stickerIds\":[7]},\"displaySettings\":{}},"
                + "{\"id\":\"c2\",\"triggerSettings\":{\"actions\":[\"share\"],\"stickerIds\":[7]},"
                + "\"displaySettings\":{\"enableKBPrompt\":true,\"maxKBPrompts\":2}}]}");
        SurveyPrefs.getInstance().apply();

        CampaignManager.getInstance().addStickerCampaigns(7L);

        assertEquals("c2", CampaignManager.getInstance().getKeyboardPromptCampaign().getCampaignId());
    }
}
