/*
 * Builds JSON payloads describing pop-text events and hands each one to EventTracker, stamped with
 * the current time in whole seconds. The displayed, dismissed and shared events all read the
 * active layout from ActiveLanguages for the language code, language id and layout id, then add
 * their own fields. The setting event records a from/to pair instead of layout data. Dismissed and
 * shared events are skipped when the text is null or empty, and their errors escape unchecked
 * through sneakyThrow.
 */
package hindi.keyboard.hindi.stickers.app.poptext2;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.roomDB.model.LayoutsModel;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.json.JSONException;
import org.json.JSONObject;

public final class PopTextAnalytics {
   public static final PopTextAnalytics instance = new PopTextAnalytics();
   /**
    * Resolved on first access by calling AnalyticsProvider.invoke, which returns the settings
    * object held by BobbleApp.
    */
   private static final Lazy analyticsTracker = LazyKt.lazy((Function0) AnalyticsProvider.INSTANCE);

   private PopTextAnalytics() {
   }

   public final void logDisplayed(String packageName, int styleId) throws JSONException {
      // A null packageName throws from this Kotlin check before anything is looked up, and a null
      // current layout throws at the check after the lookup, so nothing is logged in either case.
      Intrinsics.checkParameterIsNotNull(packageName, "packageName");
      ActiveLanguages languages = ActiveLanguages.getInstance();
      Intrinsics.checkExpressionValueIsNotNull(languages, "ActiveLanguagesHolder.getInstance()");
      LayoutsModel layout = languages.getCurrentLayout();
      Intrinsics.checkExpressionValueIsNotNull(layout, "ActiveLanguagesHolder.ge…nce().currentActiveLayout");
      JSONObject event = new JSONObject();
      event.put("language_code", layout.getLanguageCode());
      event.put("language_id", layout.getLanguageId());
      event.put("layout_id", layout.getId());
      event.put("package_name", packageName);
      event.put("pop_text_style_id", styleId);
      // Dividing by 1000 truncates milliseconds to seconds, e.g. 12,345 ms is sent as 12.
      EventTracker.getInstance().logEventAt("kb_home", "feature", "pop_text_displayed", event.toString(), System.currentTimeMillis() / 1000);
   }

   public final void logDismissed(String text, String dismissReason, String packageName, int styleId) {
      try {
         Intrinsics.checkParameterIsNotNull(dismissReason, "dismissReason");
         Intrinsics.checkParameterIsNotNull(packageName, "packageName");
         // The text itself is never logged; it only decides whether the event is sent at all, so a
         // dismissal with empty text produces nothing.
         if (text != null && text.length() != 0) {
            ActiveLanguages languages = ActiveLanguages.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(languages, "ActiveLanguagesHolder.getInstance()");
            LayoutsModel layout = languages.getCurrentLayout();
            Intrinsics.checkExpressionValueIsNotNull(layout, "ActiveLanguagesHolder.ge…nce().currentActiveLayout");
            JSONObject event = new JSONObject();
            event.put("language_code", layout.getLanguageCode());
            event.put("language_id", layout.getLanguageId());
            event.put("layout_id", layout.getId());
            event.put("dismiss_reason", dismissReason);
            event.put("package_name", packageName);
            event.put("pop_text_style_id", styleId);
            EventTracker.getInstance().logEventAt("kb_home", "feature", "pop_text_dismissed", event.toString(), System.currentTimeMillis() / 1000);
         }
      } catch (Throwable throwable) {
         // Catching Throwable and passing it to sneakyThrow lets a checked JSONException leave
         // this method without a throws clause, and the original exception object reaches the
         // caller unchanged.
         throw sneakyThrow(throwable);
      }
   }

   public final void logShared(String text, String packageName, int styleId, int watermarkUsed) {
      try {
         Intrinsics.checkParameterIsNotNull(packageName, "packageName");
         if (text != null && text.length() != 0) {
            ActiveLanguages languages = ActiveLanguages.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(languages, "ActiveLanguagesHolder.getInstance()");
            LayoutsModel layout = languages.getCurrentLayout();
            Intrinsics.checkExpressionValueIsNotNull(layout, "ActiveLanguagesHolder.ge…nce().currentActiveLayout");
            JSONObject event = new JSONObject();
            event.put("language_code", layout.getLanguageCode());
            event.put("language_id", layout.getLanguageId());
            event.put("layout_id", layout.getId());
            event.put("watermark_used", watermarkUsed);
            event.put("package_name", packageName);
            event.put("pop_text_style_id", styleId);
            // Only the length of the shared text is sent, never its content.
            event.put("text_length", text.length());
            EventTracker.getInstance().logEventAt("kb_home", "feature", "pop_text_shared", event.toString(), System.currentTimeMillis() / 1000);
         }
      } catch (Throwable throwable) {
         throw sneakyThrow(throwable);
      }
   }

   public final void logSettingClicked(boolean enabled) {
      try {
         JSONObject event = new JSONObject();
         String state;
         // enabled is the new state: false logs a move from on to off, and true logs a move from
         // off to on.
         if (!enabled) {
            state = "on";
         } else {
            state = "off";
         }

         event.put("from", state);
         if (!enabled) {
            state = "off";
         } else {
            state = "on";
         }

         event.put("to", state);
         // Unlike the other three events, this one is filed under Application rather than kb_home.
         EventTracker.getInstance().logEventAt("Application", "feature", "pop_text_setting_clicked", event.toString(), System.currentTimeMillis() / 1000);
      } catch (Throwable throwable) {
         throw sneakyThrow(throwable);
      }
   }

   // Rethrows a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased at runtime, so no check runs and the throwable propagates as it
      // is; the RuntimeException return type exists only so callers can write throw
      // sneakyThrow(...), and the method never returns.
      throw (T) thrown;
   }

   /**
    * Zero-argument function object handed to LazyKt.lazy; super(0) declares its arity, and invoke
    * supplies the lazy value.
    */
   static final class AnalyticsProvider extends Lambda implements Function0 {
      public static final AnalyticsProvider INSTANCE = new AnalyticsProvider();

      public final AppPreferences getTracker() {
         BobbleApp app = BobbleApp.getInstance();
         Intrinsics.checkExpressionValueIsNotNull(app, "BobbleApp.getInstance()");
         return app.getSettings();
      }

      @Override
      public Object invoke() {
         return this.getTracker();
      }

      AnalyticsProvider() {
         super(0);
      }
   }
}
