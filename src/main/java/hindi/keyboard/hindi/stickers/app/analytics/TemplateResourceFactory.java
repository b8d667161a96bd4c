/*
 * Builds celeb and comic sticker templates from the local database and renders one of them into a
 * bitmap. The three load methods query templates and walk each template's actors to their
 * characters and faces. They drop any template whose chain has a missing link. They set the
 * template's locked flag to true only when its thumbnail and every face's head image exist as
 * drawables. A missing remote URL starts an asset-URL request, limited to one per process by the
 * shared BobbleApp.assetUrlsRequested flag. renderTemplate takes a TemplateResourceModel from
 * those loaders, stacks the thumbnail, each actor's head and each speech bubble as views in an
 * off-screen FrameLayout, and draws that layout into a new bitmap.
 */
package hindi.keyboard.hindi.stickers.app.analytics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.activities.S2HeadCreator;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.CloudBubbleForTemplate;
import hindi.keyboard.hindi.stickers.app.database.CloudBubbleForTemplateDao;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.Template;
import hindi.keyboard.hindi.stickers.app.database.TemplateActor;
import hindi.keyboard.hindi.stickers.app.database.TemplateActorDao;
import hindi.keyboard.hindi.stickers.app.database.TemplateDao;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.CloudBubbleForTemplateRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.TemplateActorRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.TemplateRepository;
import hindi.keyboard.hindi.stickers.app.model.BobbleData;
import hindi.keyboard.hindi.stickers.app.model.TemplateResourceModel;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.util.BitmapUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;
import hindi.keyboard.hindi.stickers.app.util.FaceUtils;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps no per-call state; each load method builds fresh lists, and both renderTemplate overloads
 * are synchronized on the one shared instance, so renders run one at a time.
 */
public class TemplateResourceFactory {

    /**
     * Shared instance, created on the first getInstance call and kept for the life of the process.
     */
    private static TemplateResourceFactory instance = null;
    /**
     * Application context taken from BobbleApp, used for drawable checks and asset requests;
     * renderTemplate uses the context passed to it instead, which shadows this field.
     */
    private Context context;
    /**
     * Read only for the assetsUrlsFetched flag, which decides whether a load method starts an
     * asset-URL request on entry.
     */
    private AppPreferences settings;

    /**
     * Private so callers go through getInstance; BobbleApp must already exist, since both fields
     * are read from its instance.
     */
    private TemplateResourceFactory() {
        this.context = BobbleApp.getInstance().getApplicationContext();
        this.settings = BobbleApp.getInstance().getSettings();
    }

    /**
     * Returns the shared instance, creating it when none exists yet.
     */
    public static TemplateResourceFactory getInstance() {
        if (instance == null) {
            synchronized (TemplateResourceFactory.class) {
                instance = new TemplateResourceFactory();
            }
        }
        return instance;
    }

    /**
     * This method fetches all celeb templates from database which can be shown to the user
     * randomly i.e. only those which are available for the user and the templates for which the
     * user has face stored.
     */
    public List<TemplateResourceModel> loadTemplatesExcluding(List<Template> excludeTemplates) {
        // BobbleApp.assetUrlsRequested limits asset URL fetching to one request per process. The preference
        // check skips the request when URLs were fetched in an earlier run.
        if (!BobbleApp.assetUrlsRequested && !settings.assetsUrlsFetched().get()) {
            AnimationPackRequests.fetchAssetsUrls(context.getApplicationContext());
            BobbleApp.assetUrlsRequested = true;
        }

        List<Template> templates = new ArrayList<>();
        List<TemplateResourceModel> templateResourceModels = new ArrayList<>();

        // Only celeb templates not marked deleted are read; random order comes first in the ORDER
        // BY, so each call can return a different set, and server update time only orders rows
        // that tie on the random key.
        Iterator<Template> templateIterator =
                TemplateRepository.getDao().queryBuilder().where(TemplateDao.Properties.CategoryType.eq("celeb"))
                        .where(TemplateDao.Properties.IsDeleted.eq(false))
                        .orderRaw("RANDOM()")
                        .orderDesc(TemplateDao.Properties.ServerUpdatedAt).list()
                        .iterator();

        // Templates are checked one at a time; removals go through the iterator so the list being
        // walked stays consistent.
        while (templateIterator.hasNext()) {
            Template template = templateIterator.next();

            TemplateResourceModel templateResourceModel = new TemplateResourceModel();
            List<TemplateActor> templateActors;
            List<Character> characters = new ArrayList<>();
            List<Face> faces = new ArrayList<>();

            // Exclusion uses List.contains, so Template equality decides what counts as already
            // shown; a null exclusion list excludes nothing.
            if (excludeTemplates != null && excludeTemplates.contains(template)) {
                templateIterator.remove();
                continue;
            }

            // Locked becomes true only when a thumbnail path is set and a drawable exists for it;
            // every other case sets it false, and the actor loop below can still clear it.
            if (template.getThumbnailUrl() != null) {
                if (!FileUtils2.drawableExists(context, template.getThumbnailUrl())) {
                    // A missing image URL means the remote asset list is needed; the shared flag
                    // keeps this to one request per process across all templates and all three
                    // loaders.
                    if (template.getImageUrl() == null && !BobbleApp.assetUrlsRequested) {
                        AnimationPackRequests.fetchAssetsUrls(context.getApplicationContext());
                        BobbleApp.assetUrlsRequested = true;
                    }
                    template.setLocked(false);
                } else {
                    template.setLocked(true);
                }
            } else {
                if (template.getImageUrl() == null && !BobbleApp.assetUrlsRequested) {
                    AnimationPackRequests.fetchAssetsUrls(context.getApplicationContext());
                    BobbleApp.assetUrlsRequested = true;
                }
                template.setLocked(false);
            }

            // Actors are looked up by the template's local id, not its server id.
            templateActors = TemplateActorRepository.getDao().queryBuilder().where(TemplateActorDao.Properties.TemplateId.eq(template.getLocalId()))
                    .list();

            // Set when the actor chain breaks at any point; the template is then removed and no
            // model is built. A template with no actors never enters the loop and is kept.
            boolean notFoundFace = false;
            // Follows each actor to its character and then to its face; a null actor, a null id or
            // a missing row drops the whole template and stops the walk.
            for (TemplateActor templateActor : templateActors) {
                if (templateActor == null) {
                    templateIterator.remove();
                    notFoundFace = true;
                    break;
                }

                Long characterId = templateActor.getCharacterId();
                if (characterId == null) {
                    templateIterator.remove();
                    notFoundFace = true;
                    break;
                }

                Character character = CharacterRepository.findById(characterId);
                if (character == null) {
                    templateIterator.remove();
                    notFoundFace = true;
                    break;
                }
                // Characters are collected as they are found; if a later link fails, the partial
                // lists are thrown away with the model.
                characters.add(character);

                Long faceId = character.getFaceId();
                if (faceId == null) {
                    templateIterator.remove();
                    notFoundFace = true;
                    break;
                }

                Face face = FaceRepository.findById(faceId);
                if (face == null) {
                    templateIterator.remove();
                    notFoundFace = true;
                    break;
                } else if (S2HeadCreator.Companion.getHeadPath(face) != null && FileUtils2.drawableExists(context, S2HeadCreator.Companion.getHeadPath(face))) {
                    // The head image is present, so this face leaves the template's locked value
                    // as it is.
                    faces.add(face);
                } else {

                    // A face without a local head image is still kept, but the template is marked
                    // not locked; an asset request starts if the face also has no image URL.
                    faces.add(face);
                    template.setLocked(false);

                    if (face.getImageUrl() == null && !BobbleApp.assetUrlsRequested) {
                        AnimationPackRequests.fetchAssetsUrls(context.getApplicationContext());
                        BobbleApp.assetUrlsRequested = true;
                    }
                }
            }

            // Reached only when every actor resolved to both a character and a face.
            if (!notFoundFace) {
                // Only locked templates, whose thumbnail and all heads are on hand, are returned;
                // the others are passed over without being removed.
                if (!template.isLocked()) {
                    continue;
                }
                templateResourceModel.setTemplate(template);
                templateResourceModel.setTemplateActors(templateActors);
                templateResourceModel.setCharacters(characters);
                templateResourceModel.setFaces(faces);

                templateResourceModels.add(templateResourceModel);

                // Stops after ten ready templates, so later rows from the random query are never
                // examined. Example: with 25 ready templates and no exclusions, the first 10 in
                // random order come back.
                if (templateResourceModels.size() == 10)
                    return templateResourceModels;
            }
        }
        // Holds fewer than ten, possibly none, when the query runs out first.
        return templateResourceModels;
    }

    /**
     * Loads celeb templates whose server ids appear in templateIds. It uses the same actor-chain
     * walk and locked rule as loadTemplatesExcluding. Unlike it, it keeps every template with a
     * complete chain, locked or not, and has no count limit and no exclusion list.
     */
    public List<TemplateResourceModel> loadTemplatesByIds(List<Long> templateIds) {
        if (!BobbleApp.assetUrlsRequested && !settings.assetsUrlsFetched().get()) {
            AnimationPackRequests.fetchAssetsUrls(context.getApplicationContext());
            BobbleApp.assetUrlsRequested = true;
        }

        List<TemplateResourceModel> templateResourceModels = new ArrayList<>();

        // Ordering here is fixed by newest server update; ids with no matching row simply yield
        // nothing.
        Iterator<Template> templateIterator =
                TemplateRepository.getDao().queryBuilder().where(TemplateDao.Properties.CategoryType.eq("celeb"))
                        .where(TemplateDao.Properties.IsDeleted.eq(false))
                        .where(TemplateDao.Properties.ServerId.in(templateIds))
                        .orderDesc(TemplateDao.Properties.ServerUpdatedAt).list()
                        .iterator();

        while (templateIterator.hasNext()) {
            Template template = templateIterator.next();

            TemplateResourceModel templateResourceModel = new TemplateResourceModel();
            List<TemplateActor> templateActors;
            List<Character> characters = new ArrayList<>();
            List<Face> faces = new ArrayList<>();

            // The locked flag is set exactly as in loadTemplatesExcluding; callers read it from
            // the returned template.
            if (template.getThumbnailUrl() != null) {
                if (!FileUtils2.drawableExists(context, template.getThumbnailUrl())) {
                    if (template.getImageUrl() == null && !BobbleApp.assetUrlsRequested) {
                        AnimationPackRequests.fetchAssetsUrls(context.getApplicationContext());
                        BobbleApp.assetUrlsRequested = true;
                    }
                    template.setLocked(false);
                } else {
                    template.setLocked(true);
                }
            } else {
                if (template.getImageUrl() == null && !BobbleApp.assetUrlsRequested) {
                    AnimationPackRequests.fetchAssetsUrls(context.getApplicationContext());
                    BobbleApp.assetUrlsRequested = true;
                }
                template.setLocked(false);
            }

            templateActors = TemplateActorRepository.getDao().queryBuilder().where(TemplateActorDao.Properties.TemplateId.eq(template.getLocalId()))
                    .list();

            boolean notFoundFace = false;
            for (TemplateActor templateActor : templateActors) {
                if (templateActor == null) {
                    templateIterator.remove();
                    notFoundFace = true;
                    break;
                }

                Long characterId = templateActor.getCharacterId();
                if (characterId == null) {
                    templateIterator.remove();
                    notFoundFace = true;
                    break;
                }

                Character character = CharacterRepository.findById(characterId);
                if (character == null) {
                    templateIterator.remove();
                    notFoundFace = true;
                    break;
                }
                characters.add(character);

                Long faceId = character.getFaceId();
                if (faceId == null) {
                    templateIterator.remove();
                    notFoundFace = true;
                    break;
                }

                Face face = FaceRepository.findById(faceId);
                if (face == null) {
                    templateIterator.remove();
                    notFoundFace = true;
                    break;
                } else if (S2HeadCreator.Companion.getHeadPath(face) != null && FileUtils2.drawableExists(context, S2HeadCreator.Companion.getHeadPath(face))) {
                    faces.add(face);
                } else {

                    faces.add(face);
                    template.setLocked(false);

                    if (face.getImageUrl() == null && !BobbleApp.assetUrlsRequested) {
                        AnimationPackRequests.fetchAssetsUrls(context.getApplicationContext());
                        BobbleApp.assetUrlsRequested = true;
                    }
                }
            }

            // Added whatever the locked flag says, so the list can include templates whose
            // thumbnail or heads are not yet drawables; isLocked tells those apart.
            if (!notFoundFace) {
                templateResourceModel.setTemplate(template);
                templateResourceModel.setTemplateActors(templateActors);
                templateResourceModel.setCharacters(characters);
                templateResourceModel.setFaces(faces);

                templateResourceModels.add(templateResourceModel);
            }
        }
        return templateResourceModels;
    }

    /**
     * This method fetches all comic templates from database which can be shown to the user
     * i.e. only those which are available for the user and the templates for which the
     * user has face stored.
     */
    public List<TemplateResourceModel> loadComicTemplates() {
        if (!BobbleApp.assetUrlsRequested && !settings.assetsUrlsFetched().get()) {
            AnimationPackRequests.fetchAssetsUrls(context.getApplicationContext());
            BobbleApp.assetUrlsRequested = true;
        }

        List<Template> templates = new ArrayList<>();
        List<TemplateResourceModel> templateResourceModels = new ArrayList<>();

        // Comic rows are narrowed to team-generated templates with DownloadImage false and a
        // non-null LocalImage, newest modification first; there is no random order and no count
        // limit.
        Iterator<Template> templateIterator =
                TemplateRepository.getDao().queryBuilder().where(TemplateDao.Properties.CategoryType.eq("comic"))
                        .where(TemplateDao.Properties.IsDeleted.eq(false))
                        .where(TemplateDao.Properties.IsTeamGenerated.eq(true))
                        .where(TemplateDao.Properties.DownloadImage.eq(false))
                        .where(TemplateDao.Properties.LocalImage.isNotNull())
                        .orderDesc(TemplateDao.Properties.ModifiedAt).list()
                        .iterator();

        while (templateIterator.hasNext()) {
            Template template = templateIterator.next();

            TemplateResourceModel templateResourceModel = new TemplateResourceModel();
            List<TemplateActor> templateActors;
            List<Character> characters = new ArrayList<>();
            List<Face> faces = new ArrayList<>();

            // Same locked rule as the celeb loaders: the thumbnail drawable must exist, and the
            // actor loop can still clear the flag.
            if (template.getThumbnailUrl() != null) {
                if (!FileUtils2.drawableExists(context, template.getThumbnailUrl())) {
                    if (template.getImageUrl() == null && !BobbleApp.assetUrlsRequested) {
                        AnimationPackRequests.fetchAssetsUrls(context.getApplicationContext());
                        BobbleApp.assetUrlsRequested = true;
                    }
                    template.setLocked(false);
                } else {
                    template.setLocked(true);
                }
            } else {
                if (template.getImageUrl() == null && !BobbleApp.assetUrlsRequested) {
                    AnimationPackRequests.fetchAssetsUrls(context.getApplicationContext());
                    BobbleApp.assetUrlsRequested = true;
                }
                template.setLocked(false);
            }

            templateActors = TemplateActorRepository.getDao().queryBuilder().where(TemplateActorDao.Properties.TemplateId.eq(template.getLocalId()))
                    .list();

            boolean notFoundFace = false;
            for (TemplateActor templateActor : templateActors) {
                if (templateActor == null) {
                    templateIterator.remove();
                    notFoundFace = true;
                    break;
                }

                Long characterId = templateActor.getCharacterId();
                if (characterId == null) {
                    templateIterator.remove();
                    notFoundFace = true;
                    break;
                }

                Character character = CharacterRepository.findById(characterId);
                if (character == null) {
                    templateIterator.remove();
                    notFoundFace = true;
                    break;
                }
                characters.add(character);

                Long faceId = character.getFaceId();
                if (faceId == null) {
                    templateIterator.remove();
                    notFoundFace = true;
                    break;
                }

                Face face = FaceRepository.findById(faceId);
                if (face == null) {
                    templateIterator.remove();
                    notFoundFace = true;
                    break;
                } else if (S2HeadCreator.Companion.getHeadPath(face) != null && FileUtils2.drawableExists(context, S2HeadCreator.Companion.getHeadPath(face))) {
                    faces.add(face);
                } else {

                    faces.add(face);
                    template.setLocked(false);

                    if (face.getImageUrl() == null && !BobbleApp.assetUrlsRequested) {
                        AnimationPackRequests.fetchAssetsUrls(context.getApplicationContext());
                        BobbleApp.assetUrlsRequested = true;
                    }
                }
            }

            // As in loadTemplatesByIds, complete chains are kept regardless of the locked flag.
            if (!notFoundFace) {
                templateResourceModel.setTemplate(template);
                templateResourceModel.setTemplateActors(templateActors);
                templateResourceModel.setCharacters(characters);
                templateResourceModel.setFaces(faces);

                templateResourceModels.add(templateResourceModel);
            }
        }
        return templateResourceModels;
    }

    /**
     * This method processes and returns the bitmap of loaded template in TemplateResourceModel
     */
    public synchronized androidx.core.util.Pair<Bitmap, Long> renderTemplate(Context context, TemplateResourceModel templateResourceModel, boolean isSample) {
        // Passes null bubbles, so the template's stored bubbles that have show set are drawn.
        return renderTemplate(context, templateResourceModel, isSample, null);
    }

    /**
     * The same, with the speech bubbles the caller holds (the editor's, as the user left them);
     * null draws the template's stored bubbles.
     */
    public synchronized androidx.core.util.Pair<Bitmap, Long> renderTemplate(Context context, TemplateResourceModel templateResourceModel, boolean isSample, List<CloudBubbleForTemplate> bubbles) {
        // Any exception inside, including a null character or face met while drawing, ends the
        // render with null instead of reaching the caller.
        try {
            Template template = templateResourceModel.getTemplate();
            List<TemplateActor> templateActors = templateResourceModel.getTemplateActors();
            // Maps a gender string to the character id of the first actor given the cached
            // character of that gender, so the cached character replaces at most one distinct
            // template character per gender.
            HashMap<String, Long> characterIteratorMap = new HashMap<>();

            // The thumbnail is the base layer and fixes the output size; when it cannot be loaded
            // nothing is rendered.
            Bitmap bitmap = BitmapUtils.loadBitmap(context, template.getThumbnailUrl());
            if (bitmap == null) {
                Logger.log("TemplateCreationFactory", "bitmap is null for " + template.getLocalId() + " and path is " + template.getThumbnailUrl());
                return null;
            }

            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            FrameLayout.LayoutParams templateContainerParams =
                    new FrameLayout.LayoutParams(bitmapWidth, bitmapHeight);

            // Off-screen FrameLayout used only for layout and drawing; it is never attached to a
            // window.
            FrameLayout templateContainer = new FrameLayout(context);
            templateContainer.setLayoutParams(templateContainerParams);

            ImageView baseTemplateImages = new ImageView(context);
            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(bitmapWidth, bitmapHeight);
            baseTemplateImages.setLayoutParams(layoutParams);
            baseTemplateImages.setBackgroundDrawable(new BitmapDrawable(bitmap));

            templateContainer.addView(baseTemplateImages);

            // Stored actor and bubble coordinates are scaled to the bitmap by these ratios.
            // Example: a single template with a 541 by 812 thumbnail gives heightMultiplier 0.5
            // and widthMultiplier about 0.4995; a template of another type that is 812 high gives
            // heightMultiplier 1.0.
            String templateType = template.getTemplateType();
            float heightMultiplier;
            if (templateType.equals("single")) {
                heightMultiplier = bitmapHeight / 1624f;
            } else {
                heightMultiplier = bitmapHeight / 812f;
            }
            float widthMultiplier = bitmapWidth / 1083f;

            // Sum of each actor's headRenderingTime, returned as the second value of the pair.
            long renderTime = 0;
            for (TemplateActor templateActor : templateActors) {
                // The model's characters must contain every actor's character id; otherwise
                // getGender below throws and the catch returns null.
                Character character = findCharacterById(templateResourceModel.getCharacters(), templateActor.getCharacterId());

                Character characterToUse = null;
                // For non-sample renders, an actor gets the cached character of its gender when no
                // actor of that gender has been swapped yet, or when it has the same id as the one
                // that was. Example: characters 5 and 7 of one gender: 5 gets the cached
                // character, 7 keeps its own face, and a later actor with 5 gets the cached one
                // again. Sample renders keep the template's own characters.
                if (!isSample && (!characterIteratorMap.containsKey(character.getGender())
                        || characterIteratorMap.get(character.getGender()).longValue() == templateActor.getCharacterId())) {
                    characterToUse = CharacterCache.getInstance().findCharacterByName(character.getGender());
                }

                Face face;

                BobbleData bobbleData;
                Bitmap actorFaceBitmap;
                // No cached character was chosen, so both the face and the character come from the
                // model.
                if (characterToUse == null) {
                    face = findFaceById(templateResourceModel.getFaces(), character.getFaceId());
                    bobbleData = FaceUtils.createBobbleData(context, templateActor, face, character, null, Constants.ShareTarget.APP, null);
                    actorFaceBitmap = BitmapUtils.loadBitmap(context, bobbleData.path);
                } else {
                    // With a cached character, its face is read from the repository, and the
                    // gender is recorded against this actor's character id.
                    face = FaceRepository.findById(characterToUse.getFaceId());
                    characterIteratorMap.put(characterToUse.getGender(), templateActor.getCharacterId());
                    bobbleData = FaceUtils.createBobbleData(context, templateActor, face, characterToUse, null, Constants.ShareTarget.APP, null);
                    actorFaceBitmap = BitmapUtils.loadBitmap(context, bobbleData.path);
                }

                renderTime += bobbleData.headRenderingTime;
                // If the generated head bitmap cannot be loaded, the face's stored head image is
                // tried before giving up with null.
                if (actorFaceBitmap == null) {
                    actorFaceBitmap = BitmapUtils.loadBitmap(context, S2HeadCreator.Companion.getHeadPath(face));
                }
                if (actorFaceBitmap == null) {
                    Logger.log("TemplateCreationFactory", "faceBitmap is null for faceId" +
                            " " + face.getLocalId() + " and path is " + S2HeadCreator.Companion.getHeadPath(face));
                    return null;
                }

                // Face height in bitmap pixels: the actor's stored height scaled, or 600 for
                // single templates and 300 for other types when it is unset. Example: unset on a
                // single template with heightMultiplier 0.5 gives 300.
                float heightVariation;
                if (templateActor.getActorFaceHeight() == null)
                    heightVariation = (templateType.equals("single") ? 600f : 300f) * heightMultiplier;
                else
                    heightVariation = templateActor.getActorFaceHeight().intValue() * heightMultiplier;

                // Half the unscaled face height is the radius r. With θ set to 90 minus the actor
                // angle, neckX is -r·sin θ and neckY is -r + r·cos θ, each truncated to int.
                // Example: an actor angle of 90 gives θ 0, so both offsets are 0; an actor angle
                // of 0 gives θ 90, so both are -r.
                float heightBy2 = heightVariation / 2;
                // offsets of the neck point after rotating the face by its angle
                int neckX = (int) (-heightBy2 * Math.sin((90f - templateActor.getActorFaceAngle()) * Math.PI / 180f));
                int neckY = -(int) heightBy2
                        - (int) (-heightBy2 * Math.cos((90f - templateActor.getActorFaceAngle()) * Math.PI / 180f));

                ImageView faceImage = new ImageView(context);
                // The face scale is applied after the neck offsets, so those offsets use the
                // unscaled height; a null or zero scale leaves the height unchanged.
                if (face.getFaceScale() != null && face.getFaceScale() != 0.0f) {
                    heightVariation *= face.getFaceScale();
                }
                // The width keeps the head bitmap's aspect ratio at the chosen height. Example: a
                // 200 by 400 head at height 300 gives width 150.
                int faceImageWidth = (int) (actorFaceBitmap.getWidth() * heightVariation / actorFaceBitmap.getHeight());
                FrameLayout.LayoutParams faceImageParams =
                        new FrameLayout.LayoutParams(faceImageWidth, (int) heightVariation);
                faceImage.setBackgroundDrawable(new BitmapDrawable(actorFaceBitmap));
                faceImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // The margins place the view so that its point at faceOverNeckX times the width,
                // and at the height minus faceOverNeckY times the height, lands on the actor's
                // scaled neck position plus the rotation offset.
                faceImageParams.setMargins(
                        (int) (neckX + (templateActor.getActorNeckX() * widthMultiplier) - (bobbleData.faceOverNeckX * faceImageWidth)),
                        (int) (neckY + (templateActor.getActorNeckY() * heightMultiplier) - heightVariation + (bobbleData.faceOverNeckY * heightVariation)),
                        0, 0);
                faceImage.setLayoutParams(faceImageParams);
                // The pivot is that same neck point, so rotating by 90 minus the actor angle turns
                // the head around the neck and not around the view's center.
                faceImage.setPivotX(faceImageWidth * bobbleData.faceOverNeckX);
                faceImage.setPivotY(heightVariation - heightVariation * bobbleData.faceOverNeckY);
                faceImage.setRotation(90f - templateActor.getActorFaceAngle());
                templateContainer.addView(faceImage);
            }

            // Bubbles passed in are drawn as given; otherwise this template's stored bubbles that
            // have show set are read.
            List<CloudBubbleForTemplate> bubblesForTemplate = bubbles != null ? bubbles :
                    CloudBubbleForTemplateRepository.getDao().queryBuilder().where(CloudBubbleForTemplateDao.Properties.show.eq(true))
                            .where(CloudBubbleForTemplateDao.Properties.templateId.eq(template.getLocalId()))
                            .list();
            for (CloudBubbleForTemplate bubble : bubblesForTemplate) {
                // Each bubble's text is first drawn into a bitmap by a temporary TextView; its
                // hint string appears when the text is empty.
                TextView text = new TextView(context);
                ViewGroup.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                text.setLayoutParams(textParams);
                text.setGravity(Gravity.CENTER);
                text.setText(bubble.getBubbleText());
                text.setHint(context.getResources().getString(R.string.press_to_input_text));
                text.setSingleLine(false);
                text.setTextSize(25);
                text.setMaxEms(bubble.getBubbleMaxEMS());
                int padding = DisplayUtils2.dpToPx(15, context);
                text.setPadding(padding, padding, padding, padding);
                text.setTextColor(Color.BLACK);
                text.setBackgroundColor(Color.TRANSPARENT);
                templateContainer.addView(text);

                // Measured with no limits so the text takes its natural size within its max ems.
                // It is then laid out at the origin and captured from its drawing cache. It is
                // removed afterwards so only the captured copy appears in the result.
                text.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                text.layout(0, 0, text.getMeasuredWidth(), text.getMeasuredHeight());
                text.buildDrawingCache(true);
                text.setDrawingCacheEnabled(true);
                Bitmap b = Bitmap.createBitmap(text.getDrawingCache());
                text.setDrawingCacheEnabled(false); // clear drawing cache
                templateContainer.removeView(text);

                // The cloud image and the text image share one box: the bubble width times
                // widthMultiplier, a height that keeps the text bitmap's aspect ratio, the scaled
                // bubble position and the same rotation. Example: width 400, multiplier 0.5 and a
                // 300 by 150 text bitmap give a 200 by 100 box.
                ImageView balloonStroke = new ImageView(context);
                FrameLayout.LayoutParams balloonStrokeParams =
                        new FrameLayout.LayoutParams((int) (bubble.getBubbleWidth() * widthMultiplier), (int) (bubble.getBubbleWidth() * widthMultiplier * b.getHeight() / b.getWidth()));
                balloonStrokeParams.setMargins((int) (bubble.getBubbleX() * widthMultiplier),
                        (int) (bubble.getBubbleY() * heightMultiplier),
                        0, 0);
                balloonStroke.setLayoutParams(balloonStrokeParams);
                balloonStroke.setRotation(bubble.getBubbleAngle());
                balloonStroke.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cloud_bubble));
                templateContainer.addView(balloonStroke);

                // Added after the cloud so the text draws on top of it.
                ImageView balloonText = new ImageView(context);
                FrameLayout.LayoutParams balloonTextParams =
                        new FrameLayout.LayoutParams((int) (bubble.getBubbleWidth() * widthMultiplier), (int) (bubble.getBubbleWidth() * widthMultiplier * b.getHeight() / b.getWidth()));
                balloonTextParams.setMargins((int) (bubble.getBubbleX() * widthMultiplier),
                        (int) (bubble.getBubbleY() * heightMultiplier),
                        0, 0);
                balloonText.setLayoutParams(balloonTextParams);
                balloonText.setRotation(bubble.getBubbleAngle());
                balloonText.setBackgroundDrawable(new BitmapDrawable(context.getResources(), b));
                templateContainer.addView(balloonText);
            }

            // The container is measured and laid out by hand because it is never attached to a
            // window; its children already carry exact sizes and margins.
            templateContainer.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            templateContainer.layout(0, 0, templateContainer.getMeasuredWidth(), templateContainer.getMeasuredHeight());

            // The output matches the thumbnail's size and uses RGB_565, which has no alpha
            // channel.
            Bitmap returnedBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(returnedBitmap);
            // No background is set on the container in this method, so the canvas is normally
            // filled white before the layers are drawn.
            Drawable bgDrawable = templateContainer.getBackground();
            if (bgDrawable != null) {
                bgDrawable.draw(canvas);
            } else {
                canvas.drawColor(Color.WHITE);
            }
            templateContainer.draw(canvas);

            // The thumbnail is recycled only after drawing, since the base ImageView's drawable
            // wraps it.
            if (bitmap != null) {
                bitmap.recycle();
            }

            // Pair of the composed image and the summed head rendering time.
            return new androidx.core.util.Pair<>(returnedBitmap, renderTime);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Linear search by local id; returns the first match, or null when no character in the list
     * has that id.
     */
    public Character findCharacterById(List<Character> characters, long characterId) {
        for (Character character : characters) {
            if (character.getLocalId() == characterId) {
                return character;
            }
        }
        return null;
    }

    /**
     * The same linear search over faces; returns null when no face in the list has that local id.
     */
    public Face findFaceById(List<Face> faces, long faceId) {
        for (Face face : faces) {
            if (face.getLocalId() == faceId) {
                return face;
            }
        }
        return null;
    }
}
