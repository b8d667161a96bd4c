/*
 * Gson type token for a List of String, used when reading JSON string lists.
 */
package hindi.keyboard.hindi.stickers.app.prompts;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class StringListTypeToken extends TypeToken<List<? extends String>> {
    StringListTypeToken() {}
}
