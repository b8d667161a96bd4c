/*
 * Joins a string array into one string with ":::" between elements, and splits such a string back
 * into an array.
 */
package hindi.keyboard.hindi.stickers.app.roomDB.model;

public class ShortcutParcelable {

    private static String SEPARATOR;
    static {
        SEPARATOR = ":::";
    }

    public static String serialize(String[] strings) {

        String result = "";

        for(int i = 0; i < strings.length; i++) {

            // The separator follows every element except the last, so {"a","b","c"} gives
            // "a:::b:::c".
            if(i == strings.length - 1)
                result += strings[i];
            else
                result = String.format("%s%s%s", result, strings[i], SEPARATOR);
        }
        return result;
    }

    public static String[] deserialize(String string) {
        return string.split(SEPARATOR);
    }


}
