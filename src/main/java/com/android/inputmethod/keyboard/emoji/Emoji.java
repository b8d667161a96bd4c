/*
 * Holds one emoji's base string, its skin-tone variants for two rendering modes (EMOJI_TYPE_FULL
 * and EMOJI_TYPE_SYSTEM), whether the system can show the base form, and an optional user-chosen
 * default skin. The static isValid looks a string up through EmojiUnicodeMapper and accepts it
 * when it is the base form or a listed variant for the requested type. Fitzpatrick wraps a string
 * so that equality and hashing ignore five listed character sequences, and its nested Adapter lets
 * Gson build one from a JSON string.
 */
package com.android.inputmethod.keyboard.emoji;

import androidx.annotation.IntDef;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;
import java.util.List;

public class Emoji {
    public static final int EMOJI_TYPE_FULL = 0;
    public static final int EMOJI_TYPE_SYSTEM = 1;
    private final String emoji;
    private final List<String> skinTypesFull;
    private final List<String> skinTypesSystem;
    private final boolean isSystemSupported;

    /**
     * Null until setDefaultSkin is called; isSkinSelected tests for this and getDefaultEmoji falls
     * back to the base form while it is null.
     */
    private String defaultEmoji;

    public Emoji(String emoji, List<String> skinTypesFull, List<String> skinTypesSystem, boolean isSystemSupported) {
        this.emoji = emoji;
        this.skinTypesFull = skinTypesFull;
        this.skinTypesSystem = skinTypesSystem;
        this.isSystemSupported = isSystemSupported;
    }

    public boolean isSkinSelected() {
        return this.defaultEmoji != null;
    }

    public void setDefaultSkin(String emoji) {
        this.defaultEmoji = emoji;
    }

    /**
     * For EMOJI_TYPE_SYSTEM, a base form the system does not support is not accepted directly, but
     * it still passes if the same string appears in the system skin list; any string the mapper
     * cannot resolve is rejected.
     */
    public static boolean isValid(final String string, @EmojiType int type) {
        final Emoji emoji = EmojiUnicodeMapper.getInstance()
                .get(string);
        if (emoji == null) {
            return false;
        }
        if (emoji.emoji.equals(string)) {
            if (type == EMOJI_TYPE_FULL || emoji.isSystemSupported) return true;
        }

        for (String itemType : emoji.getSkinTypes(type)) {
            if (itemType.equals(string)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike the static overload, this ignores isSystemSupported and checks only the full skin
     * list.
     */
    public boolean isValid(final String string) {
        if (emoji.equals(string)) {
            return true;
        }
        for (String itemType : getSkinTypes(EMOJI_TYPE_FULL)) {
            if (itemType.equals(string)) {
                return true;
            }
        }
        return false;
    }

    public boolean isValid(@EmojiType int type) {
        return type == EMOJI_TYPE_FULL || isSystemSupported;
    }

    public String getEmoji() {
        return emoji;
    }

    /**
     * For EMOJI_TYPE_FULL the chosen skin is returned without checking any list; for
     * EMOJI_TYPE_SYSTEM, a skin that is in the full list but not the system list yields the base
     * form, so the caller gets something the system list allows.
     */
    public String getDefaultEmoji(@EmojiType int type) {
        if (defaultEmoji == null) return emoji;

        if (type == EMOJI_TYPE_SYSTEM) {
            return skinTypesSystem.contains(defaultEmoji) ? defaultEmoji : emoji;
        } else {
            return defaultEmoji;
        }
    }

    public List<String> getSkinTypes(@EmojiType int type) {
        return type == EMOJI_TYPE_FULL ? skinTypesFull : skinTypesSystem;
    }

    public boolean hasSkinTypes(@EmojiType int type) {
        return type == EMOJI_TYPE_FULL ? skinTypesFull.size() != 0 : skinTypesSystem.size() != 0;
    }

    @Override
    public String toString() {
        return emoji;
    }

    /**
     * Two values are equal when the shorter string matches the longer one after the listed
     * sequences are stripped from the longer one only; hashCode strips its own string, so values
     * that compare equal hash alike.
     */
    public static class Fitzpatrick {

        private static final String TAG = "Fitzpatrick";
        private final String emoji;

        public Fitzpatrick(String emoji) {
            this.emoji = emoji;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Fitzpatrick) {
                if (this.emoji.length() > ((Fitzpatrick) obj).emoji.length()) {
                    return ((Fitzpatrick) obj).emoji.equals(stripSkinTones(this.emoji));
                } else {
                    return this.emoji.equals(stripSkinTones(((Fitzpatrick) obj).emoji));
                }
            } else if (obj instanceof String) {
                if (this.emoji.length() > ((String) obj).length()) {
                    return obj.equals(stripSkinTones(this.emoji));
                } else {
                    return this.emoji.equals(stripSkinTones((String) obj));
                }
            }
            return false;
        }

        @Override
        public int hashCode() {
            return stripSkinTones(this.emoji).hashCode();
        }

        public String getEmoji() {
            return this.emoji;
        }

        @Override
        public String toString() {
            return this.emoji;
        }

        /**
         * Removes every occurrence of each of the five two-character sequences, in the order
         * listed.
         */
        private static String stripSkinTones(String s) {
            return s.replace("\uD83C\uDFFB", "")
                    .replace("\uD83C\uDFFC", "")
                    .replace("\uD83C\uDFFD", "")
                    .replace("\uD83C\uDFFE", "")
                    .replace("\uD83C\uDFFF", "");
        }

        /**
         * Calls getAsString on the element, so the JSON value is expected to be a primitive
         * string.
         */
        public static class Adapter implements JsonDeserializer<Emoji.Fitzpatrick> {
            @Override
            public Emoji.Fitzpatrick deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                return new Emoji.Fitzpatrick(json.getAsString());
            }
        }
    }

    /**
     * Marks int parameters that must be one of the two type constants; SOURCE retention means the
     * check happens only in tooling, not at runtime.
     */
    @IntDef(value = {EMOJI_TYPE_FULL, EMOJI_TYPE_SYSTEM})
    @Retention(RetentionPolicy.SOURCE)
    public @interface EmojiType {

    }
}
