/*
 * Shows queued friend head shares and referral head shares one at a time as dialogs. Each queue is
 * read from app preferences and written back as Gson JSON after every change. Both public entry
 * points store the caller's heads listener and stop when there is no network. Each then passes the
 * first queued item (index 0) down a chain that finds the local character, its face and the
 * images, and builds a non-cancelable dialog. Dropping an item or pressing a dialog button removes
 * that item and saves the rest; the later button then re-enters the head-share flow, and use now
 * selects the shared head through the listener.
 */
package hindi.keyboard.hindi.stickers.app.connection;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.BitmapRequestListener;
import com.androidnetworking.widget.ANImageView;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.activities.S2HeadCreator;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.BitmapUtils;
import hindi.keyboard.hindi.stickers.app.util.ContactsManager;
import hindi.keyboard.hindi.stickers.app.adapters2.HeadsAdapter2;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.CharacterDao;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceRepository;
import hindi.keyboard.hindi.stickers.app.model.BobbleHeadSharingPayload;
import hindi.keyboard.hindi.stickers.app.model.HeadChangedInfo;
import hindi.keyboard.hindi.stickers.app.model.ReferalHeadSharingInfo;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * One shared instance holds the single listener used by both flows; each entry call replaces
 * whatever listener was stored before.
 */
public class HeadSharingHandler {

    /**
     * volatile so that the double-checked creation in getInstance hands other threads a fully
     * built object.
     */
    private static volatile HeadSharingHandler instance;
    /**
     * Used as the log tag and as the request tag for the referral preview download.
     */
    private final String tag = HeadSharingHandler.class.getSimpleName();
    /**
     * Set by each entry point and cleared by detachListener; the use-now handlers check it for
     * null, so with no listener they skip head selection.
     */
    private HeadsAdapter2.HeadsListener listener;

    public static HeadSharingHandler getInstance() {
        // The outer check avoids the lock once the instance exists; the inner check stops two
        // threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (HeadSharingHandler.class) {
                if (instance == null) {
                    instance = new HeadSharingHandler();
                }
            }
        }
        return instance;
    }


    /**
     * Entry point for friend head shares. When offline it returns without touching the stored
     * queue, so pending items wait for a later call; a null or empty queue does nothing.
     */
    public void processPendingHeadShares(final Context activityContext, HeadsAdapter2.HeadsListener listener) {
        this.listener = listener;

        /* check network connection is available */
        if (!NetworkInfoHelper.isNetworkAvailable(activityContext)) {
            return;
        }

        final AppPreferences appPreferences = BobbleApp.getInstance().getSettings();
        final List<BobbleHeadSharingPayload> stickersHeadSharePayload = appPreferences.getHeadSharingPayloads();
        int index = -1;
        if (stickersHeadSharePayload != null && stickersHeadSharePayload.size() > 0) {
            // index starts at -1 and is passed as index + 1, so position 0 is always the item
            // handled; only that one item is handled per call.
            processPendingHeadShare(activityContext, stickersHeadSharePayload, index + 1, appPreferences);
        }
    }


    /**
     * Handles one payload. If its character is not stored locally, a server fetch is requested
     * instead of showing anything, and the popup is left to a later call once the character
     * exists.
     */
    private void processPendingHeadShare(final Context activityContext, final List<BobbleHeadSharingPayload> stickersHeadSharePayload, int index, AppPreferences appPreferences) {
        /* extract the item at the given index */
        final BobbleHeadSharingPayload bobbleHeadSharingPayload = stickersHeadSharePayload.get(index);

        /* confirm whether the character exists */
        final Character character = findCharacterById(activityContext, bobbleHeadSharingPayload.getCharacterId());
        if (character == null) {
            /* character missing locally - fetch it from the server */
            if (bobbleHeadSharingPayload.getMaxCharacterAPIRetryCount() < 5) {
                // No listener is passed, so nothing here waits for the result; the popup can only
                // appear on a later processPendingHeadShares after the character is in the
                // database.
                AnimationPackRequests.fetchConnectionCharacter(activityContext, bobbleHeadSharingPayload.getCharacterId(),
                        "bobble_connection", "", "head_share_notification",
                        null/*no listener*/);
                /* store the attempt number to retry it at most 5 times */
                bobbleHeadSharingPayload.setMaxCharacterAPIRetryCount(bobbleHeadSharingPayload.getMaxCharacterAPIRetryCount() + 1);
                // Rewrites the whole list so the raised count is stored; the payload stays at the
                // head of the queue.
                savePayloads(stickersHeadSharePayload, appPreferences);
            } else {
                /* Remove from pending queue */
                skipPayloadAndContinue(stickersHeadSharePayload, index, appPreferences);
            }
            // Both branches end here, with no popup and no other item handled in this call.
            return;
        }

        /* load the face of the character */
        loadHeadFace(activityContext, character, stickersHeadSharePayload, index, bobbleHeadSharingPayload, character.getFaceId());
    }

    /**
     * Runs a greenDAO query for a character with this id that is not marked deleted. It returns
     * the first match, or null when the list is null or empty.
     */
    public Character findCharacterById(final Context activityContext, long developerId) {
        final List<Character> characters = CharacterRepository.getDao().queryBuilder()
                .where(CharacterDao.Properties.Id.eq(developerId))
                .where(CharacterDao.Properties.IsDeleted.eq(false)).list();
        if (characters != null && characters.size() > 0) {
            return characters.get(0);
        }
        return null;
    }


    /**
     * Checks the preview URL and the character's face before the popup. Unlike the
     * missing-character branch, these early returns neither remove the payload nor change its
     * counter, so it is tried again on each later call.
     */
    private void loadHeadFace(final Context activityContext, final Character character, final List<BobbleHeadSharingPayload> stickersHeadSharePayload, final int index, final BobbleHeadSharingPayload bobbleHeadSharingPayload, Long faceId) {
        final String connectionPreviewImageURL = bobbleHeadSharingPayload.getConnectionPreviewImageURL();
        if (StringUtils2.isEmpty(connectionPreviewImageURL)) {
            return;
        }

        final Face face = FaceRepository.findById(faceId);
        if (face == null) {
            return;
        }

        showHeadSharePopup(activityContext, character, stickersHeadSharePayload, index, bobbleHeadSharingPayload, face,
                connectionPreviewImageURL);
    }

    /**
     * Builds and shows the head-share dialog. Every early return below leaves the payload queued
     * and shows nothing.
     */
    private void showHeadSharePopup(final Context activityContext, final Character character, final List<BobbleHeadSharingPayload> stickersHeadSharePayload,
                                    final int index, final BobbleHeadSharingPayload bobbleHeadSharingPayload,
                                    final Face face, final String connectionPreviewImageURL) {
        if (face == null || connectionPreviewImageURL == null) {
            return;
        }

        /* inflate the view */
        final LayoutInflater inflater = LayoutInflater.from(activityContext);
        final View bobbleSharingPopup = inflater.inflate(R.layout.bobble_sharing_popup, null);

        final AppPreferences appPreferences = BobbleApp.getInstance().getSettings();

        /* find the views */
        final TextView friendSharedText = bobbleSharingPopup.findViewById(R.id.friendSharedText);
        // An ANImageView, so the sender preview is loaded straight from the URL through
        // setImageUrl rather than passed in as a bitmap.
        final ANImageView friendsImage = bobbleSharingPopup.findViewById(R.id.friendsImage);
        final ImageView sharedHeadImageOriginal = bobbleSharingPopup.findViewById(R.id.sharedHeadImageOriginal);
        final ImageView sharedHeadImage = bobbleSharingPopup.findViewById(R.id.sharedHeadImage);
        final Button laterButton = bobbleSharingPopup.findViewById(R.id.later_button);
        final Button useNowButton = bobbleSharingPopup.findViewById(R.id.useNowButton);

        final String imagePath = face.getOriginalImage();
        // The generated head image is required; without a path or a loaded bitmap the popup is
        // skipped.
        final String pngPath = S2HeadCreator.Companion.getHeadPath(face);
        if (StringUtils2.isEmpty(pngPath)) {
            return;
        }

        Bitmap sharedBobbleBitmap = BitmapUtils.loadBitmap(activityContext, pngPath);
        if (sharedBobbleBitmap == null) {
            return;
        }

        // The face's original image is optional. If its path is empty or it fails to load, the
        // bundled bobble_2 image is tried, and only if that also fails is the popup skipped.
        Bitmap originalHeadBitmap = StringUtils2.isNotEmpty(imagePath) ? BitmapUtils.loadBitmap(activityContext, imagePath) : null;
        if (StringUtils2.isEmpty(imagePath) || originalHeadBitmap == null) {
            originalHeadBitmap = BitmapUtils.loadBitmap(activityContext, "bobble_2");
        }
        if (originalHeadBitmap == null) {
            return;
        }

        // The name is chosen in order: the device contact matching the sender's phone number, then
        // the name stored in the payload, then the literal Your friend.
        String name = new ContactsManager(activityContext).getFirstNameByNumber(activityContext, bobbleHeadSharingPayload.getConnectionPhoneNumber());
        if (StringUtils2.isEmpty(name)) {
            name = bobbleHeadSharingPayload.getConnectionName();
        }
        if (!StringUtils2.isNotEmpty(name)) {
            name = "Your friend";
        }

        /* set text */
        friendSharedText.setText(name + " just shared\na head with you!");
        /* set top image */
        friendsImage.setImageUrl(connectionPreviewImageURL);
        /* set shared head & original head image */
        sharedHeadImageOriginal.setImageBitmap(originalHeadBitmap);
        sharedHeadImage.setImageBitmap(sharedBobbleBitmap);

        /* create the builder */
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activityContext);
        builder.setView(bobbleSharingPopup);
        // Not cancelable, so touching outside does not close it. Only the two buttons and the back
        // key close it, and each of them removes the payload.
        builder.setCancelable(false);
        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();

        /* add listeners */
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* dismiss the dialog */
                dialog.cancel();
                /* continue with other pending items */
                skipPayloadAndContinue(stickersHeadSharePayload, index, appPreferences);

                // Runs after the removal is saved, so reloading the queue from preferences finds
                // the next payload at index 0 and shows it if its character and face are ready.
                processPendingHeadShares(activityContext, listener);

                EventTracker.getInstance().
                        logEventAt("FNF head received",
                                "fnf received notification head pop up",
                                "fnf_received_head_popup_inapp",
                                "later",
                                System.currentTimeMillis() / 1000,
                                Constants.StepCount.THREE);
            }
        });


        // Use now drops the payload too, but does not move on to the next queued item.
        useNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* close the dialog */
                dialog.cancel();
                /* remove the handled item */
                skipPayloadAndContinue(stickersHeadSharePayload, index, appPreferences);

                /* notify that the head changed */
                postHeadChangedEvent(character.getFaceId(), "FRIENDS");
                // Selects the shared character by its local id under the FRIENDS type, then
                // reports the stickers head type.
                if (listener != null) {
                    listener.onHeadSelected(character.getLocalId(), "FRIENDS");
                    listener.onHeadTypeSelected("stickers");
                }

                EventTracker.getInstance().
                        logEventAt("FNF head received",
                                "fnf received notification head pop up",
                                "fnf_received_head_popup_inapp",
                                "use_head",
                                System.currentTimeMillis() / 1000,
                                Constants.StepCount.THREE);
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Back closes the dialog and drops the payload without moving on; returning true
                // consumes the key so default back handling does not also run.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.cancel();
                    skipPayloadAndContinue(stickersHeadSharePayload, index, appPreferences);
                    return true;
                }
                return false;
            }
        });

        /* send download notification */
        AnimationPackRequests.sendDownloadNotification(String.valueOf(character.getServerSyncId()));

        // Runs as soon as the dialog is visible. The download notification above (sent with the
        // character's server sync id) and this shown event both fire whether or not the user later
        // accepts the head.
        EventTracker.getInstance().
                logEventAt("FNF head received",
                        "fnf received notification head pop up",
                        "fnf_received_head_popup_inapp",
                        "shown",
                        System.currentTimeMillis() / 1000,
                        Constants.StepCount.THREE);
    }

    /**
     * The size check keeps remove from throwing IndexOutOfBoundsException when the index is past
     * the end, for example index 0 on an empty list. The list is saved in every case, and no
     * further item is processed here.
     */
    private void skipPayloadAndContinue(final List<BobbleHeadSharingPayload> stickersHeadSharePayload, final int index, final AppPreferences appPreferences) {
        if (stickersHeadSharePayload.size() > index) {
            stickersHeadSharePayload.remove(index);
        }

        savePayloads(stickersHeadSharePayload, appPreferences);
    }

    /**
     * Overwrites the stored head-share queue with the whole list serialised by Gson, so the stored
     * copy follows every in-memory change.
     */
    public void savePayloads(final List<BobbleHeadSharingPayload> stickersHeadSharePayload, final AppPreferences appPreferences) {
        appPreferences.headSharingPayloadsPref().put(BobbleApp.getInstance().getGson().toJson(stickersHeadSharePayload));
    }

    /**
     * Posts a HeadChangedInfo on the default EventBus only while the app reports getResetting() as
     * true; otherwise nothing is posted and only the caller's listener callbacks take effect.
     */
    private void postHeadChangedEvent(long mId, String type) {
        if (BobbleApp.getInstance().getResetting()) {
            final HeadChangedInfo headChangedInfo = new HeadChangedInfo();
            headChangedInfo.setFaceId(mId);
            headChangedInfo.setHeadType(type);
            EventBus.getDefault().post(headChangedInfo);
        }
    }

    /**
     * Entry point for referral head shares, with the same shape as the head-share entry: it stores
     * the listener, requires network and passes position 0 of the stored referral list on.
     */
    public void processPendingReferrals(final Context activityContext, HeadsAdapter2.HeadsListener listener) {
        this.listener = listener;

        /* check network connection is available */
        if (!NetworkInfoHelper.isNetworkAvailable(activityContext)) {
            return;
        }

        final AppPreferences appPreferences = BobbleApp.getInstance().getSettings();
        final List<ReferalHeadSharingInfo> referralItems = appPreferences.getReferralHeadSharingInfos();
        int index = -1;
        if (referralItems != null && referralItems.size() > 0) {
            processReferralShare(activityContext, referralItems, index + 1, appPreferences);
        }
    }

    /**
     * A referral whose character is not stored locally is dropped at once. There is no server
     * fetch and no retry count, unlike head shares.
     */
    private void processReferralShare(final Context activityContext, final List<ReferalHeadSharingInfo> referralItems, final int index, final AppPreferences appPreferences) {
        final ReferalHeadSharingInfo referalHeadSharingInfo = referralItems.get(index);

        /* confirm whether the character exists */
        final Character character = findCharacterById(activityContext, referalHeadSharingInfo.getCharacterId());
        if (character == null) {
            removeReferralAndContinue(referralItems, index, appPreferences);
            return;
        }

        loadReferralFace(activityContext, character, referralItems, index, referalHeadSharingInfo, character.getFaceId(), appPreferences);
    }

    /**
     * A missing face drops the referral. The sender preview comes from the URL when one is set; if
     * the URL is empty or the download fails, the face's generated head image is used instead.
     */
    private void loadReferralFace(final Context activityContext, final Character character, final List<ReferalHeadSharingInfo> referralItems,
                                  final int index, final ReferalHeadSharingInfo referalHeadSharingInfo, Long faceId, final AppPreferences appPreferences) {
        final String connectionPreviewImageURL = referalHeadSharingInfo.getConnectionPreviewImageURL();
        final Face face = FaceRepository.findById(faceId);
        if (face == null) {
            removeReferralAndContinue(referralItems, index, appPreferences);
            return;
        }

        if (!StringUtils2.isEmpty(connectionPreviewImageURL)) {
            // Downloaded at high priority under the class tag; the popup is built inside the
            // callbacks, so it appears only after the request finishes.
            AndroidNetworking.get(connectionPreviewImageURL)
                    .setPriority(Priority.HIGH)
                    .setTag(tag)
                    .build()
                    .getAsBitmap(new BitmapRequestListener() {
                        @Override
                        public void onResponse(Bitmap response) {
                            Logger.log(tag, "Response : " + response);
                            showReferralPopup(activityContext, character, referralItems, index, referalHeadSharingInfo, face, response, appPreferences);
                        }

                        @Override
                        public void onError(ANError anError) {
                            Logger.log(tag, "error : " + anError.getErrorDetail());
                            // This fallback load may return null, in which case showReferralPopup
                            // drops the referral.
                            showReferralPopup(activityContext, character, referralItems, index, referalHeadSharingInfo, face,
                                    BitmapUtils.loadBitmap(activityContext, S2HeadCreator.Companion.getHeadPath(face)),
                                    appPreferences);
                        }
                    });
        } else {
            showReferralPopup(activityContext, character, referralItems, index, referalHeadSharingInfo, face,
                    BitmapUtils.loadBitmap(activityContext, S2HeadCreator.Companion.getHeadPath(face)),
                    appPreferences);
        }
    }

    /**
     * Unlike the head-share popup, every failed check here removes the referral and saves the list
     * before returning, so a referral that cannot be shown is not tried again.
     */
    private void showReferralPopup(final Context activityContext, final Character character, final List<ReferalHeadSharingInfo> referralItems,
                                   final int index, final ReferalHeadSharingInfo referalHeadSharingInfo,
                                   final Face face, final Bitmap referralResponse, AppPreferences appPreferences) {
        if (face == null || referralResponse == null) {
            removeReferralAndContinue(referralItems, index, appPreferences);
            return;
        }

        /* inflate the view */
        final LayoutInflater inflater = LayoutInflater.from(activityContext);
        final View bobbleSharingPopup = inflater.inflate(R.layout.bobble_sharing_popup, null);

        /* find the views */
        final TextView friendSharedText = bobbleSharingPopup.findViewById(R.id.friendSharedText);
        final ImageView friendsImage = bobbleSharingPopup.findViewById(R.id.friendsImage);
        final ImageView sharedHeadImageOriginal = bobbleSharingPopup.findViewById(R.id.sharedHeadImageOriginal);
        final ImageView sharedHeadImage = bobbleSharingPopup.findViewById(R.id.sharedHeadImage);
        final Button laterButton = bobbleSharingPopup.findViewById(R.id.later_button);
        final Button useNowButton = bobbleSharingPopup.findViewById(R.id.useNowButton);

        String imagePath = face.getOriginalImage();
        final String pngPath = S2HeadCreator.Companion.getHeadPath(face);
        if (StringUtils2.isEmpty(pngPath)) {
            removeReferralAndContinue(referralItems, index, appPreferences);
            return;
        }

        Bitmap sharedBobbleBitmap = BitmapUtils.loadBitmap(activityContext, pngPath);
        if (sharedBobbleBitmap == null) {
            removeReferralAndContinue(referralItems, index, appPreferences);
            return;
        }

        // Uses the bundled bobble_5 image when the face has no original path; whatever bitmap
        // results is passed to the view as is.
        Bitmap originalHeadBitmap = StringUtils2.isEmpty(imagePath) ? BitmapUtils.loadBitmap(activityContext, "bobble_5") : BitmapUtils.loadBitmap(activityContext, imagePath);

        /* set text */
        friendSharedText.setText(String.format(activityContext.getString(R.string.friends_shared_referral_bobble_head)));
        /* set top image */
        friendsImage.setImageBitmap(referralResponse);
        /* set shared head & original head image */
        sharedHeadImageOriginal.setImageBitmap(originalHeadBitmap);
        sharedHeadImage.setImageBitmap(sharedBobbleBitmap);

        /* create the builder */
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activityContext);
        builder.setView(bobbleSharingPopup);
        // Not cancelable, as for head shares; the buttons and the back key are the only exits, and
        // each removes the referral.
        builder.setCancelable(false);
        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();

        /* add listeners */
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* dismiss the dialog */
                dialog.cancel();
                /* continue with other pending items */
                removeReferralAndContinue(referralItems, index, appPreferences);

                // After the referral is removed and saved, this goes on to the head-share queue
                // rather than the next referral, so remaining referrals wait for another
                // processPendingReferrals call.
                processPendingHeadShares(activityContext, listener);

                EventTracker.getInstance().
                        logEventAt("FNF head received",
                                "fnf received link head pop up",
                                "fnf_received_head_popup_inapp",
                                "later",
                                System.currentTimeMillis() / 1000,
                                Constants.StepCount.THREE);
            }
        });


        // Same selection as the head-share popup: the head-changed event when resetting, then the
        // listener callbacks with the character's local id.
        useNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* close the dialog */
                dialog.cancel();
                /* remove the handled item */
                removeReferralAndContinue(referralItems, index, appPreferences);

                /* notify that the head changed */
                postHeadChangedEvent(character.getFaceId(), "FRIENDS");
                if (listener != null) {
                    listener.onHeadSelected(character.getLocalId(), "FRIENDS");
                    listener.onHeadTypeSelected("stickers");
                }

                EventTracker.getInstance().
                        logEventAt("FNF head received",
                                "fnf received link head pop up",
                                "fnf_received_head_popup_inapp",
                                "use_head",
                                System.currentTimeMillis() / 1000,
                                Constants.StepCount.THREE);
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Back drops the referral and consumes the key; no next item is shown.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.cancel();
                    removeReferralAndContinue(referralItems, index, appPreferences);
                    return true;
                }
                return false;
            }
        });

        // Logged as shown once the dialog is up; unlike head shares, no download notification is
        // sent for referrals.
        EventTracker.getInstance().
                logEventAt("FNF head received",
                        "fnf received link head pop up",
                        "fnf_received_head_popup_inapp",
                        "shown",
                        System.currentTimeMillis() / 1000,
                        Constants.StepCount.THREE);
    }

    /**
     * Referral counterpart of skipPayloadAndContinue: it removes the item only when the index is
     * in range, then saves the list either way.
     */
    public void removeReferralAndContinue(final List<ReferalHeadSharingInfo> referralItems, final int index, final AppPreferences appPreferences) {
        if (referralItems.size() > index) {
            referralItems.remove(index);
        }
        saveReferrals(referralItems, appPreferences);
    }

    /**
     * Serialises the whole referral list with Gson into its own preference, separate from the
     * head-share queue.
     */
    public void saveReferrals(List<ReferalHeadSharingInfo> referralItems, AppPreferences appPreferences) {
        appPreferences.referralHeadSharingInfosPref().put(BobbleApp.getInstance().getGson().toJson(referralItems));
    }

    /**
     * Clears the stored listener so later use-now taps skip onHeadSelected and onHeadTypeSelected
     * while the dialogs and queue updates still run; the next entry call sets it again.
     */
    public void detachListener() {
        listener = null;
    }
}
