/*
 * Holds process-wide pop-text state in static fields, loaded from PopTextPrefs' SharedPreferences
 * when the class initializes and refreshed field by field through the reload methods. The stored
 * model list is split into three lists: items with language codes, items with keywords, and
 * fallback items that have neither. The seeded list stands in when no fallback items exist.
 * findMatchingModels picks language-specific items or the fallback, evaluateInput decides for each
 * input field whether pop text may show, and updateDismissState counts sessions in preferences and
 * switches the feature off once the limit is reached.
 */
package hindi.keyboard.hindi.stickers.app.poptext2;

import android.content.SharedPreferences;

import com.android.inputmethod.indic.InputAttributes;
import com.google.gson.Gson;

import hindi.keyboard.hindi.stickers.app.poptext.PopTextFont;
import hindi.keyboard.hindi.stickers.app.poptext.PopTextPrefs;
import hindi.keyboard.hindi.stickers.app.poptext.model.PopTextModelItem;
import hindi.keyboard.hindi.stickers.app.poptext.model.PopTextModelList;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class PopTextState {
   /**
    * Only while this is true does updateDismissState count a session toward the dismiss limit.
    */
   private static boolean suggestionPending;
   /**
    * Written by evaluateInput or setCanShowPopText and read back through isCanShowPopText.
    */
   private static boolean canShowPopText;
   public static final PopTextState instance = new PopTextState();
   /**
    * Static initializers run in textual order, so prefs has to stay above every field initializer
    * and the static block that read it.
    */
   private static final SharedPreferences prefs = PopTextPrefs.instance.getPrefs();
   private static int maxCharCount = PopTextPrefs.instance.getPopMaxChar(prefs);
   private static int maxWidthPercentage = PopTextPrefs.instance.getPopMaxWidth(prefs);
   private static int fontTextSize = PopTextPrefs.instance.getFontTextSize(prefs);
   private static boolean popWatermarkEnabled = PopTextPrefs.instance.isPopWatermarkEnable(prefs);
   private static String watermarkUrl;
   /**
    * getFontCache hands out this same map, so an entry added through it is seen by every caller.
    */
   private static HashMap<String, PopTextFont> fontCache;
   /**
    * Seeded list, and the final fallback for both the cloud list and the fallback items.
    */
   private static final PopTextModelList defaultModel;
   private static final List<String> defaultWhitelistedWords;
   /**
    * Cloud list, or the seeded list when the cloud value failed to parse at startup.
    */
   private static PopTextModelList savedModel;
   private static List<String> serverWhitelistedWords;
   private static boolean popTextOn;
   private static boolean settingChangedManually;
   private static boolean killSwitchEnabled;
   // Items with neither keywords nor language codes, or the seeded list when there are none.
   private static List<PopTextModelItem> fallbackModels;
   // Items that carry language codes.
   private static List<PopTextModelItem> languageModels;
   // Items that carry keywords.
   private static List<PopTextModelItem> keywordModels;

   static {
      String storedUrl = PopTextPrefs.instance.getWatermarkUrl(prefs);
      // A missing URL is stored as an empty string, so getWatermarkUrl never returns null.
      watermarkUrl = storedUrl == null ? "" : storedUrl;
      fontCache = new HashMap<>();
      // The seeded values are parsed outside any try block, so an exception here, including a null
      // result rejected by the check, propagates out of class initialization.
      PopTextModelList seededModel = new Gson().fromJson(PopTextPrefs.instance.getSeededPopText(prefs), PopTextModelList.class);
      Intrinsics.checkExpressionValueIsNotNull(seededModel, "Gson().fromJson(pref.see…PopTextModel::class.java)");
      defaultModel = seededModel;
      String[] seededWords = new Gson().fromJson(PopTextPrefs.instance.getSeededWhiteListedWord(prefs), String[].class);
      Intrinsics.checkExpressionValueIsNotNull(seededWords, "Gson().fromJson(pref.See…rray<String>::class.java)");
      defaultWhitelistedWords = ArraysKt.toList(seededWords);

      PopTextModelList cloudModel;
      // A parse error, or a null result rejected by the Kotlin check (which throws a runtime
      // exception), falls back to the seeded list.
      try {
         PopTextModelList parsedModel = new Gson().fromJson(PopTextPrefs.instance.getCloudPopText(prefs), PopTextModelList.class);
         Intrinsics.checkExpressionValueIsNotNull(parsedModel, "Gson().fromJson(pref.clo…PopTextModel::class.java)");
         cloudModel = parsedModel;
      } catch (Exception e) {
         cloudModel = defaultModel;
      }
      savedModel = cloudModel;

      List<String> serverWords;
      try {
         // Same rule as for the model: any failure here leaves the seeded words in place of the
         // server words.
         String[] parsedWords = new Gson().fromJson(PopTextPrefs.instance.getServerWhiteListedWord(prefs), String[].class);
         Intrinsics.checkExpressionValueIsNotNull(parsedWords, "Gson().fromJson(pref.Ser…rray<String>::class.java)");
         serverWords = ArraysKt.toList(parsedWords);
      } catch (Exception e) {
         serverWords = defaultWhitelistedWords;
      }
      serverWhitelistedWords = serverWords;

      popTextOn = PopTextPrefs.instance.isPopTextEnable(prefs);
      settingChangedManually = PopTextPrefs.instance.isPopTextSettingChangeManually(prefs);
      killSwitchEnabled = PopTextPrefs.instance.getKillSwitchEnable(prefs);

      List<PopTextModelItem> fallback;
      // Example: with saved items A with keywords, B with codes [hi] and C with neither, the
      // fallback is [C], languageModels is [B] and keywordModels is [A].
      if (savedModel != null && !savedModel.isEmpty()) {
         fallback = new ArrayList<>();
         for (PopTextModelItem item : savedModel) {
            Collection<String> keywords = item.getKeywords();
            if (keywords == null || keywords.isEmpty()) {
               Collection<String> languageCodes = item.getLanguageCodes();
               if (languageCodes == null || languageCodes.isEmpty()) {
                  fallback.add(item);
               }
            }
         }
         // With only A and B, no item qualifies, so the whole seeded list is used as is, including
         // any seeded items that have keywords or codes.
         if (fallback.isEmpty()) {
            fallback = defaultModel;
         }
      } else {
         fallback = defaultModel;
      }
      fallbackModels = fallback;

      // An item with both language codes and keywords lands in both languageModels and keywordModels.
      List<PopTextModelItem> withLanguageCodes;
      if (savedModel != null) {
         withLanguageCodes = new ArrayList<>();
         for (PopTextModelItem item : savedModel) {
            Collection<String> languageCodes = item.getLanguageCodes();
            if (languageCodes != null && !languageCodes.isEmpty()) {
               withLanguageCodes.add(item);
            }
         }
      } else {
         withLanguageCodes = new ArrayList<>();
      }
      languageModels = withLanguageCodes;

      List<PopTextModelItem> withKeywords;
      if (savedModel != null) {
         withKeywords = new ArrayList<>();
         for (PopTextModelItem item : savedModel) {
            Collection<String> keywords = item.getKeywords();
            if (keywords != null && !keywords.isEmpty()) {
               withKeywords.add(item);
            }
         }
      } else {
         withKeywords = new ArrayList<>();
      }
      keywordModels = withKeywords;
   }

   private PopTextState() {
   }

   public final int getMaxCharCount() {
      return maxCharCount;
   }

   public final int getMaxWidthPercentage() {
      return maxWidthPercentage;
   }

   public final boolean isPopWatermarkEnabled() {
      return popWatermarkEnabled;
   }

   public final String getWatermarkUrl() {
      return watermarkUrl;
   }

   public final HashMap<String, PopTextFont> getFontCache() {
      return fontCache;
   }

   public final void setSuggestionPending(boolean pending) {
      suggestionPending = pending;
   }

   public final boolean getPopTextOn() {
      return popTextOn;
   }

   public final void setCanShowPopText(boolean canShow) {
      canShowPopText = canShow;
   }

   public final boolean isCanShowPopText() {
      return canShowPopText;
   }

   public final List<PopTextModelItem> findMatchingModels(String languageCode) {
      // A null or empty code, an empty languageModels, or no item listing the code all return
      // fallbackModels; e.g. "hi" against an item coded [hi, en] returns that item, while "ta"
      // returns the fallback.
      if (languageCode != null && languageCode.length() != 0) {
         if (languageModels != null && !languageModels.isEmpty()) {
            List<PopTextModelItem> matches = new ArrayList<>();
            for (PopTextModelItem item : languageModels) {
               // getLanguageCodes() is non-null here because languageModels holds only items with
               // non-empty codes.
               if (item.getLanguageCodes().contains(languageCode)) {
                  matches.add(item);
               }
            }
            if (matches.isEmpty()) {
               return fallbackModels;
            }
            // Matches are a new list, but both fallback returns hand out the cached list itself.
            return matches;
         }
      }
      return fallbackModels;
   }

   public final List<String> getWhitelistedWords() {
      // An empty server list counts as missing, e.g. a stored [] gives the seeded words.
      return serverWhitelistedWords == null || serverWhitelistedWords.isEmpty() ? defaultWhitelistedWords : serverWhitelistedWords;
   }

   public final List<PopTextModelItem> getKeywordModels() {
      return keywordModels;
   }

   public final void reloadSavedModel() {
      // Nothing is caught here: a parse error or a null result throws before savedModel is
      // assigned, so every list keeps its previous value.
      PopTextModelList cloudModel = new Gson().fromJson(PopTextPrefs.instance.getCloudPopText(prefs), PopTextModelList.class);
      Intrinsics.checkExpressionValueIsNotNull(cloudModel, "Gson().fromJson(pref.clo…PopTextModel::class.java)");
      savedModel = cloudModel;

      List<PopTextModelItem> withKeywords;
      if (cloudModel != null) {
         withKeywords = new ArrayList<>();
         for (PopTextModelItem item : cloudModel) {
            Collection<String> keywords = item.getKeywords();
            if (keywords != null && !keywords.isEmpty()) {
               withKeywords.add(item);
            }
         }
      } else {
         withKeywords = new ArrayList<>();
      }
      keywordModels = withKeywords;

      List<PopTextModelItem> models;
      if (savedModel != null && !savedModel.isEmpty()) {
         models = new ArrayList<>();
         for (PopTextModelItem item : savedModel) {
            Collection<String> keywords = item.getKeywords();
            if (keywords == null || keywords.isEmpty()) {
               Collection<String> languageCodes = item.getLanguageCodes();
               if (languageCodes == null || languageCodes.isEmpty()) {
                  models.add(item);
               }
            }
         }
         if (models.isEmpty()) {
            models = defaultModel;
         }
      } else {
         models = defaultModel;
      }
      fallbackModels = models;

      if (savedModel != null) {
         // A fresh list is needed because fallbackModels may already point at the list built just
         // above.
         models = new ArrayList<>();
         for (PopTextModelItem item : savedModel) {
            Collection<String> languageCodes = item.getLanguageCodes();
            if (languageCodes != null && !languageCodes.isEmpty()) {
               models.add(item);
            }
         }
      }
      languageModels = models;
   }

   public final void reloadPrefs() {
      // Refreshes only the enable flag and the kill-switch flag; evaluateInput and
      // shouldShowPopText read the cached kill-switch value, so they see the new value from their
      // next call.
      popTextOn = PopTextPrefs.instance.isPopTextEnable(prefs);
      killSwitchEnabled = PopTextPrefs.instance.getKillSwitchEnable(prefs);
   }

   public final void reloadMaxCharCount() {
      maxCharCount = PopTextPrefs.instance.getPopMaxChar(prefs);
   }

   public final void reloadServerWhitelistedWords() {
      String[] serverWords = new Gson().fromJson(PopTextPrefs.instance.getServerWhiteListedWord(prefs), String[].class);
      Intrinsics.checkExpressionValueIsNotNull(serverWords, "Gson().fromJson(pref.Ser…rray<String>::class.java)");
      // A null result throws before the assignment and the old list is kept; an empty array is
      // stored, but getWhitelistedWords then returns the seeded words.
      serverWhitelistedWords = ArraysKt.toList(serverWords);
   }

   public final void reloadMaxWidthPercentage() {
      maxWidthPercentage = PopTextPrefs.instance.getPopMaxWidth(prefs);
   }

   public final void reloadFontTextSize() {
      fontTextSize = PopTextPrefs.instance.getFontTextSize(prefs);
   }

   public final void reloadWatermarkUrl() {
      String storedUrl = PopTextPrefs.instance.getWatermarkUrl(prefs);
      // Same null-to-empty rule as at startup.
      watermarkUrl = storedUrl == null ? "" : storedUrl;
   }

   public final void reloadPopWatermarkEnabled() {
      popWatermarkEnabled = PopTextPrefs.instance.isPopWatermarkEnable(prefs);
   }

   public final void evaluateInput(String packageName, InputAttributes attributes) {
      Intrinsics.checkParameterIsNotNull(packageName, "packageName");
      // Every condition must hold: a non-blank package, the kill-switch flag set to true, an
      // eligible user, a package other than this app's own, non-null attributes marked as general
      // text input, no password or visible-password field, and the GIF and sticker icon allowed.
      // Evaluation stops at the first false, so AppUtils.isEligibleUser runs only after the
      // package and flag checks pass.
      canShowPopText = StringUtils2.isNotBlank(packageName) && killSwitchEnabled && AppUtils.isEligibleUser(packageName)
            && !StringsKt.contains(packageName, "hindi.keyboard.hindi.stickers.app", false)
            && attributes != null && attributes.mIsGeneralTextInput && !this.isPasswordInput(attributes)
            && attributes.canShowGifAndStickerIcon;
   }

   private final boolean isPasswordInput(InputAttributes attributes) {
      return attributes != null && (attributes.mIsPasswordField || attributes.mIsVisiblePasswordField);
   }

   public final void updateDismissState(boolean enable) {
      // Once the setting has been changed by hand, this method neither re-enables nor counts.
      if (!PopTextPrefs.instance.isPopTextSettingChangeManually(prefs)) {
         // Counting happens only while a suggestion is pending, enable is false and the stored
         // count is at most the maximum; every other case returns here, after re-enabling first
         // when enable is true.
         if (!suggestionPending || enable || PopTextPrefs.instance.getPopTextSessionCount(prefs) > PopTextPrefs.instance.getPopTextMaxShownCount(prefs)) {
            if (enable) {
               // Re-enabling also resets the count to 1 and refreshes the cached flags, so
               // getPopTextOn reflects the change at once.
               PopTextPrefs.instance.setPopTextEnable(prefs, true);
               PopTextPrefs.instance.setPopTextSessionCount(prefs, 1);
               this.reloadPrefs();
            }

            return;
         }

         // With a maximum of 3: count 1 becomes 2 with no other change, count 2 becomes 3 and
         // disables pop text, and count 3 becomes 4 and disables it again; from 4 on, the guard
         // above returns without counting.
         PopTextPrefs.instance.setPopTextSessionCount(prefs, PopTextPrefs.instance.getPopTextSessionCount(prefs) + 1);
         if (this.isDismissLimitReached()) {
            PopTextPrefs.instance.setPopTextEnable(prefs, false);
            this.reloadPrefs();
         }
      }
   }

   public final boolean shouldShowPopText() {
      // Reads the manual-change flag from preferences on every call rather than from the field
      // cached at startup.
      return killSwitchEnabled && !PopTextPrefs.instance.isPopTextSettingChangeManually(prefs);
   }

   public final boolean isDismissLimitReached() {
      // Because the comparison is >=, the limit is reached on the call that brings the count up to
      // the maximum, e.g. a maximum of 3 with a count of 3.
      return PopTextPrefs.instance.getPopTextSessionCount(prefs) >= PopTextPrefs.instance.getPopTextMaxShownCount(prefs);
   }
}
