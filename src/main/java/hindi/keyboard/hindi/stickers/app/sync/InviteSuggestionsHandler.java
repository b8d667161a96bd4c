/*
 * Moves invite-friend suggestions from a server reply into the local InviteConnectionSuggestion
 * table and reports the outcome to a DownloadListener. processInviteSuggestions runs on the
 * lightweight background pool. It parses the phone-contact and default suggestion arrays through
 * parseInviteSuggestions, which saves each row and returns the ids it read, then deletes stored
 * rows whose id is outside that set and posts refreshInviteSuggestion. Its listener callbacks go
 * through the main executor. handleInviteSuggestionsError handles a failed request, asks for a new
 * access token on access_denied and passes the error to the listener on the calling thread.
 */
package hindi.keyboard.hindi.stickers.app.sync;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.database.InviteConnectionSuggestion;
import hindi.keyboard.hindi.stickers.app.database.InviteConnectionSuggestionDao;
import hindi.keyboard.hindi.stickers.app.database.repository.InviteConnectionSuggestionRepository;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.DeviceUtils;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class for parsing and processing invite suggestions from API responses.
 * Handles invite suggestion data and persistence.
 *
 */
public class InviteSuggestionsHandler {

    /**
     * Processes invite suggestion response from API
     *
     * @param response JSONObject containing invite suggestion data
     * @param listener DownloadListener for callback
     */
    public static void processInviteSuggestions(final JSONObject response, final DownloadListener listener) {
        // The Callable always returns null; the outcome reaches the caller only through the
        // listener.
        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable() {
            @Override
            public Object call() {
                try {
                    // If the reply is null or holds neither array, the task ends without calling
                    // the listener at all.
                    if (StringUtils2.isNotNull(response) && (response.has("phoneContactInviteSuggestions")
                            || response.has("defaultInviteFriendSuggestions"))) {
                        try {
                            List<String> allInviteIdList = new ArrayList<>();
                            // Suggestions are parsed, saved and pruned only when the WhatsApp
                            // package is installed. Without it nothing is stored, but the listener
                            // still gets onDownloadComplete.
                            if (DeviceUtils.isPackageInstalled(BobbleApp.getInstance().getApplicationContext(), "com.whatsapp")) {
                                List<String> contactIdList = new ArrayList<>();

                                if (response.has("phoneContactInviteSuggestions")) {
                                    JSONArray phoneContactArray = response.getJSONArray("phoneContactInviteSuggestions");
                                    // Each array is saved row by row as it is parsed, so
                                    // phone-contact rows are written before the default ones.
                                    contactIdList = parseInviteSuggestions(phoneContactArray, listener);
                                }

                                List<String> defaultContactIdList = new ArrayList<>();
                                if (response.has("defaultInviteFriendSuggestions")) {
                                    JSONArray defaultContactArray = response.getJSONArray("defaultInviteFriendSuggestions");
                                    defaultContactIdList = parseInviteSuggestions(defaultContactArray, listener);
                                }

                                allInviteIdList.addAll(contactIdList);
                                allInviteIdList.addAll(defaultContactIdList);

                                // Stored suggestions that this answer no longer holds are
                                // deleted; the rows written in this pass remain.
                                if (StringUtils2.hasItems(allInviteIdList)) {
                                    // Runs only when at least one id was read; with an empty list
                                    // the prune is skipped, so a reply whose arrays are empty
                                    // leaves every stored suggestion in place.
                                    InviteConnectionSuggestionDao dao = InviteConnectionSuggestionRepository.getDao();
                                    dao.deleteInTx(dao.queryBuilder().where(InviteConnectionSuggestionDao.Properties.inviteId.notIn(allInviteIdList)).list());
                                }
                                // Posted only on the WhatsApp path, after the prune.
                                EventBus.getDefault().post("refreshInviteSuggestion");
                            }
                            // Completion is reported on the main executor rather than on the pool
                            // thread.
                            ExecutorSingleton.getInstance().getSupplier().getMainExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onDownloadComplete();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            // A failure while reading the arrays or pruning is wrapped in an
                            // ANError and sent to onError on the main executor. Rows already saved
                            // in this pass stay saved.
                            e.printStackTrace();
                            ExecutorSingleton.getInstance().getSupplier().getMainExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onError(new ANError(e));
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // The outer catch also records the exception under the name
                    // getInviteFriendSuggestions before it notifies the listener.
                    AppUtils.logException("getInviteFriendSuggestions", e);
                    ExecutorSingleton.getInstance().getSupplier().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onError(new ANError(e));
                            }
                        }
                    });
                }
                return null;
            }
        });
    }

    /**
     * Parses invite suggestions array and saves to database
     *
     * @param inviteFriendArray JSONArray containing invite suggestions
     * @param listener DownloadListener, not used here
     * @return List of invite IDs that were processed
     */
    private static List<String> parseInviteSuggestions(JSONArray inviteFriendArray, DownloadListener listener) {
        List<String> contactIdList = new ArrayList<>();
        // The first bad element ends the loop. Rows saved before it stay, and the ids read so far
        // are still returned, so the caller's prune keeps only those ids plus the ids from the
        // other array.
        try {
            for (int i = 0; i < inviteFriendArray.length(); i += 1) {
                JSONObject friendSuggestion = inviteFriendArray.getJSONObject(i);
                // JSON keys go to setters with different names: inviteId to name, connectionName
                // to profileImageUrl, imageURL to userId, inviteVia to phoneNumber,
                // additionalDetails to category, buttonText to status and titleText to message. A
                // key that is absent leaves its field unset.
                InviteConnectionSuggestion inviteConnectionSuggestion = new InviteConnectionSuggestion();

                if (friendSuggestion.has("inviteId")) {
                    inviteConnectionSuggestion.setName(friendSuggestion.getString("inviteId"));
                }
                if (friendSuggestion.has("connectionName")) {
                    inviteConnectionSuggestion.setProfileImageUrl(friendSuggestion.getString("connectionName"));
                }
                if (friendSuggestion.has("inviteSource")) {
                    String inviteSource = friendSuggestion.getString("inviteSource");
                    if (StringUtils2.isNotEmpty(inviteSource)) {
                        // inviteSource is compared ignoring case and stored as the score, using
                        // the ordinal of the matching Constants.ContactType. Any other value, or
                        // an empty one, leaves the score unset.
                        if (inviteSource.equalsIgnoreCase("phone_contact")) {
                            inviteConnectionSuggestion.setScore(Constants.ContactType.PHONE.ordinal());
                        } else if (inviteSource.equalsIgnoreCase("default")) {
                            inviteConnectionSuggestion.setScore(Constants.ContactType.DEFAULT.ordinal());
                        }
                    }
                }
                if (friendSuggestion.has("imageURL")) {
                    inviteConnectionSuggestion.setUserId(friendSuggestion.getString("imageURL"));
                }
                if (friendSuggestion.has("inviteVia")) {
                    inviteConnectionSuggestion.setPhoneNumber(friendSuggestion.getString("inviteVia"));
                }
                if (friendSuggestion.has("additionalDetails")) {
                    inviteConnectionSuggestion.setCategory(friendSuggestion.getString("additionalDetails"));
                }
                if (friendSuggestion.has("buttonText")) {
                    inviteConnectionSuggestion.setStatus(friendSuggestion.getString("buttonText"));
                }
                if (friendSuggestion.has("titleText")) {
                    inviteConnectionSuggestion.setMessage(friendSuggestion.getString("titleText"));
                }
                // A missing inviteId adds whatever getName returns for an unset field (null) to the
                // list of ids kept, and the delete of the other rows then fails with an error.
                contactIdList.add(inviteConnectionSuggestion.getName());
                // Each row is stamped with the time of this pass just before it is saved.
                inviteConnectionSuggestion.setTimestamp(System.currentTimeMillis());
                InviteConnectionSuggestionRepository.saveOrUpdate(inviteConnectionSuggestion);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contactIdList;
    }

    /**
     * Handles errors from invite suggestions API
     *
     * @param networkError ANError object
     * @param listener DownloadListener for callback
     */
    public static void handleInviteSuggestionsError(ANError networkError, DownloadListener listener) {
        // Logs first, so the error is recorded even when its body cannot be parsed.
        ErrorResponseHandler.logErrorDetails(networkError, "getInviteFriendSuggestions");
        if (StringUtils2.isNotNull(networkError)) {
            if (networkError.getErrorCode() != 0) {
                try {
                    JSONObject errorResponseMobile = new JSONObject(networkError.getErrorBody());
                    String errorDescription = null;
                    // getString throws when error is missing, and the JSONException catch absorbs
                    // it. Only an error equal to access_denied requests a new token.
                    if (errorResponseMobile.getString("error") != null && errorResponseMobile.getString("error").length() != 0) {
                        if (StringUtils2.isNotEmpty(errorResponseMobile.getString("error"))) {
                            errorDescription = errorResponseMobile.getString("error");
                            if (StringUtils2.areEqual(errorDescription, "access_denied")) {
                                AnimationPackRequests.generateAccessToken(BobbleApp.getInstance().getApplicationContext());
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The listener gets the original error after any token request, on the calling thread
        // rather than the main executor; a null listener is skipped.
        if (listener != null) {
            listener.onError(networkError);
        }
    }
}
