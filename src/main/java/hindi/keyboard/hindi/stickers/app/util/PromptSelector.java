/*
 * Chooses at most one prompt or tutorial for the keyboard top bar, given the package name of the
 * app being typed into. getPromptToShow applies global gates first (a blank name or the keyboard's
 * own package, then landscape), then offers the quick search prompt, then applies a session-gap
 * throttle, and then walks the candidate checks in a fixed priority order, returning the first
 * that passes. Each check reads singleton preference stores and the current Settings input
 * attributes, and this class keeps no state of its own. The result is a PromptType, a TutorialType
 * or a ThemePrompts object, with PromptType.NONE when nothing qualifies.
 */
package hindi.keyboard.hindi.stickers.app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.android.inputmethod.indic.settings.Settings;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.analytics.AppWhitelist;
import hindi.keyboard.hindi.stickers.app.analytics.TemplateResourceFactory;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.CharacterDao;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository;
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages;
import hindi.keyboard.hindi.stickers.app.model.BobbleConnectionPayload;
import hindi.keyboard.hindi.stickers.app.model.TemplateResourceModel;
import hindi.keyboard.hindi.stickers.app.model.ThemePrompts;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.CricketPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.CustomisationPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.EmojiStickerPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.ExpressionStatsPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.FontRepliesPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.InvitePromptPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.KeyboardPref;
import hindi.keyboard.hindi.stickers.app.prefs.KeyboardUsagePrefs;
import hindi.keyboard.hindi.stickers.app.prefs.LoginPromptPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.StickerUsagePrefs;
import hindi.keyboard.hindi.stickers.app.prefs.UiPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.UserPrefs;
import hindi.keyboard.hindi.stickers.app.stats.StatCardsProvider;
import hindi.keyboard.hindi.stickers.app.prompts.ThemePromptManager;
import hindi.keyboard.hindi.stickers.app.topbar.PromptType;
import hindi.keyboard.hindi.stickers.app.topbar.TutorialType;

import org.greenrobot.greendao.query.WhereCondition;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PromptSelector {
    /**
     * Returns Object because the winner can come from three types, PromptType, TutorialType and
     * ThemePrompts, so callers must check the runtime type before using it.
     */
    public static Object getPromptToShow(String packageName) {
        Logger.debug("PromptDebugging", "getPromptToShow");
        Context context = BobbleApp.getInstance().getApplicationContext();

        // The null and empty tests come first, so equalsIgnoreCase is never reached with a null
        // name; the keyboard's own package never gets a prompt.
        if (packageName == null || packageName.isEmpty() || packageName.equalsIgnoreCase("hindi.keyboard.hindi.stickers.app")) {
            return PromptType.NONE;
        }
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return PromptType.NONE;
        }

        // Quick search is decided before the session-gap throttle below, so it can appear even in
        // sessions where every other prompt is held back.
        if(shouldShowQuickSearchPrompt(packageName))
        {
            return PromptType.QUICK_SEARCH_PROMPT;
        }

        int lastSessionNumber = KeyboardPref.getInstance().getAnyLastPromptSessionNumber();
        Log.d("PromptUtilsDebug", "last Session " + lastSessionNumber + " last session - current session " + Math.abs(lastSessionNumber - KeyboardPref.getInstance().getKeyboardSessionsVersionSpecific()));

        // Throttle example: with a last prompt session of 20, a current session of 22 and a gap of
        // 3, the distance 2 is within the gap and NONE is returned; at session 24 the distance 4
        // passes. A stored last session of 0 skips the throttle entirely.
        if(Math.abs(lastSessionNumber - KeyboardPref.getInstance().getKeyboardSessionsVersionSpecific())<= LoginPromptPrefs.getInstance().getPromptSessionGap() && lastSessionNumber != 0) {
            return PromptType.NONE;
        }
        // From here on, the order is the priority: the first check that passes wins, so reordering
        // these blocks changes which prompt appears when several qualify.
        if (shouldShowLanguageSwitchTutorial(packageName)) {
            return TutorialType.LANGUAGE_SWITCH_TUTORIAL;
        }

        if(shouldShowNewLoginPrompts(packageName)){
            return PromptType.NEW_LOGIN_PROMPTS;
        }

        if (shouldShowEmojiAsStickerTutorial(packageName)) {
            return TutorialType.EMOJI_AS_STICKER_TUTORIAL;
        }

        if (shouldShowVoiceTutorial(packageName)) {
            return TutorialType.VOICE_TUTORIAL;
        }

        if (shouldShowYoumojiPrompt(packageName)) {
            return PromptType.YOUMOJI_PROMPT;
        }

        if (shouldShowCustomiseTopBar(packageName)) {
            return PromptType.CUSTOMISE_TOP_BAR;
        }

        // Theme prompts are requested only outside password fields and while cricket prompts are
        // not blocked; a null from the manager falls through to the next candidate.
        if (isPromptAllowed()) {
            ThemePrompts themePrompt = ThemePromptManager.getNextPrompt();
            if (themePrompt != null) {
                return themePrompt;
            }
        }

        if (shouldShowQuickReply(packageName)) {
            return PromptType.QUICK_REPLY_PROMPT;
        }

        if (shouldShowExpressionStats(packageName)) {
            return PromptType.EXPRESSION_STATS_PROMPT;
        }

        if (shouldShowFontInvite(packageName)) {
            return PromptType.FONT_INVITE_PROMPT;
        }

        if (shouldShowLanguageInvite(packageName)) {
            return PromptType.LANGUAGE_INVITE_PROMPT;
        }

        if (shouldShowContentInvite(packageName)) {
            return PromptType.CONTENT_INVITE_PROMPT;
        }

        if (shouldShowThemeInvite(packageName)) {
            return PromptType.THEME_INVITE_PROMPT;
        }

        if (shouldShowWelcomeConnection(packageName)) {
            return PromptType.WELCOME_CONNECTION_PROMPT;
        }

        if (shouldShowHeadUpdated(packageName)) {
            return PromptType.HEAD_UPDATED;
        }

        return PromptType.NONE;
    }

    /**
     * Excluded once customisation has been used, in password fields, or once its prompt has been
     * shown; otherwise it shows when the setting flag is on, or for an onboarded user in a general
     * text field.
     */
    private static boolean shouldShowCustomiseTopBar(String packageName) {
        if (!AppUtils.isEligibleUser(packageName)) {
            return false;
        }
        if (CustomisationPrefs.getInstance().isCustomisationUsed()) {
            return false;
        }
        if (Settings.getInstance().getCurrent().isPasswordField()) {
            return false;
        }
        if (UiPrefs.getInstance().isCustomisationPromptShown()) {
            return false;
        }

        if (AppUtils.isSettingEnabled()) {
            return true;
        } else if (UserPrefs.getInstance().isUserOnboarded()
                && Settings.getInstance().getCurrent().mInputAttributes.mIsGeneralTextInput) {
            return true;
        }
        return false;
    }

    private static boolean shouldShowHeadUpdated(String packageName) {
        if (BobbleApp.getInstance().getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        }

        if (!AppUtils.isEligibleUser(packageName)) {
            return false;
        }

        if (packageName.equalsIgnoreCase("hindi.keyboard.hindi.stickers.app")) {
        }
        return false;
    }

    /**
     * Shows only when typing stats are enabled and every condition in the chain below holds,
     * together with the session, count and date checks.
     */
    private static boolean shouldShowExpressionStats(String packageName) {
        ExpressionStatsPrefs expressionStatsPrefs = ExpressionStatsPrefs.getInstance();
        if (!expressionStatsPrefs.isTypingStatsEnabled()) {
            return false;
        }
        int currentSession = KeyboardPref.getInstance().getKeyboardSessionsVersionSpecific();
        int shownSession = expressionStatsPrefs.getYearlyReviewShownSession();
        int shownCount = expressionStatsPrefs.getYearlyReviewShownSessionCount();

        boolean enabledAndSettings = true;
        enabledAndSettings = enabledAndSettings && UserPrefs.getInstance().isUserOnboarded();
        enabledAndSettings = enabledAndSettings && AppUtils.isEligibleUser(packageName);
        enabledAndSettings = enabledAndSettings && StatCardsProvider.getStatCards().size() > 0;
        enabledAndSettings = enabledAndSettings && ExpressionStatsPrefs.getInstance().getExpressionStatPrompt();
        enabledAndSettings = enabledAndSettings && !UiPrefs.getInstance().isYearlyStoriesViewed();
        enabledAndSettings = enabledAndSettings && Settings.getInstance().getCurrent().mInputAttributes.mIsGeneralTextInput;

        // A shown session of 0 lets the prompt through at once; otherwise at least 10 sessions
        // must pass, so a prompt shown at session 30 can return at 40 but not at 39.
        boolean sessionCheck = shownSession == 0
                || currentSession - shownSession >= 10;

        // Strict less-than: with a maximum of 3, the prompt can be shown only while the count is
        // 0, 1 or 2.
        boolean shownCountCheck = shownCount <
                expressionStatsPrefs.getYearlyReviewShownSessionMaxCount();

        boolean dateCheck = isPastCutoffDate();
        boolean show = enabledAndSettings
                && sessionCheck
                && shownCountCheck
                && dateCheck;
        return show;
    }

    /**
     * Parses the fixed text with a day/month/year pattern in the default locale and time zone, and
     * returns true only once the clock is past that instant; a parse failure or a null date yields
     * false.
     */
    private static boolean isPastCutoffDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        try {
            Date date = sdf.parse("11/01/2021");
            if(date!=null && System.currentTimeMillis() > date.getTime()){
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Public gate reused for theme prompts: it returns false in any password field or while
     * CricketPreferences blocks prompts.
     */
    public static boolean isPromptAllowed() {
        boolean isPasswordField = Settings.getInstance().getCurrent().isPasswordField();
        return !isPasswordField && !CricketPreferences.getInstance().isPromptBlocked();
    }

    /**
     * Shared gate for the four invite prompts: the field must allow the GIF and sticker icon and
     * the app must be listed as a share app; the keyboard's own package is always refused.
     */
    private static boolean isStickerIconAvailable(String packageName) {
        if (packageName.equalsIgnoreCase("hindi.keyboard.hindi.stickers.app"))
            return false;
        return Settings.getInstance().getCurrent().mInputAttributes.canShowGifAndStickerIcon && hindi.keyboard.hindi.stickers.app.analytics.AppWhitelist.getInstance().isShareApp(packageName);
    }

    private static boolean shouldShowFontInvite(String packageName) {
        if (!isStickerIconAvailable(packageName))
            return false;

        KeyboardUsagePrefs usagePrefs = KeyboardUsagePrefs.getInstance();
        InvitePromptPrefs inviteInfo = InvitePromptPrefs.getInstance();
        // Needs at least 10 words typed in fonts, so 9 is not enough, plus the usage flag and an
        // invite count below its maximum.
        return usagePrefs.getFontTypedWordCount() >= 10 && usagePrefs.canShowFontPrompt() && inviteInfo.getFontCount() < inviteInfo.getFontMaxCount();
    }

    private static boolean shouldShowLanguageInvite(String packageName) {
        if (!isStickerIconAvailable(packageName))
            return false;

        KeyboardUsagePrefs usagePrefs = KeyboardUsagePrefs.getInstance();
        InvitePromptPrefs inviteInfo = InvitePromptPrefs.getInstance();
        // An empty most-used language leaves nothing to invite for, so no language invite is
        // shown.
        return (!usagePrefs.getMostUsedLanguage().equalsIgnoreCase("")&& usagePrefs.canShowLangPrompt() && inviteInfo.getLangCount() < inviteInfo.getLangMaxCount());
    }

    private static boolean shouldShowContentInvite(String packageName) {
        if (!isStickerIconAvailable(packageName))
            return false;

        KeyboardUsagePrefs usagePrefs = KeyboardUsagePrefs.getInstance();
        InvitePromptPrefs inviteInfo = InvitePromptPrefs.getInstance();
        // Needs 8 or more sticker clicks, the usage flag, and an invite count below its maximum.
        boolean show = StickerUsagePrefs.getInstance().getStickerClickCount() >= 8
                && usagePrefs.canShowContentPrompt()
                && inviteInfo.getContentCount() < inviteInfo.getContentMaxCount();
        return show;
    }

    private static boolean shouldShowThemeInvite(String packageName) {
        if (!isStickerIconAvailable(packageName))
            return false;

        AppPreferences pref = BobbleApp.getInstance().getSettings();
        KeyboardUsagePrefs usagePrefs = KeyboardUsagePrefs.getInstance();
        InvitePromptPrefs inviteInfo = InvitePromptPrefs.getInstance();
        // Uses a preference flag in place of a usage threshold, alongside the same usage flag and
        // count limit as the other invites.
        boolean show = pref.themeInvitePromptEnabled().get()
                && usagePrefs.canShowThemePrompt()
                && inviteInfo.getThemeCount() < inviteInfo.getThemeMaxCount();
        return show;
    }

    /**
     * Requires portrait orientation, ready storage, the enable flag, a browser, app store or
     * launcher package, and a search field; the chain below then rules out web edit text, email,
     * phone, date, password and general text fields.
     */
    public static boolean shouldShowQuickSearchPrompt(String packageName) {
        Context context = BobbleApp.getInstance().getApplicationContext();

        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        }

        if(!BobbleApp.isStorageReady()){
            return false;
        }

        boolean show = BobbleApp.getInstance().getSettings().quickSearchPromptEnabled().get();
        show = show && (AppWhitelist.getInstance().isBrowserApp(packageName)||
                AppWhitelist.getInstance().isAppStore(packageName)
                || AppWhitelist.getInstance().isLauncherApp(packageName));
        show = show && Settings.getInstance().getCurrent().mInputAttributes.mIsSearch;
        show = show && !Settings.getInstance().getCurrent().mInputAttributes.mInputTypeString.equalsIgnoreCase("TYPE_TEXT_VARIATION_WEB_EDIT_TEXT");

        show = show && !Settings.getInstance().getCurrent().mInputAttributes.mIsEmail;
        show = show && !Settings.getInstance().getCurrent().mInputAttributes.mIsPhone;
        show = show && !Settings.getInstance().getCurrent().mInputAttributes.mIsDate;
        show = show && !Settings.getInstance().getCurrent().mInputAttributes.mIsPasswordField;
        show = show && !Settings.getInstance().getCurrent().mInputAttributes.mIsVisiblePasswordField;
        show = show && !Settings.getInstance().getCurrent().mInputAttributes.mIsGeneralTextInput;
        return show;

    }


    /**
     * Looks only at the first stored connection payload, and only if that payload was never shown
     * in the keyboard and this prompt was never shown before.
     */
    private static boolean shouldShowWelcomeConnection(String packageName) {
        AppPreferences pref = BobbleApp.getInstance().getSettings();
        if (pref.welcomeConnectionPromptShown().get()) {
            return false;
        }

        if (!AppUtils.isEligibleUser(packageName)) {
            return false;
        }

        if (packageName.equalsIgnoreCase("hindi.keyboard.hindi.stickers.app")) {
            return false;
        }

        List<BobbleConnectionPayload> localList = pref.getBobbleConnectionPayloads();
        if (localList == null || localList.size() == 0)
            return false;

        BobbleConnectionPayload newList = localList.get(0);
        if (newList == null)
            return false;
        if (newList.getNumberOfTimesShownInKB() > 0)
            return false;

        CharacterDao characterDao = CharacterRepository.getDao();
        if (characterDao == null) {
            return false;
        }

        // Both where conditions must hold, so the payload's character must exist and must not be
        // marked deleted.
        List<Character> list = characterDao.queryBuilder().
                where(CharacterDao.Properties.Id.eq(newList.getCharacterId()))
                .where(CharacterDao.Properties.IsDeleted.eq(false)).list();
        Character character = null;
        if (list != null && list.size() > 0)
            character = list.get(0);

        if (character == null)
            return false;

        List<Long> templateIds = new ArrayList<>();
        templateIds.add(newList.getTemplateId());
        // The template lookup blocks the prompt only when a model comes back with a null template;
        // an empty result still returns true.
        List<TemplateResourceModel> templateResourceModels = TemplateResourceFactory.getInstance().loadTemplatesByIds(templateIds);
        if (templateResourceModels.size() > 0) {
            if (templateResourceModels.get(0).getTemplate() == null)
                return false;
            return true;
        }
        return true;
    }

    /**
     * Offered after the main font replies popup has been seen, while fonts are still unused and
     * the notification count is below its maximum.
     */
    private static boolean shouldShowQuickReply(String packageName) {
        if (!AppUtils.isEligibleUser(packageName)) {
            return false;
        }

        boolean show = FontRepliesPrefs.getInstance().isMainPopupShown() &&
                !FontRepliesPrefs.getInstance().isFontsUsed() &&
                FontRepliesPrefs.getInstance().getNotificationShownCount() < FontRepliesPrefs.getInstance().getNotificationMaxCount();


        return show;
    }

    private static boolean shouldShowNewLoginPrompts(String packageName) {
        if (!AppUtils.isEligibleUser(packageName)) {
            return false;
        }

        boolean show = BobbleApp.getInstance().getSettings().newLoginPromptEnabled().get();

        return false;
    }


    /**
     * The setting flag is checked before the prebundled check, so it shows even on prebundled
     * installs; otherwise it needs more than 5 sessions, so session 6 qualifies and session 5 does
     * not.
     */
    private static boolean shouldShowYoumojiPrompt(String packageName) {
        if (!AppUtils.isEligibleUser(packageName)) {
            return false;
        }
        if (Settings.getInstance().getCurrent().isPasswordField()) {
            return false;
        }
        if (UiPrefs.getInstance().isYoumojiPromptShown()) {
            return false;
        }

        if (AppUtils.isSettingEnabled()) {
            return true;
        }
        if(AppPrefs.getInstance().isAppPrebundled()){
            return false;
        }

        if (KeyboardPref.getInstance().getKeyboardSessionsVersionSpecific() > 5) {
            return true;
        }
        return false;
    }


    /**
     * Uses the total session count, not the version-specific count used elsewhere, and compares it
     * against the configured education session count.
     */
    private static boolean shouldShowVoiceTutorial(String packageName) {

        AppPreferences pref = BobbleApp.getInstance().getSettings();
        if (!AppUtils.isEligibleUser(packageName)) {
            return false;
        }

        boolean show = true;
        // A voice service value of no_service disables the tutorial.
        show = show && !pref.voiceInputService().get().equalsIgnoreCase("no_service");
        show = show && KeyboardPref.getInstance().getKeyboardSessions() >= KeyboardPref.getInstance().getLivAiEducationSessionCount();
        show = show && !KeyboardPref.getInstance().isMicClickedOnce();
        show = show && !KeyboardPref.getInstance().isMicEducationShownOnce();

        return show;
    }


    private static boolean shouldShowLanguageSwitchTutorial(String packageName) {

        AppPreferences pref = BobbleApp.getInstance().getSettings();

        if (!AppUtils.isEligibleUser(packageName)) {
            return false;
        }

        boolean show = true;
        // The null test on pref comes early in the short-circuit chain, so pref is never
        // dereferenced below when it is null.
        show = show && pref != null;
        show = show && !Settings.getInstance().getCurrent().mInputAttributes.mIsPasswordField;
        show = show && !Settings.getInstance().getCurrent().mInputAttributes.mIsVisiblePasswordField;
        // Switching languages needs a second active language to switch to.
        show = show && ActiveLanguages.getInstance().hasOtherLanguage();
        show = show && !pref.languageSwitchTutorialShown().get();

        return show;
    }


    /**
     * Ruled out once the feature has been used, once the tutorial cap is reached, while varnmala
     * mode is active, when the field hides the sticker icon, or when the user is ineligible.
     */
    private static boolean shouldShowEmojiAsStickerTutorial(String packageName) {
        if (EmojiStickerPrefs.getInstance().isFeatureUsed()) {
            return false;
        }
        if (EmojiStickerPrefs.getInstance().getTutorialShownCount() >=
                EmojiStickerPrefs.getInstance().getMaxTutorialCount()) {
            return false;
        }

        if (ActiveLanguages.getInstance().getCurrentLayout().isVarnmalaMode()) {
            return false;
        }
        if (!Settings.getInstance().getCurrent().mInputAttributes.canShowGifAndStickerIcon) {
            return false;
        }
        if (!AppUtils.isEligibleUser(packageName)) {
            return false;
        }

        int currentSession = KeyboardPref.getInstance().getKeyboardSessionsVersionSpecific();

        // The first showing waits until the session count reaches the first-tutorial threshold.
        if (EmojiStickerPrefs.getInstance().getTutorialShownCount() == 0) {
            return currentSession >= EmojiStickerPrefs.getInstance().getFirstTutorialSessionCount();
        }

        // Repeats need enough distance from the last showing: last shown at 12, now at 20, with a
        // repeat count of 5, gives a distance of 8, which passes.
        return Math.abs(EmojiStickerPrefs.getInstance().getLastTimeTutorialShownOnSession() -
                currentSession) >= EmojiStickerPrefs.getInstance().getRepeatTutorialSessionCount();
    }
}
