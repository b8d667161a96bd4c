/*
 * Suggestion entry holding a content type string, a data string and a numeric id in public fields,
 * with constants for three type values.
 */
package hindi.keyboard.hindi.stickers.app.api;

public class ApiContentSuggestion {
  public static final String CONTENT_BOBBLE_ANIMATION = "bobbleAnimation";
  public static final String CONTENT_STICKER = "sticker";
  public static final String CONTENT_BUGGY = "buggyContent";

  public String type;
  public String data;
  public long id;

}
