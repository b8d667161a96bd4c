/*
 * Converts values to and from storable primitives. Enums go by constant name, dates become epoch
 * milliseconds, and maps and lists become JSON text through the application's shared Gson
 * instance. Each JSON pair handles absent values in the same way. Writing null stores an empty
 * string, and reading a string that the emptiness helper rejects returns a fresh empty collection
 * without calling Gson. Readers pass a type token so that Gson knows the generic element types
 * that erasure removes at runtime.
 */
package hindi.keyboard.hindi.stickers.app.prompts;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.model.ImpressionTracker;
import hindi.keyboard.hindi.stickers.app.roomDB.model.MoodType;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public final class JsonConverters {

    public final String moodToName(MoodType mood) {
        return mood.name();
    }


    public final MoodType moodFromName(String mood) {
        // Enum.valueOf throws IllegalArgumentException for a name with no matching constant, so
        // stored names must match the enum constants exactly.
        return MoodType.valueOf(mood);
    }

    // Date converter
    public final Long dateToMillis(Date date) {
        // A null date passes through as null rather than being mapped to zero.
        return date != null ? date.getTime(): null;
    }

    // HashMap <String, String> converter
    public final String hashMapToJson(HashMap<String, String> value) {
        if(value == null) {
            return "";
        }
        return BobbleApp.getInstance().getGson().toJson(value);
    }

    public final HashMap<String, String> jsonToHashMap(String string) {
        if (StringUtils2.isEmpty(string)) {
            return new HashMap<>();
        }
        Type type = new HashMapTypeToken().getType();
        return BobbleApp.getInstance().getGson().fromJson(string, type);
    }

    // ImpressionTracker List converter
    public final String impressionListToJson(List<ImpressionTracker> value) {
        if(value == null) {
            return "";
        }
        return BobbleApp.getInstance().getGson().toJson(value);
    }

    public final List<ImpressionTracker> jsonToImpressionList(String string) {
        if (StringUtils2.isEmpty(string)) {
            return new ArrayList<>();
        }
        Type type = new ImpressionListTypeToken().getType();
        return BobbleApp.getInstance().getGson().fromJson(string, type);
    }

    // List<String> converter
    public final String stringListToJson(List<String> value) {
        if(value == null) {
            return "";
        }
        return BobbleApp.getInstance().getGson().toJson(value);
    }

    public final List<String> jsonToStringList(String string) {
        if (StringUtils2.isEmpty(string)) {
            return new ArrayList<>();
        }
        Type type = new StringListTypeToken().getType();
        return BobbleApp.getInstance().getGson().fromJson(string, type);
    }
}
