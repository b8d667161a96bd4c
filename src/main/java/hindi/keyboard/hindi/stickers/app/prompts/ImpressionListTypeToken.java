/*
 * Gson type token that carries the List of ImpressionTracker type, so deserialization keeps the
 * element type.
 */
package hindi.keyboard.hindi.stickers.app.prompts;

import com.google.gson.reflect.TypeToken;

import hindi.keyboard.hindi.stickers.app.model.ImpressionTracker;

import java.util.List;

public final class ImpressionListTypeToken extends TypeToken<List<? extends ImpressionTracker>> {
    ImpressionListTypeToken() {}
}
