/*
 * Converts feature subscriptions to and from Gson JSON trees, keyed on the "identifier" field.
 * Reading goes from deserialize into parseSubscription, which builds a CricketFeatureSubscription
 * only when the identifier is "live_cricket_score_bar", ignoring case. Writing produces an object
 * with "identifier" and "teamId", but only for cricket subscriptions. Any other identifier or
 * subscription type, and any exception while reading or writing, gives null.
 */
package hindi.keyboard.hindi.stickers.app.adapters.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import hindi.keyboard.hindi.stickers.app.model.themeFeatureSubscriptions.CricketFeatureSubscription;
import hindi.keyboard.hindi.stickers.app.model.themeFeatureSubscriptions.FeatureSubscription;

import java.lang.reflect.Type;

public class FeatureSubscriptionAdapter implements JsonDeserializer, JsonSerializer<FeatureSubscription> {

    @Override
    public Object deserialize(JsonElement jsonElement, Type type,
                              JsonDeserializationContext jsonDeserializationContext) {
        return parseSubscription(jsonElement, type, jsonDeserializationContext);
    }

    /**
     * A missing "teamId" gives a subscription with an empty team id rather than null. A non-object
     * element, a missing "identifier" or a non-primitive identifier throws inside the try, and the
     * catch turns that into null.
     */
    public FeatureSubscription parseSubscription(JsonElement jsonElement, Type type, JsonDeserializationContext context) {
        try {
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            JsonElement featureType = jsonObject.get("identifier");

            // Case is ignored, so "LIVE_CRICKET_SCORE_BAR" also matches.
            if ("live_cricket_score_bar".equalsIgnoreCase(featureType.getAsString())) {
                JsonElement teamIdElem = jsonObject.get("teamId");
                if(teamIdElem == null) {
                    return new CricketFeatureSubscription("");
                }
                return new CricketFeatureSubscription(teamIdElem.getAsString());
            }

            return null;

        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public JsonElement serialize(
            FeatureSubscription subscription, Type srcType,
            JsonSerializationContext context) {

        try {
            if (subscription instanceof CricketFeatureSubscription) {
                // Both values are written under the same keys that parseSubscription reads. An
                // object written here therefore parses back into a CricketFeatureSubscription when
                // its identifier matches.
                JsonElement identifier = context.serialize(subscription.identifier, String.class);
                JsonElement teamId = context.serialize(((CricketFeatureSubscription) subscription).teamId, String.class);

                JsonObject jsonObject = new JsonObject();
                jsonObject.add("identifier", identifier);
                jsonObject.add("teamId", teamId);
                return jsonObject;
            }

        } catch (Exception e) {
            return null;
        }

        return null;
    }

}
