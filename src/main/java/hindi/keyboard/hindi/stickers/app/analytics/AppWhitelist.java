/*
 * Keeps in-memory lists of package names that sort an app into groups: messaging, chat, share,
 * payment, direct share, browser, app store, launcher and backward-compatible emoji. It also
 * answers lookups against those lists. One lazily built shared instance fills every list in its
 * constructor. App stores, launchers and browsers come from JSON string settings when those are
 * non-empty and from built-in defaults otherwise, while the default-package set comes from
 * keyboard preferences. Setters swap whole collections by reference, so later lookups use whatever
 * was last assigned; isVersionSupported also asks DeviceUtils for the installed version name.
 */
package hindi.keyboard.hindi.stickers.app.analytics;

import com.android.inputmethod.keyboard.veve.DummyAdData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.prefs.KeyboardPref;
import hindi.keyboard.hindi.stickers.app.util.DeviceUtils;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppWhitelist {
    /**
     * Created on the first getInstance call; nothing in this class ever resets it to null.
     */
    private static AppWhitelist instance;
    private List<String> messagingApps;
    private List<String> chatApps;
    private List<String> shareApps;
    private List<String> paymentApps;
    private List<String> directShareApps;
    /**
     * Queried only by isDefaultPackage; filled from KeyboardPref, or from a built-in set of eight
     * names when the preference set is empty.
     */
    private Set<String> defaultPackages;
    /**
     * Starts empty and is filled only through setDummyAds; getDummyAds and getDummyAdDataList both
     * return this same reference.
     */
    private List<DummyAdData> dummyAds;
    private List<String> browserApps;
    /**
     * Maps a package name to version names for which isVersionSupported returns false.
     */
    private HashMap<String,List<String>> supportedVersions;
    private List<String> appStores;
    private List<String> launcherApps;

    private AppWhitelist() {
        messagingApps = new ArrayList<>();
        chatApps = new ArrayList<>();
        shareApps = new ArrayList<>();
        paymentApps = new ArrayList<>();
        directShareApps = new ArrayList<>();
        dummyAds = new ArrayList<>();
        browserApps = new ArrayList<>();
        supportedVersions = new HashMap<>();
        appStores = new ArrayList<>();
        // Only launcherApps is wrapped in a synchronized list. When the launcher setting is
        // non-empty, the list parsed by Gson replaces this wrapper further down.
        launcherApps = Collections.synchronizedList(new ArrayList<>());

        messagingApps.clear();
        chatApps.clear();
        shareApps.clear();
        paymentApps.clear();
        browserApps.clear();
        supportedVersions.clear();
        launcherApps.clear();
        appStores.clear();

        // The preference value is used whenever it holds at least one package; only an empty set
        // falls back to the built-in names.
        defaultPackages = KeyboardPref.getInstance().getBackwardCompatibleEmojiApps();
        if (defaultPackages.isEmpty()) {
            defaultPackages = new HashSet<>(Arrays.asList("com.whatsapp", "com.whatsapp.w4b", "com.facebook.katana",
                    "org.telegram.messenger", "com.facebook.orca", "com.yowhatsapp",
                    "com.gbwhatsapp", "org.thoughtcrime.securesms"));
        }

        // Every lookup uses List.contains, which is exact and case-sensitive, so the order of
        // entries and any repeated entries never change a result.
        messagingApps.addAll(new ArrayList<>(Arrays.asList("com.whatsapp",
                "com.bsb.hike",
                "com.google.android.talk",
                "com.facebook.orca",
                "com.tencent.mm",
                "com.whatsapp.w4b",
                "com.google.android.apps.messaging",
                "com.promessage.message",
                "com.google.android.gm",
                "com.google.android.gm.lite",
                "com.samsung.android.email.provider",
                "com.yahoo.mobile.client.android.mail",
                "com.gbwhatsapp",
                "com.facebook.mlite",
                "com.facebook.katana",
                "com.facebook.lite",
                "com.instagram.android",
                "org.telegram.messenger",
                "org.thunderdog.challegram",
                "in.mohalla.sharechat",
                "com.tencent.mobileqq",
                "com.snapchat.android",
                "com.azarlive.android",
                "com.viber.voip",
                "jp.naver.line.android",
                "com.vkontakte.android",
                "com.twitter.android",
                "com.twitter.android.lite",
                "com.tumblr",
                "com.unearby.sayhi",
                "com.imo.android.imoim",
                "com.jio.jiomeet",
                "com.jiochat.jiochatapp",
                "com.zhiliaoapp.musically",
                "com.michatapp.im",
                "com.google.android.talk",
                "com.google.android.apps.dynamite",
                "app.buzz.share",
                "com.sgiggle.production",
                "sg.bigo.live",
                "com.quora.android",
                "com.reddit.frontpage",
                "com.ideashower.readitlater.pro",
                "com.evernote",
                "com.uc.vmate",
                "com.ss.android.ugc.boom",
                "com.linkedin.android",
                "com.mi.global.bbs",
                "com.okcupid.okcupid",
                "com.ftw_and_co.happn",
                "com.tinder",
                "com.bumble.app",
                "com.skype.raider",
                "com.skype.m2",
                "com.google.android.keep",
                "com.samsung.android.app.notes",
                "com.sina.weibo",
                "ru.ok.android",
                "com.hike.chat.stickers")));

        // Kept as its own list so that setChatApps changes what isChatApp reports without touching
        // isMessagingApp or isShareApp.
        chatApps.addAll(new ArrayList<>(Arrays.asList("com.whatsapp",
                "com.bsb.hike",
                "com.google.android.talk",
                "com.facebook.orca",
                "com.tencent.mm",
                "com.whatsapp.w4b",
                "com.google.android.apps.messaging",
                "com.promessage.message",
                "com.google.android.gm",
                "com.google.android.gm.lite",
                "com.samsung.android.email.provider",
                "com.yahoo.mobile.client.android.mail",
                "com.gbwhatsapp",
                "com.facebook.mlite",
                "com.facebook.katana",
                "com.facebook.lite",
                "com.instagram.android",
                "org.telegram.messenger",
                "org.thunderdog.challegram",
                "in.mohalla.sharechat",
                "com.tencent.mobileqq",
                "com.snapchat.android",
                "com.azarlive.android",
                "com.viber.voip",
                "jp.naver.line.android",
                "com.vkontakte.android",
                "com.twitter.android",
                "com.twitter.android.lite",
                "com.tumblr",
                "com.unearby.sayhi",
                "com.imo.android.imoim",
                "com.jio.jiomeet",
                "com.hike.chat.stickers",
                "com.jiochat.jiochatapp",
                "com.zhiliaoapp.musically",
                "com.michatapp.im",
                "com.google.android.talk",
                "com.google.android.apps.dynamite",
                "app.buzz.share",
                "com.sgiggle.production",
                "sg.bigo.live",
                "com.quora.android",
                "com.reddit.frontpage",
                "com.ideashower.readitlater.pro",
                "com.evernote",
                "com.uc.vmate",
                "com.ss.android.ugc.boom",
                "com.linkedin.android",
                "com.mi.global.bbs",
                "com.okcupid.okcupid",
                "com.ftw_and_co.happn",
                "com.tinder",
                "com.bumble.app",
                "com.skype.raider",
                "com.skype.m2",
                "com.google.android.keep",
                "com.samsung.android.app.notes",
                "com.sina.weibo",
                "ru.ok.android",
                "com.hike.chat.stickers")));

        // Backs isShareApp; replaced as a whole by setShareApps.
        shareApps.addAll(new ArrayList<>(Arrays.asList("com.whatsapp",
                "com.bsb.hike",
                "com.google.android.talk",
                "com.facebook.orca",
                "com.tencent.mm",
                "com.whatsapp.w4b",
                "com.google.android.apps.messaging",
                "com.promessage.message",
                "com.google.android.gm",
                "com.google.android.gm.lite",
                "com.hike.chat.stickers",
                "com.samsung.android.email.provider",
                "com.yahoo.mobile.client.android.mail",
                "com.gbwhatsapp",
                "com.facebook.mlite",
                "com.facebook.katana",
                "com.facebook.lite",
                "com.instagram.android",
                "org.telegram.messenger",
                "org.thunderdog.challegram",
                "in.mohalla.sharechat",
                "com.tencent.mobileqq",
                "com.snapchat.android",
                "com.azarlive.android",
                "com.viber.voip",
                "jp.naver.line.android",
                "com.vkontakte.android",
                "com.twitter.android",
                "com.twitter.android.lite",
                "com.tumblr",
                "com.unearby.sayhi",
                "com.imo.android.imoim",
                "com.jio.jiomeet",
                "com.jiochat.jiochatapp",
                "com.zhiliaoapp.musically",
                "com.michatapp.im",
                "com.google.android.talk",
                "com.google.android.apps.dynamite",
                "app.buzz.share",
                "com.sgiggle.production",
                "sg.bigo.live",
                "com.quora.android",
                "com.reddit.frontpage",
                "com.ideashower.readitlater.pro",
                "com.evernote",
                "com.uc.vmate",
                "com.ss.android.ugc.boom",
                "com.linkedin.android",
                "com.mi.global.bbs",
                "com.okcupid.okcupid",
                "com.ftw_and_co.happn",
                "com.tinder",
                "com.bumble.app",
                "com.skype.raider",
                "com.skype.m2",
                "com.google.android.keep",
                "com.samsung.android.app.notes",
                "com.sina.weibo",
                "ru.ok.android",
                "com.hike.chat.stickers")));

        // Six fixed package names; setPaymentApps replaces the whole list.
        paymentApps.addAll(new ArrayList<>(Arrays.asList("net.one97.paytm",
                "com.phonepe.app", "com.google.android.apps.nbu.paisa.user", "com.mipay.in.wallet", "com.android.contacts","com.truecaller")));


        // The setting is read as a string. An empty string selects the five built-in store
        // packages; any other value is parsed as a JSON array of strings, so ["a.b","c.d"] gives a
        // two-element list.
        String defaultAppStores = BobbleApp.getInstance().getSettings().appStorePackages().get();
        if(defaultAppStores.isEmpty()) {
            appStores.addAll(new ArrayList<>(Arrays.asList("com.android.vending","com.vivo.appstore","com.sec.android.app.samsungapps","com.oppo.market","com.xiaomi.mipicks")));
        } else {
            // The anonymous TypeToken subclass captures the generic type List<String>, so Gson
            // builds a list of strings instead of falling back to raw objects.
            Type stringListType = new TypeToken<List<String>>() {}.getType();
            Gson gson = new Gson();
            // If the setting is not a valid JSON string array, Gson throws here, and the exception
            // leaves the constructor and getInstance without creating the instance.
            this.appStores = gson.fromJson(defaultAppStores, stringListType);
        }

        // Uses the same rule as app stores: an empty setting gives four built-in launcher
        // packages, and anything else is parsed as a JSON string array.
        String defaultLauncherApps = BobbleApp.getInstance().getSettings().launcherPackages().get();
        if(defaultLauncherApps.isEmpty()) {
            launcherApps.addAll(new ArrayList<>(Arrays.asList("com.mi.android.globallauncher", "com.oppo.launcher", "com.sec.android.app.launcher", "com.bbk.launcher2")));
        } else {
            Type stringListType = new TypeToken<List<String>>() {}.getType();
            Gson gson = new Gson();
            this.launcherApps = gson.fromJson(defaultLauncherApps, stringListType);
        }
        // Never read from settings: the instance always starts with these seven entries, and only
        // setDirectShareApps can change them.
        directShareApps.addAll(new ArrayList<>(Arrays.asList("com.whatsapp",
                "com.facebook.katana",
                "com.facebook.orca",
                "com.gbwhatsapp",
                "com.whatsapp.w4b",
                "com.google.android.apps.messaging",
                "com.Slack")));

        // Browsers follow the same rule, JSON when the setting is non-empty and defaults
        // otherwise. The default list also contains com.android.vending, so with defaults
        // isBrowserApp returns true for that package as well as isAppStore and isPlayStore.
        String defaultBrowserApps = BobbleApp.getInstance().getSettings().browserPackages().get();
        if(defaultBrowserApps.isEmpty()) {
            browserApps.addAll(new ArrayList<>(Arrays.asList("com.android.chrome",
                    "com.google.android.googlequicksearchbox",
                    "com.chrome.beta",
                    "com.chrome.canary",
                    "com.chrome.dev",
                    "com.sec.android.app.sbrowser.beta",
                    "net.fast.web.browser",
                    "com.UCMobile.intl",
                    "org.mozilla.firefox",
                    "com.opera.mini.native",
                    "fast.private.secure.browser",
                    "mark.via.gp",
                    "org.mozilla.rocket",
                    "com.mi.globalbrowser.mini",
                    "com.opera.browser",
                    "org.easyweb.browser",
                    "com.ucturbo",
                    "com.uc.browser.en",
                    "in.kabratechnologies.browserapp",
                    "com.jio.web",
                    "com.brave.browser",
                    "com.lechneralexander.privatebrowser",
                    "com.eagle.web.browser.internet.privacy.browser",
                    "com.transsion.phoenix",
                    "com.cloudmosa.puffinFree",
                    "com.duckduckgo.mobile.android",
                    "tools.browser.webbrowser",
                    "org.torproject.torbrowser",
                    "tools.browser.webbrowser",
                    "mobi.mgeek.TunnyBrowser",
                    "com.microsoft.emmx",
                    "com.sec.android.app.sbrowser",
                    "com.mx.browser",
                    "com.mi.globalbrowser",
                    "com.android.vending")));
        } else {
            Type stringListType = new TypeToken<List<String>>() {}.getType();
            Gson gson = new Gson();
            this.browserApps = gson.fromJson(defaultBrowserApps, stringListType);
        }

        // Double-brace initialisation creates an anonymous ArrayList subclass that holds one
        // version string for this key.
        supportedVersions.put("com.whatsapp", new ArrayList<String>() {{
            add("2.21.6.12");
        }});

    }

    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each building an instance.
     */
    public static AppWhitelist getInstance() {
        if (instance == null) {
            synchronized (AppWhitelist.class) {
                if (instance == null)
                    instance = new AppWhitelist();
            }
        }
        return instance;
    }

    /**
     * Each setter stores the caller's collection by reference, with no copy. Later changes the
     * caller makes are seen here, and assigning null makes the matching lookup throw on contains.
     */
    public void setMessagingApps(List<String> messagingApps) {
        this.messagingApps= messagingApps;
    }

    public void setChatApps(List<String> chatApps) {
        this.chatApps= chatApps;
    }

    public void setShareApps(List<String> shareApps) {
        this.shareApps= shareApps;
    }

    public void setPaymentApps(List<String> paymentApps) {
        this.paymentApps= paymentApps;
    }

    public void setDirectShareApps(List<String> directShareApps) {
        this.directShareApps= directShareApps;
    }

    public void setBrowserApps(List<String> browserApps) {
        this.browserApps = browserApps;
    }

    public void setDummyAds(List<DummyAdData> dummyAds) {
        this.dummyAds = dummyAds;
    }

    /**
     * Returns the same reference as getDummyAdDataList.
     */
    public List<DummyAdData> getDummyAds() {
        return dummyAds;
    }

    public List<DummyAdData> getDummyAdDataList() {
        return dummyAds;
    }

    /**
     * Takes a HashSet even though the field is typed as Set; the new set replaces the
     * preference-based one by reference.
     */
    public void setDefaultPackages(HashSet<String> defaultPackages) {
        this.defaultPackages= defaultPackages;
    }

    public void setAppStores(List<String> appStores) {
        this.appStores= appStores;
    }

    public void setLauncherApps(List<String> launcherApps) {
        this.launcherApps= launcherApps;
    }

    /**
     * Returns false for the keyboard's own package. Otherwise it returns true when the name is in
     * messagingApps or matches, ignoring case, the home app package that DeviceUtils reports for
     * the application context.
     */
    public boolean isMessagingApp(String packageName){
        return StringUtils2.isNotEqual(packageName,"hindi.keyboard.hindi.stickers.app") && (messagingApps.contains(packageName) || packageName.equalsIgnoreCase(DeviceUtils.getHomeAppPackage(BobbleApp.getInstance().getApplicationContext())));
    }

    /**
     * A null name returns false before any lookup. Unlike isMessagingApp, the keyboard's own
     * package counts as a chat app here.
     */
    public boolean isChatApp(String packageName){
        return packageName != null && (chatApps.contains(packageName) || packageName.equalsIgnoreCase("hindi.keyboard.hindi.stickers.app"));
    }

    /**
     * Has no null check, unlike isChatApp. The keyboard's own package counts as a share app.
     */
    public boolean isShareApp(String packageName){
        return shareApps.contains(packageName) || packageName.equalsIgnoreCase("hindi.keyboard.hindi.stickers.app");
    }

    /**
     * The keyboard's own package is excluded in any letter case, even if a supplied browser list
     * contains it; other names must match an entry exactly.
     */
    public boolean isBrowserApp(String packageName){
        return !packageName.equalsIgnoreCase("hindi.keyboard.hindi.stickers.app") && browserApps.contains(packageName);
    }

    /**
     * An exact, case-sensitive lookup in the set from preferences or the fallback.
     */
    public boolean isDefaultPackage(String packageName){
        return defaultPackages.contains(packageName);
    }

    /**
     * Checks whichever list the setting, the defaults or setAppStores supplied.
     */
    public boolean isAppStore(String packageName){
        return appStores.contains(packageName);
    }

    /**
     * Compares one fixed name, ignoring case, and does not consult appStores, so setAppStores has
     * no effect on it.
     */
    public boolean isPlayStore(String packageName){
        return packageName.equalsIgnoreCase("com.android.vending");
    }

    /**
     * Uses the same exclusion as isBrowserApp: the keyboard's own package is never a launcher
     * here, whatever launcherApps holds.
     */
    public boolean isLauncherApp(String packageName){
        return !packageName.equalsIgnoreCase("hindi.keyboard.hindi.stickers.app") && launcherApps.contains(packageName);
    }

    /**
     * Replaces the whole map by reference, including the built-in entry set in the constructor.
     */
    public void setSupportedVersions(HashMap<String,List<String>> supportedVersions){
        this.supportedVersions =  supportedVersions;
    }

    // Versions listed for a package are treated as unsupported.
    public boolean isVersionSupported(String packageName){
        if(!supportedVersions.containsKey(packageName)) return true;
        List<String> versionList = supportedVersions.get(packageName);
        // A key that is present but maps to an empty or null list blocks nothing.
        if(StringUtils2.isEmpty(versionList)) return true;
        String installedVersionName =  DeviceUtils.getPackageVersionName(packageName);
        // When DeviceUtils returns no version name, the method returns true instead of blocking.
        if(StringUtils2.isEmpty(installedVersionName)) return true;
        boolean isVersionSupported =  !versionList.contains(installedVersionName);

        return isVersionSupported;
    }

    /**
     * A null name returns false; the keyboard's own package counts as a direct share target,
     * matched ignoring case.
     */
    public boolean isDirectShareApp(String packageName){
        return packageName != null && (directShareApps.contains(packageName) || packageName.equalsIgnoreCase("hindi.keyboard.hindi.stickers.app"));
    }
}
