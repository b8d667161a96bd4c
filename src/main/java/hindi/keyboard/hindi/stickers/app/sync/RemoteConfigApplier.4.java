package hindi.keyboard.hindi.stickers.app.sync;

import android.content.Context;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.ReferralPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.ServerFontsPrefs;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.api.ApiStickerCategory;
import hindi.keyboard.hindi.stickers.app.api.BobbleAnimationPackStore;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.CharacterDao;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.StickerBackgroundEntity;
import hindi.keyboard.hindi.stickers.app.database.StickerCharacter;
import hindi.keyboard.hindi.stickers.app.database.StickerDao;
import hindi.keyboard.hindi.stickers.app.database.StickerEntity;
import hindi.keyboard.hindi.stickers.app.database.StickerText;
import hindi.keyboard.hindi.stickers.app.database.Template;
import hindi.keyboard.hindi.stickers.app.database.TemplateDao;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerBackgroundRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerCharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerTextRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.TemplateRepository;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import com.google.gson.Gson;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Applies the sticker, template, character, user and font data carried by API responses.
public class RemoteConfigApplier {
    /**
     * Runs the sticker, template and character URL updates off the calling thread, then posts
     * "stickerResourceUrlApiCallComplete" on the event bus.
     */
    public static void applyContentUpdates(final Context context, final JSONObject json) {
        final Callable appyResponseWorker = new Callable() {
            @Override
            public Object call() {
                try {
                    if (json.has("stickers")) {
                        final JSONObject stickersJson = json.getJSONObject("stickers");
                        for (Iterator<String> it = stickersJson.keys(); it.hasNext(); ) {
                            final String key = it.next();
                            JSONObject extra = stickersJson.getJSONObject(key);
                            // Keys of the "stickers" object are server ids; Long.valueOf throws
                            // NumberFormatException on a non-numeric key, which the JSONException
                            // catch below does not handle, so the worker ends without setting the
                            // completion flags.
                            List<StickerEntity> stickerEntities = StickerRepository.getDao().g().where(StickerDao.Properties.serverIdColumn.a(Long.valueOf(key))).c();
                            if (stickerEntities.size() > 0) {
                                for (StickerEntity stickerEntity : stickerEntities) {
                                    StickerCharacter stickerCharacter = stickerEntity.getStickerCharacter();
                                    // The URL is replaced only when none is stored yet or the
                                    // recorded local file is gone; a present local file keeps its
                                    // existing URL. The same rule is applied to background, text,
                                    // template and face below.
                                    if (stickerCharacter.getResourceUrl() == null || (stickerCharacter.getLocalPath() != null && !FileUtils2.drawableExists(context, stickerCharacter.getLocalPath()))) {
                                        stickerCharacter.setResourceUrl(extra.getString("character"));
                                        StickerCharacterRepository.save(stickerCharacter);
                                    }
                                    StickerBackgroundEntity stickerBackgroundEntity = stickerEntity.getStickerBackground();
                                    if (stickerBackgroundEntity.getResourceUrl() == null || (stickerBackgroundEntity.getLocalPath() != null && !FileUtils2.drawableExists(context, stickerBackgroundEntity.getLocalPath()))) {
                                        stickerBackgroundEntity.setResourceUrl(extra.getString("background"));
                                        StickerBackgroundRepository.save(stickerBackgroundEntity);
                                    }
                                    StickerText stickerText = stickerEntity.getStickerText();
                                    if (stickerText.getResourceUrl() == null || (stickerText.getLocalPath() != null && !FileUtils2.drawableExists(context, stickerText.getLocalPath()))) {
                                        stickerText.setResourceUrl(extra.getString("text"));
                                        StickerTextRepository.save(stickerText);
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    if (json.has("templates")) {
                        final JSONObject templatesJson = json.getJSONObject("templates");
                        for (Iterator<String> it2 = templatesJson.keys(); it2.hasNext(); ) {
                            final String key2 = it2.next();
                            JSONObject extra = templatesJson.getJSONObject(key2);
                            List<Template> templates = TemplateRepository.getDao().g().where(TemplateDao.Properties.serverId.a(Long.valueOf(key2))).c();
                            if (templates.size() > 0) {
                                for (Template template : templates) {
                                    if (template.getResourceUrl() == null || (template.getLocalPath() != null && !FileUtils2.drawableExists(context, template.getLocalPath()))) {
                                        template.setResourceUrl(extra.getString("image"));
                                        TemplateRepository.save(template);
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    if (json.has("characters")) {
                        final JSONObject charactersJson = json.getJSONObject("characters");
                        for (Iterator<String> it3 = charactersJson.keys(); it3.hasNext(); ) {
                            final String key3 = it3.next();
                            JSONObject extra = charactersJson.getJSONObject(key3);
                            List<Character> characters = CharacterRepository.getDao().g().where(CharacterDao.Properties.serverId.a(Long.valueOf(key3))).c();
                            if (characters.size() > 0) {
                                // Only the first matching character is updated, unlike stickers
                                // and templates, where every row with the server id is updated.
                                Character character = characters.get(0);
                                Face face = character.getFace();
                                // Both halves check face for null, so a character without a face
                                // is skipped instead of throwing.
                                if ((face != null && face.getResourceUrl() == null) || (face != null && face.getLocalPath() != null && !FileUtils2.drawableExists(context, face.getLocalPath()))) {
                                    face.setResourceUrl(extra.getString("face"));
                                    FaceRepository.save(face);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // These completion signals run after all three blocks, whether or not any of them
                // failed on malformed JSON.
                BobbleApp.flag = false;
                BobbleApp.getInstance().getSettings().getStickerResourceFlag().set(true);
                c.a.a.c_2.a().c("stickerResourceUrlApiCallComplete");
                return null;
            }
        };
        // Work runs on the shared executor; the caller returns before any database writes happen
        // and gets no result.
        ExecutorSingleton.getInstance().getSupplier().getExecutor().submit(appyResponseWorker);
    }

    /**
     * Parses the category array on a background scheduler and posts the resulting list on the main
     * thread.
     */
    public static void publishStickerCategories(final JSONArray categoryArray) {
        Single.b(new Callable<List<ApiStickerCategory>>() {
            @Override
            public List<ApiStickerCategory> call() {
                return parseCategories();
            }

            public List<ApiStickerCategory> parseCategories() {
                List<ApiStickerCategory> apiStickerCategoryList = new ArrayList<>();
                // A failure on one element stops parsing, but the elements already parsed are
                // still returned and posted; an empty array posts an empty list.
                try {
                    Gson gson = BobbleApp.getInstance().getGson();
                    for (int i = 0; i < categoryArray.length(); i++) {
                        apiStickerCategoryList.add(gson.fromJson(((JSONObject) categoryArray.get(i)).toString(), ApiStickerCategory.class));
                    }
                } catch (Exception e) {
                    AppUtils.logException("SuccessResponseParseUtil", e);
                }
                return apiStickerCategoryList;
            }
        }).b(Schedulers.b()).a(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<ApiStickerCategory>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(List<ApiStickerCategory> apiStickerCategories) {
                postCategories(apiStickerCategories);
            }

            // Errors are dropped here, but parseCategories catches everything itself, so onSuccess
            // is the path that normally runs.
            @Override
            public void onError(Throwable e) {
            }

            public void postCategories(List<ApiStickerCategory> categories) {
                c.a.a.c_2.a().c(categories);
            }
        });
    }

    /**
     * Parses "bobbleAnimationPacks" on the shared executor and posts the list from that worker
     * thread, not the main thread.
     */
    public static void publishAnimationPacks(final JSONObject json) {
        final Callable publishAnimationPackStoreWorker = new Callable() {
            @Override
            public Object call() {
                List<BobbleAnimationPackStore> bobbleAnimationPackStores = new ArrayList<>();
                try {
                    Gson gson = BobbleApp.getInstance().getGson();
                    JSONArray bobbleAnimationPacks = json.getJSONArray("bobbleAnimationPacks");
                    for (int i = 0; i < bobbleAnimationPacks.length(); i++) {
                        bobbleAnimationPackStores.add(gson.fromJson(((JSONObject) bobbleAnimationPacks.get(i)).toString(), BobbleAnimationPackStore.class));
                    }
                    // Posting sits inside the try, so if any element fails to parse, nothing is
                    // posted at all. This differs from publishStickerCategories, which posts a
                    // partial list.
                    c.a.a.c_2.a().c(bobbleAnimationPackStores);
                } catch (Exception e) {
                    AppUtils.logException("SuccessResponseParseUtil", e);
                }
                return null;
            }
        };
        ExecutorSingleton.getInstance().getSupplier().getExecutor().submit(publishAnimationPackStoreWorker);
    }

    /**
     * Stores the user id and flags from the user config response, then calls
     * AnimationPackRequests.getUserConfig.
     */
    public static void applyUserSettings(final Context context, final AppPreferences settings, final boolean newUser, final JSONObject json) {
        final Callable makeUserConfigRequest = new Callable() {
            @Override
            public Object call() {
                try {
                    // This is set before "userId" is read, so it stays true even if the response
                    // has no userId and the rest is skipped.
                    settings.getUserConfigFetched().set(true);
                    settings.getUserId().set(json.getString("userId"));
                    // An existing user with a stored UTM campaign is marked with the new-user
                    // flag, while a new user gets the returning-user flag; the flags are set
                    // exactly as coded.
                    if (!newUser && !ReferralPrefs.getInstance().getUtmCampaign().isEmpty()) {
                        settings.getNewUserFlag().set(true);
                    }
                    if (newUser) {
                        settings.getReturningUserFlag().set(true);
                    }
                    if (json.has("actionData")) {
                        JSONObject actionData = json.getJSONObject("actionData");
                        if (actionData.has("category")) {
                            settings.getActionCategory().set(actionData.getString("category"));
                        }
                        if (actionData.has("pageUrl")) {
                            settings.getActionPageUrl().set(actionData.getString("pageUrl"));
                        }
                    }
                    // The inner try keeps a country-code read failure from skipping the
                    // getUserConfig call below. The stored code is written only while it is still
                    // empty, so the first value received is kept.
                    try {
                        if (settings.getIpCountryCode().get().isEmpty() && json.has("ipAddressCountryCode")) {
                            settings.getIpCountryCode().set(json.getString("ipAddressCountryCode"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // This runs only if every earlier step succeeded; a missing "userId" throws
                    // and skips it.
                    AnimationPackRequests.getUserConfig(context, false, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
        ExecutorSingleton.getInstance().getSupplier().getExecutor().submit(makeUserConfigRequest);
    }

    /**
     * Hands the "fonts" array to ServerFontsPrefs on the shared executor; a missing key or an
     * empty array leaves the stored fonts untouched.
     */
    public static void applyFontUpdates(final JSONObject json) {
        final Callable appyResponseWorker = new Callable() {
            @Override
            public Object call() {
                try {
                    if (json.has("fonts")) {
                        JSONArray jsonArray = json.getJSONArray("fonts");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            ServerFontsPrefs.getInstance().syncFonts(jsonArray);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
        ExecutorSingleton.getInstance().getSupplier().getExecutor().submit(appyResponseWorker);
    }
}
