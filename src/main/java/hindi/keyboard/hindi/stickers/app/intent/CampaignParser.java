/*
 * Reads the campaign configuration JSON and saves one CampaignEntity per campaign entry.
 * parseIntents accepts only a response whose "schema-version" is "v0", ignoring case. It walks the
 * "intents" object and passes each intent's object, as JSON text, to parseCampaigns.
 * parseCampaigns copies each campaign's attributes into entity setters whose names differ from the
 * attributes; for example, keywords go into the image URL and actions into the tag. The selector
 * and the intent handler later read these back through the matching getters. Each entity is then
 * saved through CampaignRepository.
 */
package hindi.keyboard.hindi.stickers.app.intent;

import android.content.Context;

import hindi.keyboard.hindi.stickers.app.analytics3.CampaignEvents;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.database.repository.CampaignRepository;
import hindi.keyboard.hindi.stickers.app.database.CampaignEntity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CampaignParser {
    /**
     * Responses without a schema-version, with another version, or that are not valid JSON save
     * nothing; JSON errors are printed and swallowed.
     */
    public static void parseIntents(Context context, String response) {
        if (StringUtils2.isEmpty(response)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("schema-version")) {
                String schemaVersion = jsonObject.getString("schema-version");
                if (!schemaVersion.equalsIgnoreCase("v0")) {
                    return;
                }
                if (jsonObject.has("intents")) {
                    JSONObject intents = jsonObject.getJSONObject("intents");
                    Iterator<String> intentsIterator = intents.keys();
                    while (intentsIterator.hasNext()) {
                        String intentName = intentsIterator.next();
                        // Intent entries whose value is not an object are skipped; each object is
                        // turned back into a string only so that parseCampaigns can parse it
                        // again.
                        if (intents.get(intentName) instanceof JSONObject) {
                            String campaignsJson = ((JSONObject) intents.get(intentName)).toString();
                            parseCampaigns(context, intentName, campaignsJson);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each key of "campaigns" is a campaign name that becomes the record's subtitle, while the
     * intent name becomes its title.
     */
    private static void parseCampaigns(Context context, String intentName, String campaignsJson) {
        if (StringUtils2.isEmpty(campaignsJson)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(campaignsJson);
            if (jsonObject.has("campaigns")) {
                JSONObject campaigns = jsonObject.getJSONObject("campaigns");
                Iterator<String> campaignsIterator = campaigns.keys();
                while (campaignsIterator.hasNext()) {
                    // A new entity is made for every key; if the key's value is not a JSON object,
                    // a record carrying only the intent name as title is still saved.
                    CampaignEntity campaign = new CampaignEntity();
                    String campaignName = campaignsIterator.next();
                    if (campaigns.get(campaignName) instanceof JSONObject) {
                        JSONObject campaignAttributes = (JSONObject) campaigns.get(campaignName);
                        // Without a campaignId the record keeps the default id of a new
                        // CampaignEntity.
                        if (campaignAttributes.has("campaignId")) {
                            campaign.setId(campaignAttributes.getLong("campaignId"));
                        }
                        campaign.setSubtitle(campaignName);
                        if (campaignAttributes.has("iconURL")) {
                            campaign.setDescription(campaignAttributes.getString("iconURL"));
                        }

                        if (campaignAttributes.has("text")) {
                            campaign.setAuthor(campaignAttributes.getString("text"));
                        }

                        if (campaignAttributes.has("confidence")) {
                            campaign.setPath(campaignAttributes.getString("confidence"));
                        }

                        if (campaignAttributes.has("displayWhitelistPackages")) {
                            campaign.setPreviewUrl(campaignAttributes.getString("displayWhitelistPackages"));
                        }

                        if (campaignAttributes.has("displayBlacklistPackages")) {
                            campaign.setIconUrl(campaignAttributes.getString("displayBlacklistPackages"));
                        }

                        // displayInterval and coolingInterval must be numeric. A non-numeric value
                        // makes getInt throw, which ends the loop through the outer catch, so
                        // later campaigns of this intent are not saved, while earlier ones already
                        // are.
                        if (campaignAttributes.has("displayInterval")) {
                            campaign.setPriority(campaignAttributes.getInt("displayInterval"));
                        }

                        // Keywords are kept as JSON text; CampaignSelector parses them back as an
                        // object that maps attribute names to arrays of keywords.
                        if (campaignAttributes.has("keywords")) {
                            campaign.setImageUrl(campaignAttributes.getString("keywords"));
                        }

                        if (campaignAttributes.has("distributionWeight")) {
                            // distributionWeight becomes the rating, which the selector uses as
                            // the campaign's share in its random pick.
                            campaign.setRating((float) (campaignAttributes.getDouble("distributionWeight")));
                        }

                        // coolingInterval is stored as the count, which CampaignSelector treats as
                        // seconds.
                        if (campaignAttributes.has("coolingInterval")) {
                            campaign.setCount(campaignAttributes.getInt("coolingInterval"));
                        }

                        // The actions become the tag, the JSON array that the intent handler
                        // parses when the campaign is tapped.
                        if (campaignAttributes.has("actions")) {
                            campaign.setTag(campaignAttributes.getString("actions"));
                        }

                        if (campaignAttributes.has("backgroundColor")) {
                            campaign.setCategory(campaignAttributes.getString("backgroundColor"));
                        }

                        if (campaignAttributes.has("textColor")) {
                            campaign.setRegion(campaignAttributes.getString("textColor"));
                        }
                    }
                    campaign.setTitle(intentName);
                    // Repeats the tap path's check on id 31 and action substrings, here logging
                    // that such a campaign arrived from the server; the null test covers campaigns
                    // that have no actions.
                    if(campaign.getId()==31 || (campaign.getTag()!=null && (campaign.getTag().contains("suggestion-drawer") || campaign.getTag().contains("shareable-webview")))) {
                        CampaignEvents.logIntentActionFromServer(campaign.getId(), campaign.getTag());
                    }
                    // Each record is saved as soon as it is built, so an exception on a later
                    // campaign leaves the earlier ones saved.
                    CampaignRepository.save(campaign);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
