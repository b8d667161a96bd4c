/*
 * Chooses which stored campaign to show for a recognised intent. pickCampaign queries the
 * campaigns for the intent name whose confidence is unset or contains the current level name.
 * filterCampaigns drops those still cooling down and those whose keywords match none of the
 * intent's attributes, saving the matched keyword in IntentPrefs for later URL expansion.
 * pickWeighted then draws one at random in proportion to each campaign's rating. The result is
 * null when no DAO is available or nothing is drawn.
 */
package hindi.keyboard.hindi.stickers.app.intent;

import android.content.Context;

import com.brirera.intent.IntentResult;
import com.brirera.suggest.Suggestion;
import com.brirera.suggest.SuggestionList;

import hindi.keyboard.hindi.stickers.app.prefs.IntentPrefs;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.database.CampaignDao;
import hindi.keyboard.hindi.stickers.app.database.repository.CampaignRepository;
import hindi.keyboard.hindi.stickers.app.database.CampaignEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampaignSelector {

    public static CampaignEntity pickCampaign(Context context, IntentResult intent) {
        String action = intent.getName();
        // Level names such as "medium" come from ConfidenceFormatter and are matched as substrings
        // of the stored confidence.
        String confidence = ConfidenceFormatter.confidenceName(intent.getConfidence());
        List<CampaignEntity> campaigns;
        CampaignDao campaignsDao = CampaignRepository.getDao();
        if(campaignsDao != null) {
            // campaigns of this intent with no confidence set or one that lists the current confidence
            campaigns = campaignsDao.queryBuilder()
                    .where(CampaignDao.Properties.IntentName.eq(action))
                    .whereOr(CampaignDao.Properties.Confidence.isNull(),
                            CampaignDao.Properties.Confidence.like("%" + confidence + "%"))
                    .list();

            // filterCampaigns removes entries from this same list in place.
            campaigns = filterCampaigns(campaigns, intent);
            return pickWeighted(campaigns);
        }

        return null;
    }

    /**
     * Drops campaigns that are still cooling down or whose keywords match none of the
     * intent's attributes, and stores the matched keyword of the others.
     */
    private static List<CampaignEntity> filterCampaigns(List<CampaignEntity> allCampaigns,
                                                    IntentResult intent) {
        // This assigns the input list rather than copying it, so removals change the caller's
        // list, and its iterator must support remove.
        List<CampaignEntity> campaigns = allCampaigns;

        IntentPrefs prefs = IntentPrefs.getInstance();

        HashMap<String, SuggestionList> attributes = intent.getAttributes();
        Iterator<CampaignEntity> campaignIterator = campaigns.iterator();
        while (campaignIterator.hasNext()) {
            CampaignEntity campaign = campaignIterator.next();
            // Display start times are read from IntentPrefs per campaign id; 0 means no time is
            // recorded, and then cooling never blocks the campaign.
            long displayTime = prefs.getCampaignDisplayStartTime(campaign.getId());
            if (campaign.getCount() != null) {
                long coolingIntervalSec = campaign.getCount();
                // For example, a coolingInterval of 3600 s becomes 3,600,000 ms, so a campaign
                // first shown 10 minutes ago is dropped.
                long coolingIntervalMS = coolingIntervalSec * 1000;
                if (displayTime != 0
                        && System.currentTimeMillis() - displayTime < coolingIntervalMS) {
                    campaignIterator.remove();
                    continue;
                }
            }

            try {
                // Keyword filtering applies only when the intent has attributes and the campaign
                // has keywords; otherwise the campaign passes this step.
                if (!attributes.isEmpty() && StringUtils2.isNotEmpty(campaign.getImageUrl())) {
                    JSONObject keywordsJson = new JSONObject(campaign.getImageUrl());
                    boolean keywordFound = false;
                    Iterator<String> attributeIterator = keywordsJson.keys();

                    while (attributeIterator.hasNext()) {

                        String attr = attributeIterator.next();
                        // Keyword groups for attributes the intent does not carry are ignored; if
                        // no group matches, the campaign is removed below.
                        if(!attributes.containsKey(attr)) {continue;}

                        JSONArray array = keywordsJson.getJSONArray(attr);

                        ArrayList<Suggestion> attributeValue = attributes.get(attr);
                        List<String> attrArray = new ArrayList<>();

                        for (Suggestion sug : attributeValue) {
                            attrArray.add(sug.getText());

                        }



                        // An empty keyword array accepts any value of that attribute and saves an
                        // empty keyword.
                        if(array.length() == 0){

                            prefs.setCampaignKeyword(campaign.getId(), "");
                            prefs.apply();
                            keywordFound = true;
                            break;
                        }


                        // For example, keywords {"team":["india","australia"]} with a team
                        // attribute whose suggestions include "india" keep the campaign and save
                        // "india" as its keyword.
                        for(int i=0; i < array.length(); i++) {
                            String keyword = array.getString(i);
                            if (attrArray.contains(keyword)) {
                                prefs.setCampaignKeyword(campaign.getId(), keyword);
                                prefs.apply();
                                keywordFound = true;
                                break;
                            }
                        }
                        if (keywordFound) {
                            break;
                        }
                    }
                    if (!keywordFound) {
                        campaignIterator.remove();
                    }
                }
            } catch (JSONException e) {
                // If the keywords are not valid JSON, or a group is not an array, the error is
                // printed and the campaign stays in the list.
                e.printStackTrace();
            }
        }

        return campaigns;
    }

    // Picks a campaign at random, weighted by its distribution weight
    private static CampaignEntity pickWeighted(List<CampaignEntity> campaigns) {
        float sum = 0;
        for (CampaignEntity campaign : campaigns) {
            sum += campaign.getRating();
        }

        int sum_r = 0;
        List<Integer> percentage = new ArrayList<>();
        for (int i = 0; i < campaigns.size(); i++) {
            int percentage_r = 0;
            percentage_r = (int) ((campaigns.get(i).getRating() / sum) * 100);
            if (i == campaigns.size() - 1) {
                percentage.add(100);
            } else {
                percentage.add(sum_r + percentage_r);
            }
            sum_r += percentage_r;
        }

        int rand = 0;
        Random rn = new Random();
        // Draws an integer from 1 to 100 inclusive, which is compared against the cumulative
        // bounds.
        rand = rn.nextInt(100) + 1;


        for (int i = 0; i < percentage.size(); i++) {
            if (rand < percentage.get(i)) {
                return campaigns.get(i);
            }
        }

        return null;
    }
}
