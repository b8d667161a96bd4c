/*
 * Gson type token that gives the runtime type HashMap<String, String> for deserialization.
 */
package hindi.keyboard.hindi.stickers.app.prompts;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public final class HashMapTypeToken extends TypeToken<HashMap<String, String>> {
    HashMapTypeToken() {}
}
