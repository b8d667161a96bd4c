package com.android.inputmethod.keyboard.fonts;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.reflect.TypeToken;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.prefs.ServerFontsPrefs;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FontsMapper {

  private static final HashMap<Integer, String> fontNameIdMapping = new HashMap<>();
  private static FontsMapper sInstance;
  private final HashMap<String, String> reverseFontMapping = new HashMap<>();

  private String currentFont;
  private HashMap<String, String> fontMapping = new HashMap<>();

  private FontsMapper() {
    setFontNameIdMapping();
  }

  public static FontsMapper getInstance() {
    if (sInstance == null) {
      synchronized (FontsMapper.class) {
        sInstance = new FontsMapper();
      }
    }
    return sInstance;
  }

  public String getCurrentFont() {
    if (currentFont == null) {
      currentFont = "Basic";
    }
    return currentFont;
  }

  public void setFontNameIdMapping() {
    fontNameIdMapping.clear();
    // Ids other than Basic come from the server font list
    fontNameIdMapping.put(0, "Basic");

    Type listType = new TypeToken<List<ServerFontsModel>>() {
    }.getType();
    List<ServerFontsModel> allonFonts = BobbleApp.getInstance().getGson()
        .fromJson(ServerFontsPrefs.getInstance().getServerConfigFonts(), listType);

    if (!CollectionUtils.isEmpty(allonFonts)) {
      for (ServerFontsModel serverFontsModel : allonFonts) {
        fontNameIdMapping.put(serverFontsModel.getFontId(), serverFontsModel.getName());
      }
    }
  }

  public String[] getAllFontNames() {
    // Get fonts array which matches the server fonts list
    return fontNameIdMapping.values().toArray(new String[fontNameIdMapping.values().size()]);
  }

  public int getIdFromFontName(String name) {
    for (int key : fontNameIdMapping.keySet()) {
      String value = fontNameIdMapping.get(key);
      if (value != null && value.equals(name)) {
        return key;
      }
    }
    // Unknown names fall back to the Basic id
    return 0;
  }

  public String getNameFromFontId(int id) {
    if (fontNameIdMapping.containsKey(id)) {
      return fontNameIdMapping.get(id);
    }
    // Unknown ids fall back to Basic
    return "Basic";
  }

  public void setCurrentFont(String fontName) {
    this.currentFont = fontName;
    Type listType = new TypeToken<List<ServerFontsModel>>() {
    }.getType();
    List<ServerFontsModel> allonFonts = BobbleApp.getInstance().getGson()
        .fromJson(ServerFontsPrefs.getInstance().getServerConfigFonts(), listType);
    if (StringUtils2.isNotEmpty(allonFonts)) {
      for (ServerFontsModel serverFontsModel : allonFonts) {
        if (serverFontsModel.getName().equals(fontName)) {
          setFontMappingFromKeysAndValues(serverFontsModel.getCharacterMappings());
          return;
        }
      }
    }
  }

  public void cleanup() {
    resetFontMapping();
  }

  public String getNameWithFont(String name, String fontName) {
    if (fontName.equals("Basic")) {
      return name;
    }

    StringBuilder stringBuilder = new StringBuilder();

    for (int i = 0; i < name.length(); i++) {
      if (name.charAt(i) == ' ') {
        stringBuilder.append(" ");
      } else {
        stringBuilder.append(
            applyFont(String.valueOf(name.charAt(i)), fontName));
      }
    }
    return stringBuilder.toString();
  }

  public String getNameWithFontExcludeEmoji(String name, String fontName) {
    if (fontName.equals("Basic")) {
      return name;
    }

    StringBuilder stringBuilder = new StringBuilder();

    for (int i = 0; i < name.length(); i++) {
      if (name.charAt(i) == ' ') {
        stringBuilder.append(" ");
      } else if (String.valueOf(name.charAt(i)).matches(
          "[0-9A-Za-z!-/:-@_ ]+")) {
        stringBuilder.append(
            applyFont(String.valueOf(name.charAt(i)), fontName));
      } else {
        stringBuilder.append(name.charAt(i));
      }
    }
    return stringBuilder.toString();
  }

  /* Maps text written in the given font back to its basic characters */
  public String getBasicFont(String name, String fontName) {
    if (fontName.equals("Basic")) {
      return name;
    }

    StringBuilder stringBuilder = new StringBuilder();

    if (fontName.equalsIgnoreCase("Bubbly")
        || fontName.equalsIgnoreCase("Showtime")
        || fontName.equalsIgnoreCase("Cute and Cuddly")
        || fontName.equalsIgnoreCase("Underline")
        || fontName.equalsIgnoreCase("Strikethrough")) {

      for (int i = 0; i < name.length(); i++) {
        if (name.charAt(i) == ' ') {
          stringBuilder.append(" ");
        } else {
          String temp = String.valueOf(name.charAt(i));
          if (!temp.equals("\u030a") && !temp.equals("\u0324") && !temp.equals("\u0330")
              && !temp.equals("\u0336") && !temp.equals("\u0332") && !temp.equals("\u0303")
              && !temp.equals("\u033a") && !temp.equals("\u031d") && !temp.equals("\u0325")
              && !temp.equals("\u0308\u0324") && !temp.equals("\u032b")
              && !temp.equals("\u0330\u0303") && !temp.equals("\u0306") && !temp.equals("\u0357")
              && !temp.equals("\u0308")) {
            stringBuilder.append(temp);
          } else {
            stringBuilder.append("");
          }
        }
      }
      return stringBuilder.toString();
    }

    if (reverseFontMapping.isEmpty() || StringUtils2.isDifferent(currentFont, fontName)) {
      setCurrentFont(fontName);
    }

    // These fonts may use surrogate pairs, so two chars are looked up together where they form one
    if (fontName.equalsIgnoreCase("Emoji fever")
        || fontName.equalsIgnoreCase("Handwriting (Bold)")
        || fontName.equalsIgnoreCase("Handwriting (Light)")
        || fontName.equalsIgnoreCase("Gothic")) {
      try {
        for (int i = 0; i < name.length();) {
          char current = name.charAt(i++);

          char next;
          if (i < name.length()) {
            next = name.charAt(i);
          } else {
            next = '\u0000';
          }

          if (next != '\u0000' && Character.isSurrogatePair(current, next)) {
            stringBuilder.append(applyBasicFont(String.valueOf(current) + next));
            i++;
          } else {
            stringBuilder.append(applyBasicFont(String.valueOf(current)));
          }
        }
        return stringBuilder.toString();
      } catch (IndexOutOfBoundsException e) {/*Do nothing*/}
    }

    stringBuilder = new StringBuilder();

    for (int i = 0; i < name.length(); i++) {
      if (name.charAt(i) == ' ') {
        stringBuilder.append(" ");
      } else {
        stringBuilder.append(applyBasicFont(String.valueOf(name.charAt(i))));
      }
    }
    return stringBuilder.toString();
  }

  private String applyFont(String input, String fontName) {

    if (StringUtils2.isDifferent(currentFont, fontName) || fontMapping.isEmpty()) {
      setCurrentFont(fontName);
    }
    if (fontMapping.containsKey(input)) {
      return "" + fontMapping.get(input);
    } else {
      return input;
    }
  }

  private void resetFontMapping() {
    fontMapping.clear();
    reverseFontMapping.clear();
  }

  private void setFontMappingFromKeysAndValues(String input) {

    resetFontMapping();

    Type listType = new TypeToken<HashMap<String, String>>() {
    }.getType();
    HashMap<String, String> temp = BobbleApp.getInstance().getGson().fromJson(input, listType);

    if (temp.keySet().size() != temp.values().size()) {
      return;
    }

    fontMapping = temp;

    // Setup the reverse mapping
    for (Map.Entry<String, String> entry : temp.entrySet()) {
      reverseFontMapping.put(entry.getValue(), entry.getKey());
    }
  }

  private String applyBasicFont(String input) {
    if (reverseFontMapping.containsKey(input)) {
      return "" + reverseFontMapping.get(input);
    } else {
      return input;
    }
  }
}
