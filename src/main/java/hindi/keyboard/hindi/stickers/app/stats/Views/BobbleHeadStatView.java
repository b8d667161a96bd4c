/*
 * Custom ConstraintLayout that renders one sticker, chosen by id, into the logo image of the
 * intro_stat_view layout. Loading starts inside the constructor: loadHead asks StickerRepository
 * for the id and, on a hit, renders the stored entity. On a miss it rebuilds the data from the
 * sticker JSON kept in ExpressionStatsPrefs, filling DataCache with characters, expressions, wigs
 * and accessories before rendering the matching sticker. Both paths choose the main or alternate
 * head from HeadManager by gender, call StickerInviteCreator.createInvite and receive a Uri in a
 * callback. The database path sets that Uri directly, while the JSON path loads it through Glide
 * behind an activity-alive check.
 */
package hindi.keyboard.hindi.stickers.app.stats.Views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics.DataCache;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.api.ApiAccessory;
import hindi.keyboard.hindi.stickers.app.api.ApiExpressionV2;
import hindi.keyboard.hindi.stickers.app.api.ApiSticker;
import hindi.keyboard.hindi.stickers.app.api.ApiStickerCharacter;
import hindi.keyboard.hindi.stickers.app.api.ApiWigV2;
import hindi.keyboard.hindi.stickers.app.database.AccessoryEntity;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.ExpressionV2;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.FaceTone;
import hindi.keyboard.hindi.stickers.app.database.FaceToneDao;
import hindi.keyboard.hindi.stickers.app.database.StickerCharacter;
import hindi.keyboard.hindi.stickers.app.database.StickerEntity;
import hindi.keyboard.hindi.stickers.app.database.WigV2Entity;
import hindi.keyboard.hindi.stickers.app.database.repository.AccessoryRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceToneRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerRepository;
import hindi.keyboard.hindi.stickers.app.creators.StickerInviteCreator;
import hindi.keyboard.hindi.stickers.app.prefs.ExpressionStatsPrefs;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.MediaSaver;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BobbleHeadStatView extends ConstraintLayout {

    private Context context;
    /**
     * Read by loadHead during construction. It stays 0 when the view is built through the
     * three-argument constructor, so the lookups then use id 0.
     */
    private long stickerId;
    /**
     * Starts as found in the layout; each successful load path sets its image and makes it
     * VISIBLE.
     */
    private ImageView imageView;

    /**
     * stickerId is assigned before setupViews because setupViews ends by calling loadHead, which
     * reads it.
     */
    public BobbleHeadStatView(Context context, long stickerId) {
        super(context);
        this.context = context;
        this.stickerId = stickerId;
        setupViews();
    }

    public BobbleHeadStatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setupViews();
    }

    /**
     * Inflating with this as root attaches the layout to the view. imageView has to be looked up
     * before loadHead, since both render callbacks write into it.
     */
    private void setupViews() {
        View v = LayoutInflater.from(context).inflate(R.layout.intro_stat_view, this);
        imageView = v.findViewById(R.id.logo_imageview);
        loadHead();
    }

    /**
     * A null repository result selects the JSON rebuild; a stored entity is rendered straight from
     * the database.
     */
    private void loadHead() {
        StickerEntity sticker = StickerRepository.getById(stickerId);
        if (sticker == null) {
            loadFromJson(stickerId);
        } else {
            loadFromDatabase(sticker);
        }

    }

    /**
     * One JSONException anywhere, such as a missing key or a malformed array, ends the whole
     * method through the outer catch, so the later sections are skipped. The four cache-filling
     * sections run before the sticker section, so their entries are already in DataCache when
     * createInvite runs. Any section whose key is absent is skipped without error.
     */
    private void loadFromJson(long stickerId) {
        try {
            JSONObject stickerDataObject = new JSONObject(ExpressionStatsPrefs.getInstance().getStickerData());
            DataCache dataCache = DataCache.getInstance();
            Gson gson = BobbleApp.getInstance().getGson();

            // Each character is parsed with Gson from the object's string form and wrapped in a
            // StickerCharacter before it is cached under its sticker character id.
            if (stickerDataObject.has("stickerCharacters")) {
                JSONArray stickerCharacterArray = stickerDataObject.getJSONArray("stickerCharacters");
                for (int i = 0; i < stickerCharacterArray.length(); i++) {
                    JSONObject obj = (JSONObject) stickerCharacterArray.get(i);
                    ApiStickerCharacter apiStickerCharacter = gson.fromJson(obj.toString(), ApiStickerCharacter.class);
                    StickerCharacter stickerCharacter = new StickerCharacter(apiStickerCharacter, context);
                    // The parsed face tone is a server id. When the DAO exists and finds a
                    // FaceTone with that ServerId, the first row's local id replaces it; e.g.
                    // server id 12 matched by a row with local id 3 becomes 3. No DAO or no match
                    // leaves the server value.
                    if (stickerCharacter.getFaceTone() != null) {
                        FaceToneDao faceToneDao = FaceToneRepository.getDao();
                        if (faceToneDao != null) {
                            List<FaceTone> faceToneList = faceToneDao.queryBuilder().where(FaceToneDao.Properties.ServerId.eq(stickerCharacter.getFaceTone())).list();
                            if (faceToneList != null && faceToneList.size() > 0)
                                stickerCharacter.setFaceTone(faceToneList.get(0).getId());
                        }
                    }
                    stickerCharacter.setImageModified(false);
                    dataCache.stickerCharacterEntries.put(stickerCharacter.getStickerCharacterId(), stickerCharacter);
                }
            }


            // Expressions need no extra lookup: each is converted and cached under its expression
            // id.
            if (stickerDataObject.has("expressionsV2")) {
                JSONArray expressionV2Array = stickerDataObject.getJSONArray("expressionsV2");
                for (int i = 0; i < expressionV2Array.length(); i++) {
                    JSONObject obj = (JSONObject) expressionV2Array.get(i);
                    ApiExpressionV2 apiExpressionV2 = gson.fromJson(obj.toString(), ApiExpressionV2.class);
                    ExpressionV2 expressionV2 = new ExpressionV2(apiExpressionV2);
                    dataCache.expressionEntries.put(expressionV2.getExpressionId(), expressionV2);
                }
            }


            if (stickerDataObject.has("wigsV2")) {
                JSONArray wigV2Array = stickerDataObject.getJSONArray("wigsV2");
                for (int i = 0; i < wigV2Array.length(); i++) {
                    JSONObject obj = (JSONObject) wigV2Array.get(i);
                    ApiWigV2 apiWigV2 = gson.fromJson(obj.toString(), ApiWigV2.class);
                    WigV2Entity wigV2Entity = new WigV2Entity(apiWigV2);
                    // A null or empty wig image string skips the URL pass, but the wig is still
                    // cached below.
                    if (wigV2Entity.getWigImageJson() != null && !wigV2Entity.getWigImageJson().isEmpty()) {
                        JSONArray wigImages = new JSONArray(wigV2Entity.getWigImageJson());
                        for (int j = 0; j < wigImages.length(); j++) {
                            JSONObject object = (JSONObject) wigImages.get(j);
                            // Image objects without a url key are passed over. For the rest, a
                            // resource path under resources/wigsV2 is derived from the URL and
                            // handed to FileUtils2.drawableExists.
                            if (object.has("url")) {
                                String url = object.getString("url");
                                FileUtils2.drawableExists(context, MediaSaver.getResourcePathFromUrl(context, url, "resources", "wigsV2"));

                            }
                        }
                    }
                    dataCache.wigEntries.put(wigV2Entity.getWigId(), wigV2Entity);
                }
            }
            if (stickerDataObject.has("accessories")) {
                JSONArray accessoryArray = stickerDataObject.getJSONArray("accessories");
                for (int i = 0; i < accessoryArray.length(); i++) {
                    JSONObject obj = (JSONObject) accessoryArray.get(i);
                    ApiAccessory apiAccessory = gson.fromJson(obj.toString(), ApiAccessory.class);
                    AccessoryEntity accessory = new AccessoryEntity(apiAccessory);
                    // Unlike the other sections, accessories are also saved through
                    // AccessoryRepository, and the cache key is read from getLocalId only after
                    // that save call.
                    AccessoryRepository.save(accessory);

                    // The accessory images string must be a JSON object with a front key. If
                    // either is missing, the JSONException ends the method before any sticker is
                    // rendered.
                    JSONObject accessoryImages = new JSONObject(apiAccessory.getAccessoryImages());
                    String url = accessoryImages.getString("front");
                    FileUtils2.drawableExists(context, MediaSaver.getResourcePathFromUrl(context, url, "resources", "accessories"));
                    dataCache.accessoryEntries.put(accessory.getLocalId(), accessory);
                }
            }

            if (stickerDataObject.has("stickers")) {
                JSONArray stickerArray = stickerDataObject.getJSONArray("stickers");
                // Linear scan for the first object whose stickerId equals this view's id. The
                // break below stops the scan at that first match, whether or not anything is
                // rendered.
                for (int i = 0; i < stickerArray.length(); i++) {
                    {
                        JSONObject object = (JSONObject) stickerArray.get(i);
                        if (object.has("stickerId") && object.getLong("stickerId") == stickerId) {
                            // A null stats string means nothing is cached or rendered for this
                            // sticker. A non-null one is stored in DataCache.strings under the
                            // sticker id before rendering.
                            String statString = ExpressionStatsPrefs.getInstance().getStickerStats(object.getLong("stickerId"));
                            if (statString != null) {
                                DataCache.getInstance().strings.put(object.getLong("stickerId"), statString);
                                // The watermark URL is optional, and the literal text "null" is
                                // also treated as absent when it is applied below.
                                String watermarkOriginalUrl = null;
                                if (object.has("watermarkOriginalUrl"))
                                    watermarkOriginalUrl = object.getString("watermarkOriginalUrl");
                                // Failures while building or rendering the entity are printed and
                                // swallowed here, leaving imageView unchanged.
                                try {

                                    ApiSticker apiSticker = gson.fromJson(object.toString(), ApiSticker.class);
                                    StickerEntity stickerEntity = new StickerEntity(apiSticker);
                                    stickerEntity.setPending(true);
                                    stickerEntity.setCharacterId(Long.valueOf(apiSticker.getStickerCharacter()));

                                    if (watermarkOriginalUrl != null && !watermarkOriginalUrl.equals("null")) {
                                        stickerEntity.setShareWatermark(watermarkOriginalUrl);
                                    }

                                    Character character = HeadManager.getInstance().getCharacter();
                                    Face face = HeadManager.getInstance().getFace();
                                    if (!stickerEntity.getGender().equals("all") && !character.getGender().equals(stickerEntity.getGender())) {
                                        //use the alternate head when the sticker's gender is neither "all" nor the main character's
                                        character = HeadManager.getInstance().getAlternateCharacter();
                                        face = HeadManager.getInstance().getAlternateFace();
                                    }
                                    // Renders with the chosen face and character, passing the
                                    // face's default variant id; the resulting Uri arrives through
                                    // the lambda and is loaded with Glide.
                                    StickerInviteCreator.createInvite(face, character, stickerEntity, "", true, false, face.getDefaultVariantId(), (shareUri) -> {
                                        loadImage(shareUri);
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips loading when AppUtils.isActivityAlive reports the context's activity as not alive, so
     * the image stays as it was.
     */
    private void loadImage(Uri shareUri) {
        {
            if (AppUtils.isActivityAlive(context)) {
                Glide.with(context).load(shareUri).into(imageView);
                imageView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Same head choice as the JSON path, but the Uri goes to setImage, which has no activity-alive
     * check.
     */
    private void loadFromDatabase(StickerEntity sticker) {
        Character character = HeadManager.getInstance().getCharacter();
        Face face = HeadManager.getInstance().getFace();
        if (!sticker.getGender().equals("all") && !character.getGender().equals(sticker.getGender())) {
            //use the alternate head when the sticker's gender is neither "all" nor the main character's
            character = HeadManager.getInstance().getAlternateCharacter();
            face = HeadManager.getInstance().getAlternateFace();
        }
        StickerInviteCreator.createInvite(face, character, sticker, "", true, false, face.getDefaultVariantId(), (shareUri) -> {
            setImage(shareUri);
        });
    }

    /**
     * Sets the Uri on the ImageView directly rather than through Glide.
     */
    private void setImage(Uri shareUri) {
        imageView.setImageURI(shareUri);
        imageView.setVisibility(VISIBLE);
    }
}
