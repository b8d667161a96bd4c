/*
 * Shows a welcome popup when a contact has joined, driven by the list of connection payloads
 * stored as JSON in the app preferences. A public entry point picks a payload by character id, or
 * the first one. It loads that payload's template and the friend's character from the local
 * database, then shows a dialog with the friend's picture, name and a rendered template that can
 * be shared. Missing templates or characters trigger a background fetch with a retry count capped
 * per payload. Every retry-count change or removal rewrites the whole list to preferences.
 * Template rendering runs on a lightweight pool, and results are posted back to the UI thread only
 * if the view's tag still matches the requested position.
 */
package hindi.keyboard.hindi.stickers.app.connection;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ConnectionQuality;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.BitmapRequestListener;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.sync.TemplateResourceDownloader;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.analytics.BitmapCache2;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.analytics.TemplateResourceFactory;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.BitmapUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.ContactsManager;
import hindi.keyboard.hindi.stickers.app.util.DeviceUtils;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;
import hindi.keyboard.hindi.stickers.app.util.ResourceUris;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.ToastManager;
import hindi.keyboard.hindi.stickers.app.util.UtmParams;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.CharacterDao;
import hindi.keyboard.hindi.stickers.app.database.DaoSession;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.Template;
import hindi.keyboard.hindi.stickers.app.database.TemplateActor;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceRepository;
import hindi.keyboard.hindi.stickers.app.activities.S2HeadCreator;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import hindi.keyboard.hindi.stickers.app.model.BobbleConnectionPayload;
import hindi.keyboard.hindi.stickers.app.model.TemplateResourceModel;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import bolts.Task;

/**
 * Process-wide singleton, reached only through getInstance(); it holds no per-popup state, so all
 * popup data travels through method parameters and the preference-backed payload list.
 */
public class ConnectionPopupManager {
    /**
     * volatile so that a thread reading a non-null instance in getInstance() also sees the
     * constructed object, which double-checked locking relies on.
     */
    private volatile static ConnectionPopupManager instance;

    /**
     * Used both as the network request tag for the friend-image download and as the log tag.
     */
    private static final String TAG = "b";
    /**
     * Resolved once, when the class is first loaded; every rendered template PNG is looked up as
     * cacheDirectory + separator + contentPath + ".png".
     */
    private static String cacheDirectory = BitmapCache2.getInstance().getCacheDirectoryPath();

    /**
     * Double-checked locking: the unsynchronized check avoids locking on every call, and the
     * second check inside the lock stops two racing threads from both creating an instance.
     */
    public static ConnectionPopupManager getInstance() {
        if (instance == null) {
            synchronized (ConnectionPopupManager.class) {
                if (instance == null) {
                    instance = new ConnectionPopupManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns without showing anything when there is no network or no stored payloads; otherwise
     * delegates to showPopupAt with the payload chosen by findPayloadIndex.
     */
    public void showConnectionPopup(final Context context, long characterId) {
        if (!NetworkInfoHelper.isNetworkAvailable(context)) {
            return;
        }
        AppPreferences appPreferences = BobbleApp.getInstance().getSettings();
        final List<BobbleConnectionPayload> payloads = appPreferences.getConnectionPayloads();
        if (payloads == null || payloads.size() == 0) {
            return;
        }
        // Falls back to index 0 when no payload matches, so a non-matching id still shows the
        // first stored connection.
        int index = findPayloadIndex(payloads, characterId);
        if (index == -1) return;
        showPopupAt(context, appPreferences, payloads, index);
    }

    /**
     * The bounds check lets the close handler call this with index 0 after its removal has emptied
     * the list; in that case nothing is shown.
     */
    private void showPopupAt(final Context context, final AppPreferences appPreferences, final List<BobbleConnectionPayload> payloads, int index) {
        if (index < 0 || index >= payloads.size()) return;
        final BobbleConnectionPayload cp = payloads.get(index);
        if (cp == null)
            return;
        // The loader takes a list of ids, so the single template id is wrapped in one, and only
        // the first returned model is used.
        List<Long> lstId = new ArrayList<>();
        lstId.add(cp.getTemplateId());
        List<TemplateResourceModel> templates = TemplateResourceFactory.getInstance().loadTemplatesByIds(lstId);
        Template template = null;
        if (templates.size() > 0)
            template = templates.get(0).getTemplate();
        // Caches the template's image resources before building the dialog, so downloads can start
        // while the popup is being laid out.
        if (template != null && NetworkInfoHelper.isNetworkAvailable(context)) {
            cacheTemplate(context, template);
            showWelcomePopup(context, index, templates, template, payloads, appPreferences);
        } else {
            BobbleConnectionPayload payload = payloads.get(index);
            // Counts 0 through 4 trigger a refetch, so a payload gets at most five template
            // fetches before it is dropped on the sixth attempt. The fetch is not awaited, so this
            // call shows nothing; a later call may find the template stored.
            if (payload.getMaxTemplateAPIRetryCount() < 5) { // fetch template again
                AnimationPackRequests.fetchSingleTemplate(context, cp.getTemplateId(), true, null);
                payload.setMaxTemplateAPIRetryCount(payload.getMaxTemplateAPIRetryCount() + 1);
                // Persisted immediately so the incremented count survives until the next time the
                // popup is attempted.
                saveConnectionPayloads(payloads, appPreferences);
            } else
                removePayloadAt(payloads, index, appPreferences);
        }
    }

    /**
     * Example: payloads with character ids [7, 9] and characterId 9 give index 1, while
     * characterId 5 or 0 gives index 0. Only a null or empty list yields -1.
     */
    private int findPayloadIndex(List<BobbleConnectionPayload> payloads, long characterId) {
        if (payloads == null || payloads.size() == 0) return -1;
        if (characterId != 0) {
            for (int i = 0; i < payloads.size(); i++) {
                BobbleConnectionPayload cp = payloads.get(i);
                if (cp.getCharacterId() == characterId) return i;
            }
        }
        return 0;
    }

    /**
     * Builds and shows the dialog for one payload. Each dismissal path (share, close button, back
     * key) removes that payload from the stored list, so a shown connection is not offered again.
     */
    private void showWelcomePopup(Context context, int index, List<TemplateResourceModel> templatesList,
                                  Template template, List<BobbleConnectionPayload> payloads, AppPreferences appPreferences) {
        BobbleConnectionPayload payload = payloads.get(index);
        final View view = LayoutInflater.from(context).inflate(R.layout.bobble_connection_popup, null);
        final Button shareFNF = view.findViewById(R.id.shareFNFContent);
        final TextView friendjoinebobbletxt = view.findViewById(R.id.friendJoinedText);
        final ImageView friendsimg = view.findViewById(R.id.friendsImage);
        final ImageView closePopup = view.findViewById(R.id.closePopup);
        final SimpleDraweeView templateImage = view.findViewById(R.id.templateImage);

        // Looks in the local database for a non-deleted character. Without one, no dialog can be
        // built because the template needs the friend's face.
        Character character = findCharacterById(context, payload.getCharacterId());
        if (character == null) {
            // Uses the same cap of five fetches as the template retry, but with its own counter on
            // the payload.
            if (payload.getMaxCharacterAPIRetryCount() < 5) {
                AnimationPackRequests.fetchConnectionCharacter(context, payload.getCharacterId(), "bobble_connection", null, "connection_welcome_notification", null);
                payload.setMaxCharacterAPIRetryCount(payload.getMaxCharacterAPIRetryCount() + 1);
                saveConnectionPayloads(payloads, appPreferences);
            } else
                removePayloadAt(payloads, index, appPreferences);
            // Returns in both branches, so no dialog is shown while the character is still
            // missing.
            return;
        }

        // The friend's picture is fetched asynchronously and fills in after the dialog is already
        // visible.
        bindPopupViews(context, friendsimg, friendjoinebobbletxt, character.getFaceId(), payload);
        // Position 0 matches the single-element templates list and becomes the view's tag, which
        // displayTemplateImage compares against before applying a result.
        loadTemplateImage(context, templatesList, template, character, 0, templateImage);

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        // Not cancelable, so touches outside the dialog do nothing; it closes only through the
        // share button, the close button or the back-key listener below.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.show();

        // Sharing cancels the dialog inside shareTemplate and then removes the payload; unlike
        // closing, it does not chain to the next popup.
        shareFNF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTemplate(context, template, dialog);
                removePayloadAt(payloads, index, appPreferences);
            }
        });

        // Closing removes this payload and then immediately tries the new first payload, so
        // several stored connections are shown one after another until the list is empty.
        closePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                removePayloadAt(payloads, index, appPreferences);
                showPopupAt(context, appPreferences, payloads, 0);
                EventTracker.getInstance().logEventAt("Welcome FNF popup", "share fnf content pop up", "share_fnf_content_popup_inapp", "closed", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            }
        });

        // The back key cancels and removes the payload like the close button, but does not chain
        // to the next popup. Returning true consumes the key so the default dismissal does not
        // also run.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.cancel();
                    removePayloadAt(payloads, index, appPreferences);
                    return true;
                }
                return false;
            }
        });
        // Logged after the listeners are attached, once per dialog actually shown.
        EventTracker.getInstance().logEventAt("Welcome FNF popup", "share fnf content pop up", "share_fnf_content_popup_inapp", "shown", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
    }

    /**
     * Out-of-range indexes remove nothing, but the list is still saved, which rewrites the
     * preference with its current contents.
     */
    private void removePayloadAt(List<BobbleConnectionPayload> payloads, int index, AppPreferences appPreferences) {
        if (payloads.size() > index)
            payloads.remove(index);
        saveConnectionPayloads(payloads, appPreferences);
    }

    /**
     * Requests a download keyed by the template's local id when the thumbnail path is absent or
     * has no local file, and only if there is an image URL to download from.
     */
    private void cacheTemplate(Context context, Template template) {
        if (template.getThumbnailUrl() == null || !FileUtils2.drawableExists(context, template.getThumbnailUrl())) {
            if (template.getImageUrl() != null) {
                TemplateResourceDownloader templateResourceDownloader = TemplateResourceDownloader.getInstance();
                templateResourceDownloader.requestDownload(template, template.getLocalId());
            }
        }
    }

    /**
     * The dialog is cancelled before rendering, so the popup disappears even if rendering or
     * starting the share fails. The bitmap is drawn from the template's content path, which
     * loadTemplateImage set to the rendered connection file name.
     */
    private void shareTemplate(Context context, Template template, AlertDialog dialog) {
        AppPreferences prefs = BobbleApp.getInstance().getSettings();
        dialog.cancel();
        Bitmap mBitmap = BitmapUtils.renderTemplateBitmap(context, template, template.getContentPath());
        Uri imageUri = AppUtils.bitmapToShareUri(mBitmap, context);
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/*");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Choosing the share text. A share URL without a referral is used as is. A share URL whose
        // referral equals the current UTM campaign is also used. Any other referral, or a null
        // share URL, falls back to the default share text. With share text disabled, no text extra
        // is added.
        if (prefs.shareTextEnabled().get()) {
            if (template.getShareUrl() != null && template.getReferral() == null)
                sharingIntent.putExtra(Intent.EXTRA_TEXT, template.getShareUrl());
            else if (template.getShareUrl() != null && template.getReferral() != null) {
                if (template.getReferral().equals(UtmParams.getUtmCampaign()))
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, template.getShareUrl());
                else
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, prefs.defaultShareText().get());
            }
            else
                sharingIntent.putExtra(Intent.EXTRA_TEXT, prefs.defaultShareText().get());
        }


        try {
            // When a hard-coded messaging package is installed, the intent is pinned to its share
            // activity. resolveActivity prevents an ActivityNotFoundException, although the share
            // event is logged even if nothing resolves.
            if (DeviceUtils.isPackageInstalled(context, "com.whatsapp")) {
                sharingIntent.setClassName("com.whatsapp", AppUtils.getShareActivityName("com.whatsapp", sharingIntent.getType()));
                sharingIntent.setPackage("com.whatsapp");
                if (sharingIntent.resolveActivity(context.getPackageManager()) != null)
                    context.startActivity(sharingIntent);
                EventTracker.getInstance().logEventAt("Welcome FNF popup", "share fnf content pop up", "share_fnf_content_popup_inapp", "welcome::com.whatsapp", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            } else {
                // Without that package, a chooser is started. NEW_TASK is needed because the
                // context passed in need not be an Activity.
                context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.share_via)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                EventTracker.getInstance().logEventAt("Welcome FNF popup", "share fnf content pop up", "share_fnf_content_popup_inapp", "welcome::others", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while starting the share is reported to the user with a generic error
            // toast instead of propagating.
            ToastManager.getInstance().showToast(context.getString(R.string.some_error_occured));
        }
    }

    /**
     * Prefers the original image URL when it is non-null and non-empty, and otherwise uses the
     * face image URL.
     */
    private void bindPopupViews(final Context context, final ImageView friendsImage, final TextView friendJoinedText, final Long faceId, BobbleConnectionPayload bobbleConnectionPayload) {
        String imageUrl = bobbleConnectionPayload.getConnectionOriginalImageURL() != null && !TextUtils.isEmpty(bobbleConnectionPayload.getConnectionOriginalImageURL()) ?
                bobbleConnectionPayload.getConnectionOriginalImageURL() :
                bobbleConnectionPayload.getConnectionFaceImageURL();

        // Downloaded at high priority. On error, the picture falls back to the locally stored head
        // image of the face whose id was passed in.
        AndroidNetworking.get(imageUrl)
                .setPriority(Priority.HIGH)
                .setTag(TAG)
                .build()
                .getAsBitmap(new BitmapRequestListener() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        Logger.d(TAG, "Response : " + bitmap);
                        friendsImage.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onError(ANError anError) {
                        Logger.d(TAG, "error : " + anError.getErrorDetail());
                        Face face = FaceRepository.findById(faceId);
                        friendsImage.setImageBitmap(BitmapUtils.loadBitmap(context, S2HeadCreator.Companion.getHeadPath(face)));

                    }
                });

        // The name shown comes from the device contacts matching the payload's phone number, then
        // from the payload's own name, and finally from the literal "Your friend".
        String number = bobbleConnectionPayload.getConnectionPhoneNumber();
        ContactsManager contactsManager = new ContactsManager(context);
        String friendName = contactsManager.getFirstNameByNumber(context, number);
        if (StringUtils2.isEmpty(friendName)) {
            friendName = bobbleConnectionPayload.getConnectionName();
        }

        friendJoinedText.setText(String.format(context.getString(R.string.friends_joined_bobble), TextUtils.isEmpty(friendName) ? "Your friend" : friendName));

    }

    /**
     * Serializes the entire list with the app's Gson instance into one preference string,
     * replacing whatever was stored before.
     */
    public void saveConnectionPayloads(List<BobbleConnectionPayload> payload, AppPreferences appPreferences) {
        appPreferences.connectionPayloadsPref().put(BobbleApp.getInstance().getGson().toJson(payload));
    }

    /**
     * Filters on both id and IsDeleted == false, so a soft-deleted character counts as missing.
     * Returns the first match or null.
     */
    public Character findCharacterById(Context context, long characterId) {
        List<Character> characters = CharacterRepository.getDao().queryBuilder()
                .where(CharacterDao.Properties.Id.eq(characterId))
                .where(CharacterDao.Properties.IsDeleted.eq(false))
                .list();
        if (characters != null && characters.size() > 0)
            return characters.get(0);
        return null;
    }

    /**
     * Shows the connection template in the given view. The tag is set to position so that
     * asynchronous results for a view later bound to another position are ignored. Locked
     * templates go straight to rendering or cache lookup, while unlocked ones first check that all
     * their resources are on disk.
     */
    public void loadTemplateImage(Context context, final List<TemplateResourceModel> templatesList, final Template template,
                                  final Character face, final int position, final SimpleDraweeView simpleDraweeView) {
        cacheTemplate(context, template);
        simpleDraweeView.setTag(position);

        // Any quality other than EXCELLENT or GOOD counts as slow. In that case the lightweight
        // preview URL is shown at once, while the full render happens in the background.
        boolean isSlowConnection = AppUtils.getConnectionQuality() != ConnectionQuality.EXCELLENT &&
                AppUtils.getConnectionQuality() != ConnectionQuality.GOOD;

        if (template.getPreviewImageUrl() != null && isSlowConnection) {
            simpleDraweeView.setImageURI(Uri.parse(template.getPreviewImageUrl()));
        }
        // Must run before rendering, because it fills in the characters and faces that the
        // renderer and the resource checks read from templatesList[0].
        addCharactersToTemplate(templatesList, face);
        GenericDraweeHierarchy hierarchy = simpleDraweeView.getHierarchy();
        // Single-actor templates get a portrait box (0.66 width to height) and others a landscape
        // one (1.33). An existing hierarchy is reused with a new placeholder, and a new one is
        // built only if the view has none.
        if (template.getTemplateType().equals("single")) {
            if (hierarchy == null)
                hierarchy = buildPlaceholderHierarchy(context, R.drawable.loading_icon_single_template);
            else
                hierarchy.setPlaceholderImage(ContextCompat.getDrawable(context, R.drawable.loading_icon_single_template));
            simpleDraweeView.setAspectRatio(0.66f);
            simpleDraweeView.setHierarchy(hierarchy);
        } else {
            if (hierarchy == null)
                hierarchy = buildPlaceholderHierarchy(context, R.drawable.loading_icon_multiple_template);
            else
                hierarchy.setPlaceholderImage(ContextCompat.getDrawable(context, R.drawable.loading_icon_multiple_template));
            simpleDraweeView.setAspectRatio(1.33f);
            simpleDraweeView.setHierarchy(hierarchy);
        }
        if (template.isLocked()) {
            // Example: a friend character with local id 12 and a template with local id 40 give
            // "connection_template_12_40", looked up as
            // cacheDirectory/connection_template_12_40.png. Setting it as the content path is what
            // shareTemplate later renders from.
            final String templateFilePath = "connection_template_" + face.getLocalId() + "_" + template.getLocalId();
            template.setContentPath(templateFilePath);

            // A hit in Fresco's in-memory bitmap cache is shown directly on this thread, which
            // skips the background pool.
            if (Fresco.getImagePipeline().isInBitmapMemoryCache(ResourceUris.toUri(context, cacheDirectory + File.separator + templateFilePath + ".png"))) {
                simpleDraweeView.setImageURI(ResourceUris.toUri(context, cacheDirectory + File.separator + templateFilePath + ".png"));
            } else
                loadCompleteTemplate(context, position, templateFilePath, templatesList, simpleDraweeView);
        } else
            loadIncompleteTemplate(context, position, template, templatesList, simpleDraweeView, face);
    }

    // Assigns the user's own character and the friend's character to the template actors by gender
    private void addCharactersToTemplate(final List<TemplateResourceModel> templatesList, final Character currentCharacter) {
        // The user's head character has the database session attached before getFace() is called
        // on it below, if the app and its database are available.
        Character headCharacter = HeadManager.getInstance().getCharacter();
        if (BobbleApp.getInstance() != null) {
            DaoSession daoSession = BobbleApp.getInstance().getDatabase();
            if (daoSession != null)
                headCharacter.setDaoSession(daoSession);
        }

        // The head character, the friend's character and both their faces are appended to the
        // first model's lists. Calling this twice on the same model would append them again.
        List<Character> characters = templatesList.get(0).getCharacters();
        characters.add(headCharacter);
        characters.add(currentCharacter);
        templatesList.get(0).setCharacters(characters);

        List<Face> faces = templatesList.get(0).getFaces();
        faces.add(headCharacter.getFace());
        faces.add(currentCharacter.getFace());
        templatesList.get(0).setFaces(faces);

        // The first map records which substitute each original actor character id received. The
        // second records which characters are already taken, so each of the two characters
        // replaces at most one original id.
        final HashMap<Long, Long> templateActorCharcaterMap = new HashMap<>();
        final HashMap<Long, Long> characterTemplateActorMap = new HashMap<>();
        for (TemplateActor templateActor : templatesList.get(0).getTemplateActors()) {
            // Actors that share an already-mapped original id get the same substitute, which keeps
            // a character consistent across repeated actor entries.
            if (templateActorCharcaterMap.containsKey(templateActor.getCharacterId())) {
                templateActor.setCharacterId(templateActorCharcaterMap.get(templateActor.getCharacterId()));
                continue;
            }
            // The user's character takes the first actor whose gender matches, and the friend's
            // character takes the next matching actor. Example: two male actors with ids 100 and
            // 101, a male user and a female friend give 100 → user, while 101 keeps its original
            // id because neither character fits.
            if (templateActor.getActor().getGender().equalsIgnoreCase(headCharacter.getGender())
                    && !characterTemplateActorMap.containsKey(headCharacter.getLocalId())) {
                templateActorCharcaterMap.put(templateActor.getCharacterId(), headCharacter.getLocalId());
                characterTemplateActorMap.put(headCharacter.getLocalId(), templateActor.getCharacterId());
                templateActor.setCharacterId(headCharacter.getLocalId());
            } else if (templateActor.getActor().getGender().equalsIgnoreCase(currentCharacter.getGender())
                    && !characterTemplateActorMap.containsKey(currentCharacter.getLocalId())) {
                templateActorCharcaterMap.put(templateActor.getCharacterId(), currentCharacter.getLocalId());
                characterTemplateActorMap.put(currentCharacter.getLocalId(), templateActor.getCharacterId());
                templateActor.setCharacterId(currentCharacter.getLocalId());
            }
        }
    }

    /**
     * Zero fade duration swaps the placeholder for the loaded image without any crossfade.
     */
    private GenericDraweeHierarchy buildPlaceholderHierarchy(Context context, int placeHolder) {
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
        final Drawable placeholderDrawable = ContextCompat.getDrawable(context, placeHolder);
        return builder
                .setFadeDuration(0)
                .setPlaceholderImage(placeholderDrawable)
                .build();
    }

    /**
     * Runs on the lightweight pool because rendering and file checks would block the UI thread. It
     * reuses a rendered PNG already on disk, or renders one and stores it in BitmapCache2 under
     * the bare file name before display.
     */
    private void loadCompleteTemplate(final Context context, final int position, final String templateFilePath, final List<TemplateResourceModel> templatesList,
                                      final SimpleDraweeView simpleDraweeView) {

        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable<Object>() {
            @Override
            public Object call() {
                final TemplateResourceModel templateResourceModel = templatesList.get(position);
                final String templateFilePathUri  = cacheDirectory + File.separator + templateFilePath  + ".png";
                boolean doesTemplateExist = FileUtils2.drawableExists(context, templateFilePathUri);
                Log.d(TAG, "isTemplatePresent : " + doesTemplateExist + " doWorkForCompleteTemplate template id : " + templateResourceModel.getTemplate().getLocalId());
                if (!doesTemplateExist) {
                    if (templateResourceModel != null) {
                        // A null render marks the template unlocked, so the next loadTemplateImage
                        // call for it takes the resource-checking path instead.
                        Bitmap bitmap = (Bitmap) TemplateResourceFactory.getInstance().renderTemplate(context, templateResourceModel, true).first;
                        if (bitmap != null) {
                            BitmapCache2.getInstance().putBitmap(templateFilePath, bitmap);
                            displayTemplateImage(context, position, new WeakReference<>(simpleDraweeView),
                                    ResourceUris.toUri(context, templateFilePathUri), templateFilePathUri, templatesList);
                        } else
                            templateResourceModel.getTemplate().setLocked(false);
                    }
                } else {
                    displayTemplateImage(context, position, new WeakReference<>(simpleDraweeView),
                            ResourceUris.toUri(context, templateFilePathUri), templateFilePathUri, templatesList);
                }
                return null;
            }
        });
    }

    /**
     * Runs on the lightweight pool. Marks resources as missing when the thumbnail, or any actor's
     * head image, has no local file, and requests downloads for those keyed by the template's
     * local id. If anything is missing, nothing is displayed by this call and the preview or
     * placeholder stays.
     */
    private void loadIncompleteTemplate(final Context context, final int position, final Template template, final List<TemplateResourceModel> templatesList,
                                        final SimpleDraweeView simpleDraweeView, final Character face) {
        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable<Object>() {
            @Override
            public Object call() {
                Log.e(TAG, "story is incomplete" + templatesList.get(position).getTemplate().getLocalId());
                boolean templateResourcesExist = true;
                if (template.getThumbnailUrl() == null || !FileUtils2.drawableExists(context, template.getThumbnailUrl())) {
                    templateResourcesExist = false;
                    if (template.getImageUrl() != null) {
                        TemplateResourceDownloader templateResourceDownloader = TemplateResourceDownloader.getInstance();
                        templateResourceDownloader.requestDownload(template, template.getLocalId());
                    }
                }
                final List<TemplateActor> templateActors = templatesList.get(position).getTemplateActors();
                if (!templateActors.isEmpty()) {
                    // Actors with no character id, or whose character or face cannot be found in
                    // the model's lists, are skipped rather than counted as missing.
                    for (TemplateActor templateActor : templateActors) {
                        if (templateActor != null && templateActor.getCharacterId() != null) {
                            Character character = TemplateResourceFactory.getInstance().findCharacterById(templatesList.get(position).getCharacters(), templateActor.getCharacterId());
                            if (character == null || character.getFaceId() == null) continue;
                            Face face = TemplateResourceFactory.getInstance().findFaceById(templatesList.get(position).getFaces(), character.getFaceId());
                            if (face != null && (S2HeadCreator.Companion.getHeadPath(face) == null || !FileUtils2.drawableExists(context, S2HeadCreator.Companion.getHeadPath(face)))) {
                                templateResourcesExist = false;
                                if (face.getImageUrl() != null) {
                                    TemplateResourceDownloader downloader = TemplateResourceDownloader.getInstance();
                                    downloader.requestDownload(face, template.getLocalId());
                                }
                            }
                        }
                    }
                }
                // Once all resources exist, the template is marked locked so later loads go
                // directly to the cached or rendered file.
                if (templateResourcesExist) {
                    template.setLocked(true);
                    // Here face is the Character parameter, since the Face variable declared in
                    // the loop above is out of scope, so the file name matches the one built in
                    // loadTemplateImage.
                    final String templateFilePath = "connection_template_" + face.getLocalId() + "_" + template.getLocalId();
                    template.setContentPath(templateFilePath);
                    boolean isCached = Fresco.getImagePipeline().isInBitmapMemoryCache(
                            ResourceUris.toUri(context, cacheDirectory + File.separator + templateFilePath + ".png"));
                    final String templateFilePathUri = cacheDirectory + File.separator + templateFilePath + ".png";
                    // All three outcomes end in displayTemplateImage with the same file URI: a
                    // memory-cache hit, an existing file, or a fresh render. The exception is a
                    // failed render, which unlocks the template again.
                    if (!isCached) {
                        boolean doesTemplateExist = FileUtils2.drawableExists(context, templateFilePathUri);
                        Log.d(TAG, "isTemplatePresent : " + doesTemplateExist + " doWorkForIncompleteTemplate template id : " + template.getLocalId());
                        if (!doesTemplateExist) {
                            final Bitmap bitmap = (Bitmap) TemplateResourceFactory.getInstance().renderTemplate(context, templatesList.get(position), true).first;
                            if (bitmap != null) {
                                BitmapCache2.getInstance().putBitmap(templateFilePath, bitmap);
                                displayTemplateImage(context, position, new WeakReference<>(simpleDraweeView),
                                        ResourceUris.toUri(context, templateFilePathUri), templateFilePathUri, templatesList);
                            } else
                                template.setLocked(false);
                        } else {
                            displayTemplateImage(context, position, new WeakReference<>(simpleDraweeView),
                                    ResourceUris.toUri(context, templateFilePathUri), templateFilePathUri, templatesList);
                        }
                    } else {
                        displayTemplateImage(context, position, new WeakReference<>(simpleDraweeView),
                                ResourceUris.toUri(context, templateFilePathUri), templateFilePathUri, templatesList);
                    }
                }
                return null;
            }
        });
    }

    /**
     * Posts the display work to the UI thread through bolts, since Fresco views must be updated
     * there. The weak reference keeps the background task from holding the view alive.
     */
    public void displayTemplateImage(final Context context, final int position,
                                     final WeakReference<SimpleDraweeView> simpleDraweeViewWeakReference, final Uri imageUri, final String fileName, final List<TemplateResourceModel> templatesList) {
        Task.call(new Callable<Object>() {
            @Override
            public Object call() {
                try {
                    final TemplateResourceModel templateResourceModel = templatesList.get(position);
                    if (simpleDraweeViewWeakReference != null
                            && simpleDraweeViewWeakReference.get() != null) {
                        // A view whose tag no longer equals this position has been rebound
                        // elsewhere, so the stale result is dropped.
                        int tag = (int) simpleDraweeViewWeakReference.get().getTag();
                        if (position == tag) {
                            BaseControllerListener listener = new BaseControllerListener() {
                                @Override
                                public void onFailure(String id, Throwable throwable) {
                                    try {
                                        super.onFailure(id, throwable);
                                        Bitmap bitmap = BitmapUtils.loadBitmap(context, fileName);
                                        if (bitmap != null)
                                            simpleDraweeViewWeakReference.get().setImageBitmap(bitmap);
                                        else {
                                            bitmap = BitmapUtils.loadBitmap(context, templateResourceModel.getTemplate().getThumbnailUrl());
                                            if (bitmap != null)
                                                simpleDraweeViewWeakReference.get().setImageBitmap(bitmap);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            AbstractDraweeController controller =
                                    Fresco.newDraweeControllerBuilder()
                                            .setControllerListener(listener)
                                            .setUri(imageUri)
                                            .build();
                            simpleDraweeViewWeakReference.get().setController(controller);
                        }
                    }
                } catch (Exception e) {
                    // Exceptions such as a cleared reference or an index beyond the list are
                    // printed and swallowed, so the UI thread task always completes with null.
                    e.printStackTrace();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }
}
