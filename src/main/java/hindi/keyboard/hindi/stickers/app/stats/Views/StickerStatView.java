/*
 * Shows the stickers of a usage stat in four image slots inside a relative layout. Construction
 * inflates the layout, hides the slots, sizes them from screen width and sticker count, and starts
 * a background load. The load looks up each sticker id in the sticker repository, or else in
 * sticker data stored in preferences, filling shared caches along the way. It then picks the
 * user's head character and face by gender. On the main thread each item is rendered through the
 * invite creator and shown with Glide, and SUMMARY views resize again once the first global layout
 * gives a measured height.
 */
package hindi.keyboard.hindi.stickers.app.stats.Views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.prefs.ExpressionStatsPrefs;
import hindi.keyboard.hindi.stickers.app.analytics.DataCache;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.MediaSaver;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;
import hindi.keyboard.hindi.stickers.app.api.ApiAccessory;
import hindi.keyboard.hindi.stickers.app.api.ApiExpressionV2;
import hindi.keyboard.hindi.stickers.app.api.ApiSticker;
import hindi.keyboard.hindi.stickers.app.api.ApiStickerCharacter;
import hindi.keyboard.hindi.stickers.app.api.ApiWigV2;
import hindi.keyboard.hindi.stickers.app.database.AccessoryEntity;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.FaceToneDao;
import hindi.keyboard.hindi.stickers.app.database.StickerEntity;
import hindi.keyboard.hindi.stickers.app.database.StickerCharacter;
import hindi.keyboard.hindi.stickers.app.database.WigV2Entity;
import hindi.keyboard.hindi.stickers.app.database.ExpressionV2;
import hindi.keyboard.hindi.stickers.app.database.FaceTone;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.AccessoryRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceToneRepository;
import hindi.keyboard.hindi.stickers.app.creators.StickerInviteCreator;
import hindi.keyboard.hindi.stickers.app.stats.ModelClasses.Stat;
import hindi.keyboard.hindi.stickers.app.stats.ModelClasses.StickerUsage;
import hindi.keyboard.hindi.stickers.app.animation2.ResultCallback2;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A RelativeLayout whose children come from inflating sticker_stat_view into itself; the sticker
 * list passed in decides how many slots get sized and filled.
 */
public class StickerStatView extends RelativeLayout {
    /**
     * Four slots in layout order; loaded items fill them from index 0 upward, following the order
     * of the stickers list minus any sticker that could not be resolved.
     */
    private ImageView[] stickerImages;
    RelativeLayout container;
    /**
     * Kept in a field so the same instance can be removed in layoutImages after the first measured
     * layout.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private List<StickerUsage.Sticker> stickers;
    /**
     * -1 means no height has been measured yet; layoutImages then uses MATCH_PARENT heights and
     * skips the height cap on width.
     */
    private int measuredHeight;
    private final Context context;
    /**
     * Null when built from XML attributes, which counts as neither SUMMARY nor STORY, so such a
     * view lays out once without a layout listener.
     */
    Stat.Type statType;

    public StickerStatView(Context context, List<StickerUsage.Sticker> stickers,
            Stat.Type statType) {
        super(context);
        this.context = context;
        this.stickers = stickers;
        this.statType = statType;
        // statType must be assigned before initViews, which reads it to choose between the layout
        // listener and the immediate layout.
        initViews();
    }

    public StickerStatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // An empty list makes layoutImages size no slots and makes the background load return an
        // empty result, so nothing is shown.
        this.stickers = new ArrayList<>();
        initViews();
    }

    private void initViews() {
        LayoutInflater mInflater = LayoutInflater.from(context);
        // With a root given, inflate attaches the inflated children to this view and returns this
        // view, so container is the view itself and the cast to RelativeLayout holds.
        container = (RelativeLayout) mInflater.inflate(R.layout.sticker_stat_view, this);
        stickerImages = new ImageView[] {
                container.findViewById(R.id.image_0),
                container.findViewById(R.id.image_1),
                container.findViewById(R.id.image_2),
                container.findViewById(R.id.image_3)

        };
        // Images stay hidden until their sticker has been rendered
        for (int i = 0; i < stickerImages.length; i++) {
            stickerImages[i].setVisibility(GONE);
        }
        // Set before any layout call so the first layoutImages takes the unmeasured branch.
        measuredHeight = -1;
        layoutListener = () -> updateHeight();
        if (statType == Stat.Type.SUMMARY) {
            // Only SUMMARY views wait for a measured height; the listener fires on each global
            // layout until layoutImages removes it.
            container.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
        // STORY views keep their slots at the sizes from the XML layout. All other types,
        // including SUMMARY and null, get an immediate layout based on screen width, and SUMMARY
        // gets a second one after measurement.
        if (statType != Stat.Type.STORY) {
            layoutImages();
        }

        // Loading starts here in the constructor, so the view begins work before it is attached.
        loadStickerImages();
    }

    /**
     * Called by the global layout listener. Reads the container height after measurement and, for
     * SUMMARY, reruns layoutImages so slot heights use it; that call also removes the listener.
     */
    private void updateHeight() {
        measuredHeight = container.getMeasuredHeight();
        if (statType == Stat.Type.SUMMARY) {
            layoutImages();
        }
    }

    private void loadStickerImages() {
        // collectStickerItems reads the repository and preference data, so it runs on the io
        // scheduler; results are delivered on the main thread because they touch views.
        Single.fromCallable(() -> {
            return collectStickerItems();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Object stickers) {
                        showStickers((List<StickerItem>)stickers);
                    }

                    // An error in the background load is not reported, so every image stays
                    // hidden.
                    @Override
                    public void onError(Throwable e) {

                    }

                    // Walks the items in order and gives item k slot k. Each slot is captured by
                    // its own callback, so results that arrive out of order still land in the
                    // right image.
                    public void showStickers(List<StickerItem> stickerItems) {
                        int index = 0;
                        for (StickerItem stickerItem : stickerItems) {
                            ImageView imageView = stickerImages[index];
                            // Rendering is handed to the invite creator with the face's default
                            // variant id, and the image uri comes back through the callback.
                            StickerInviteCreator.createInvite(stickerItem.face, stickerItem.character, stickerItem.sticker,
                                    "",
                                    true,
                                    false,
                                    stickerItem.face.getDefaultVariantId(),
                                    new ResultCallback2() {
                                        @Override
                                        public void onResult(Uri resultUri) {
                                            // The callback can arrive after the hosting screen has
                                            // gone; Glide is not started for a context that
                                            // AppUtils reports invalid, and the slot then stays
                                            // hidden.
                                            if (!AppUtils.isContextValid(context)) {
                                                return;
                                            }
                                            com.bumptech.glide.Glide.with(context)
                                                    .load(resultUri)
                                                    .into(imageView);
                                            // The slot becomes visible as soon as the Glide
                                            // request is made, before the image finishes loading.
                                            imageView.setVisibility(VISIBLE);

                                        }
                                    }
                            );
                            index++;
                        }
                    }

                });
    }

    /**
     * Holder pairing a sticker with the character and face used to render it; fetchStickerItem or
     * createStickerItem fills its fields.
     */
    public class StickerItem{
        hindi.keyboard.hindi.stickers.app.database.Character character;
        Face face;
        StickerEntity sticker;
    }

    /**
     * Resolves each stat in list order: stickers present in the repository go through
     * createStickerItem, missing ones through fetchStickerItem. Null results are dropped, so three
     * stats where the second cannot be resolved yield two items that fill slots 0 and 1.
     */
    private List collectStickerItems() {
        List stickerItems = new ArrayList();
        for (StickerUsage.Sticker stickerStat : stickers) {
            int stickerId = stickerStat.getId();

            StickerEntity stickerEntity = StickerRepository.getById(stickerId);
            StickerItem stickerItem;
            if (stickerEntity == null) {
                stickerItem = fetchStickerItem(stickerId);
            } else {
                stickerItem = createStickerItem(stickerEntity);
            }

            if (stickerItem != null)
                stickerItems.add(stickerItem);
        }
        return stickerItems;
    }

    // Builds the item from the stored sticker data when the sticker is not in the database,
    // caching the characters, expressions, wigs and accessories found along the way
    private StickerItem fetchStickerItem(int stickerId) {
        // The whole stored payload is parsed again for each sticker missing from the repository.
        // All its characters, expressions, wigs and accessories are cached before the sticker
        // search, even when no sticker matches.
        String data = ExpressionStatsPrefs.getInstance().getStickerData();
        JSONObject csObj = null;
        StickerCharacter mCharacter = null;
        JSONArray groupsJsonArray = null;
        try {
            csObj = new JSONObject(data);
            DataCache dataCache = DataCache.getInstance();
            Gson gson = BobbleApp.getInstance().getGson();
            if (csObj.has("stickerCharacters")) {
                groupsJsonArray = csObj.getJSONArray("stickerCharacters");
                for (int characterIndex = 0; characterIndex < groupsJsonArray.length();
                     characterIndex++) {
                    JSONObject itemDetailJsonObject =
                            (JSONObject) groupsJsonArray.get(characterIndex);
                    String stickerCharacterString;
                    stickerCharacterString = itemDetailJsonObject.toString();
                    ApiStickerCharacter apiStickerCharacter;
                    apiStickerCharacter = gson.fromJson(stickerCharacterString,
                            ApiStickerCharacter.class);
                    mCharacter = new StickerCharacter(apiStickerCharacter, context);
                    // The payload holds the face tone's server id. It is replaced by the local id
                    // of the first stored tone with that server id, and kept unchanged when none
                    // matches or the dao is null.
                    if (mCharacter.getFaceTone() != null) {
                        FaceToneDao dao = FaceToneRepository.getDao();
                        if (dao != null) {
                            List<FaceTone> faceTones = dao.queryBuilder()
                                    .where(FaceToneDao.Properties.ServerId.eq(mCharacter.getFaceTone()))
                                    .list();
                            if (faceTones != null && faceTones.size() > 0) {
                                FaceTone faceTone = faceTones.get(0);
                                mCharacter.setFaceTone(faceTone.getId());
                            }
                        }
                    }
                    mCharacter.setImageModified(false);
                    dataCache.stickerCharacterEntries.put(mCharacter.getStickerCharacterId(),
                            mCharacter);
                }
            }
            if (csObj.has("expressionsV2")) {
                groupsJsonArray = csObj.getJSONArray("expressionsV2");
                for (int itemIndex = 0; itemIndex < groupsJsonArray.length();
                     itemIndex++) {
                    JSONObject itemDetailJsonObject =
                            (JSONObject) groupsJsonArray.get(itemIndex);
                    ApiExpressionV2 apiExpression =
                            gson.fromJson(itemDetailJsonObject.toString(), ApiExpressionV2.class);
                    ExpressionV2 expression = new ExpressionV2(apiExpression);
                    dataCache.expressionEntries.put(expression.getExpressionId(), expression);
                }
            }
            if (csObj.has("wigsV2")) {
                groupsJsonArray = csObj.getJSONArray("wigsV2");
                for (int itemIndex = 0; itemIndex < groupsJsonArray.length();
                     itemIndex++) {
                    JSONObject itemDetailJsonObject =
                            (JSONObject) groupsJsonArray.get(itemIndex);
                    ApiWigV2 apiWig =
                            gson.fromJson(itemDetailJsonObject.toString(), ApiWigV2.class);
                    WigV2Entity wig = new WigV2Entity(apiWig);

                    // For each image object that has a url, the local resource path under
                    // resources and wigsV2 is passed to drawableExists; its result is not used
                    // here.
                    if (wig.getImageUrlsJson() != null &&
                            !wig.getImageUrlsJson().isEmpty()) {
                        JSONArray imageUrls =
                                new JSONArray(wig.getImageUrlsJson());
                        for (int imageIndex = 0; imageIndex < imageUrls.length(); imageIndex++) {
                            JSONObject image =
                                    (JSONObject) imageUrls.get(imageIndex);
                            if (image.has("url")) {
                                String imgUrl = image.getString("url");
                                FileUtils2.drawableExists(context,
                                        MediaSaver.getResourcePathFromUrl(
                                                context,
                                                imgUrl,
                                                "resources", "wigsV2"));
                            }
                        }
                    }

                    dataCache.wigEntries.put(wig.getWigId(), wig);
                }
            }


            if (csObj.has("accessories")) {
                groupsJsonArray = csObj.getJSONArray("accessories");
                for (int itemIndex = 0; itemIndex < groupsJsonArray.length();
                     itemIndex++) {
                    JSONObject itemDetailJsonObject =
                            (JSONObject) groupsJsonArray.get(itemIndex);
                    ApiAccessory apiAccessory =
                            gson.fromJson(itemDetailJsonObject.toString(), ApiAccessory.class);
                    AccessoryEntity accessory = new AccessoryEntity(apiAccessory);
                    // Accessories are also written to the repository, unlike the other cached
                    // types. The front image's local path is checked the same way as the wig
                    // images; a missing front key throws JSONException, which ends the whole fetch
                    // with null.
                    AccessoryRepository.save(accessory);
                    String accessoryImages = apiAccessory.getAccessoryImages();
                    JSONObject images = new JSONObject(accessoryImages);
                    String url = images.getString("front");
                    FileUtils2.drawableExists(context, MediaSaver.getResourcePathFromUrl(
                            context,
                            url,
                            "resources", "accessories"));
                    dataCache.accessoryEntries.put(accessory.getAccessoryId(), accessory);
                }
            }

            if (csObj.has("stickers")) {
                groupsJsonArray = csObj.getJSONArray("stickers");
                for (int itemIndex = 0; itemIndex < groupsJsonArray.length();
                     itemIndex++) {
                    JSONObject itemDetailJsonObject =
                            (JSONObject) groupsJsonArray.get(itemIndex);
                    // Entries without a stickerId or with a different id are skipped. The int id
                    // is widened to long for the comparison, and the first matching entry decides
                    // the result.
                    if (!itemDetailJsonObject.has("stickerId")) {
                        continue;
                    }
                    if(itemDetailJsonObject.getLong("stickerId") != stickerId) {
                        continue;
                    }
                    String stickerStat = ExpressionStatsPrefs.getInstance()
                            .getStickerStats(itemDetailJsonObject.getLong("stickerId"));
                    // Without stored stats for this sticker the fetch stops with null, so the
                    // sticker is left out of the view.
                    if (stickerStat == null) {
                        return null;
                    }
                    // The stats string is cached under the sticker id, keyed by the long value.
                    DataCache.getInstance().strings.put(
                            itemDetailJsonObject.getLong("stickerId"),
                            stickerStat);

                    String watermarkOriginalUrl = null;
                    if (itemDetailJsonObject.has("watermarkOriginalUrl")) {
                        watermarkOriginalUrl =
                                itemDetailJsonObject.getString("watermarkOriginalUrl");
                    }

                    try {
                        ApiSticker apiSticker =
                                gson.fromJson(
                                        itemDetailJsonObject.toString(),
                                        ApiSticker.class);
                        StickerEntity stickerEntity = new StickerEntity(apiSticker);
                        // Marked pending because it was built from stored data rather than read
                        // from the repository.
                        stickerEntity.setPending(true);

                        stickerEntity.setCharacterId(
                                Long.valueOf(apiSticker.getStickerCharacter()));
                        // The literal string "null" is treated the same as an absent key, so no
                        // watermark is set.
                        if (watermarkOriginalUrl != null &&
                                !watermarkOriginalUrl.equals("null")) {
                            stickerEntity.setShareWatermark(watermarkOriginalUrl);
                        }
                        hindi.keyboard.hindi.stickers.app.database.Character character = HeadManager.getInstance().getCharacter();
                        Face face = HeadManager.getInstance().getFace();
                        // Same gender rule as createStickerItem: a sticker with gender "all", or
                        // one matching the primary character, uses the primary head, otherwise the
                        // alternate character and face.
                        if (!stickerEntity.getGender().equals("all") &&
                                !character.getGender().equals(stickerEntity.getGender())) {
                            character = HeadManager.getInstance().getAlternateCharacter();
                            face = HeadManager.getInstance().getAlternateFace();
                        }


                        StickerItem stickerItem = new StickerItem();
                        stickerItem.face = face;
                        stickerItem.character = character;
                        stickerItem.sticker = stickerEntity;
                        return stickerItem;
                    } catch (Exception e) {
                        // Any failure while building the entity, such as a non numeric character
                        // id in Long.valueOf, drops this sticker with null instead of ending the
                        // load.
                        e.printStackTrace();
                        return null;
                    }
                }
            }

        } catch (JSONException e) {
            // A malformed payload is logged and the method falls through to null.
            e.printStackTrace();
        }
        // Reached when there is no stickers array or no entry matches the id.
        return null;
    }

    /**
     * Example: a sticker with gender "female" and a primary character whose gender is "male" gets
     * the alternate character and face, while gender "all" keeps the primary pair.
     */
    private StickerItem createStickerItem(StickerEntity stickerEntity) {
        hindi.keyboard.hindi.stickers.app.database.Character character = HeadManager.getInstance().getCharacter();
        Face face = HeadManager.getInstance().getFace();
        if (!stickerEntity.getGender().equals("all") &&
                !character.getGender().equals(stickerEntity.getGender())) {
            character = HeadManager.getInstance().getAlternateCharacter();
            face = HeadManager.getInstance().getAlternateFace();
        }

        StickerItem stickerItem = new StickerItem();
        stickerItem.sticker = stickerEntity;
        stickerItem.character = character;
        stickerItem.face = face;
        return stickerItem;
    }

    /**
     * Sizes the first stickers.size() slots from screen width, sticker count and, once known, the
     * measured container height; slots beyond the count keep their XML size.
     */
    private void layoutImages() {
        LinearLayout firstColumn = (LinearLayout) container.findViewById(R.id.layer_1);
        LinearLayout secondColumn = (LinearLayout) container.findViewById(R.id.layer_2);

        // The two columns sit side by side, the second placed right of the first, each as wide as
        // its content and as tall as the container.
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        firstColumn.setLayoutParams(params);
        params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.RIGHT_OF, firstColumn.getId());
        secondColumn.setLayoutParams(params);


        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Kept only when the sticker list is empty.
        int defaultSize = screenWidth/4 - 15;

        if (stickers.size() != 0) {
            // Each slot gets an equal share of the screen width minus a margin of 10*(1.4 - 0.1n)
            // dp. With 1080 px and two stickers that is 540 px minus 12 dp; with four stickers it
            // is 270 px minus 10 dp.
            defaultSize = (screenWidth / stickers.size()) -
                    DisplayUtils2.dpToPx((float)(10*(1.4 - 0.1f*stickers.size())), context);
        }
        // Used only after a height has been measured: the slot height is the smallest of the
        // measured height minus 10 px, the per sticker width and 80 dp. For unmeasured views this
        // value is negative and is ignored.
        int height = Math.min(Math.min(measuredHeight - 10, defaultSize),
                DisplayUtils2.dpToPx(80, context));

        int width = defaultSize;
        if (measuredHeight != -1) {
            // Capping width by the measured height keeps slots no wider than the container is
            // tall.
            width = Math.min(width, measuredHeight);
        }
        width = Math.min(width, DisplayUtils2.dpToPx(80, context));

        // setMaxHeight with the final width keeps each image no taller than its slot is wide.
        int maxHeight = width;
        for (int i = 0; i < stickerImages.length; i++) {
            if (i < stickers.size()) {
                LinearLayout.LayoutParams imageParams =
                        (LinearLayout.LayoutParams)
                                stickerImages[i].getLayoutParams();
                if (measuredHeight != -1) {
                    imageParams.height = height;
                } else {
                    imageParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                imageParams.weight = 1.0f;
                imageParams.width = width;
                stickerImages[i].setLayoutParams(imageParams);
                stickerImages[i].setMaxHeight(maxHeight);
            }
        }

        // Removed once a measured height has been applied, so a SUMMARY view resizes only on the
        // first global layout. Any later container height change is not picked up.
        if (measuredHeight != -1) {
            container.getViewTreeObserver().removeOnGlobalLayoutListener(
                    layoutListener);
        }
    }
}
