/*
 * Turns a failed network call (ANError) into log lines, stored preference changes and string or
 * SyncRecord events posted on the default EventBus. Each public handler first splits on the error
 * code. A non-zero code means the server answered, so its body is parsed as JSON and its errorCode
 * (and, for common calls, its error field) picks the outcome. A zero code means there was no
 * server answer and leads to a generic failure event. A deviceIsNotRegistered reply starts
 * AnimationPackRequests.registerUser, and an access_denied reply starts generateAccessToken. None
 * of the methods returns a value; the posted events are the only result.
 */
package hindi.keyboard.hindi.stickers.app.sync;

import android.content.Context;

import com.androidnetworking.error.ANError;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics2.SyncRecord;
import hindi.keyboard.hindi.stickers.app.database.Setting;
import hindi.keyboard.hindi.stickers.app.database.repository.PreferencesRepository;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.Logger;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * Utility class for parsing and logging network error responses
 */
public class ErrorResponseHandler {

    private static final String TAG = "ErrorResponseParseUtil";

    /**
     * Logs detailed error information from ANError
     *
     * @param error ANError object containing error details
     * @param apiName API method name for logging context
     */
    public static void logErrorDetails(ANError error, String apiName) {
        // Any exception raised while reading or logging the error is swallowed, so logging can
        // never stop the error handling that callers run after it.
        try {
            if (error != null) {
                // A non-zero code means an HTTP response arrived, so its body is logged as well;
                // with code 0 only the detail text is logged, and a null error logs nothing.
                if (error.getErrorCode() != 0) {
                    Logger.log(TAG, apiName + " onError errorCode : " + error.getErrorCode());
                    Logger.log(TAG, apiName + " onError errorBody : " + error.getErrorBody());
                    Logger.log(TAG, apiName + " onError errorDetail : " + error.getErrorDetail());
                } else {
                    Logger.log(TAG, apiName + " onError errorDetail : " + error.getErrorDetail());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles errors from generate verification code API
     *
     * @param networkError ANError object
     */
    public static void handleGenerateCodeError(Context context, ANError networkError, AppPreferences appPreferences) {
        // A null error returns without posting any event.
        if (networkError != null) {
            if (networkError.getErrorCode() != 0) {
                Logger.log(TAG, "handleGenerateCodeErrorResponse errorResponseFromServer :" + networkError.getErrorBody());
                try {
                    // The body must be a JSON object with a string errorCode; a body that is not
                    // JSON, or one without errorCode, jumps to the catch below.
                    JSONObject errorResponseFromServer = new JSONObject(networkError.getErrorBody());
                    String errorCode = errorResponseFromServer.getString("errorCode");
                    if (errorCode.equals("invalidPhoneNumber")) {
                        EventBus.getDefault().post("invalidPhoneNumber");
                    } else if (errorCode.equals("phoneNumberAlreadyInUse")) {
                        EventBus.getDefault().post("phoneNumberAlreadyInUse");
                    } else if (errorCode.equals("messageSendingFailed")) {
                        EventBus.getDefault().post("messageSendingFailed");
                    } else if (errorCode.equals("invalidCountryCode")) {
                        EventBus.getDefault().post("invalidCountryCode");
                    } else if (errorCode.equals("limitReached")) {
                        // waitTime is read in seconds and turned into milliseconds before it is
                        // added to the current time; for example, waitTime 30 at now = 1,000,000
                        // ms stores 1,030,000. The retry time is stored before limitReached is
                        // posted. If waitTime is missing, getLong throws and the catch posts a
                        // generic error instead of limitReached.
                        appPreferences.verificationRetryTime().set(System.currentTimeMillis() + errorResponseFromServer.getLong("waitTime") * 1000);
                        EventBus.getDefault().post("limitReached");
                    } else if (errorCode.equals("deviceIsNotRegistered")) {
                        // Registration of the device is started again before the condition is
                        // reported.
                        AnimationPackRequests.registerUser(context, false, null, false);
                        EventBus.getDefault().post("deviceIsNotRegistered");
                    } else {
                        // Any other errorCode is passed on after a colon, for example
                        // errorFromGenerateVerification:someCode.
                        EventBus.getDefault().post("errorFromGenerateVerification:" + (errorCode == null ? "" : errorCode));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The check is on the decimal text of the code, so 500 or 503 posts
                    // serverError:500 or serverError:503. A 404 with an unreadable body posts
                    // plain errorFromGenerateVerification with no code.
                    if (String.valueOf(networkError.getErrorCode()).startsWith("5")) { // for 5xx status codes
                        EventBus.getDefault().post("errorFromGenerateVerification:serverError:" + String.valueOf(networkError.getErrorCode()));
                    } else {
                        EventBus.getDefault().post("errorFromGenerateVerification");
                    }
                }
            } else {
                Logger.log(TAG, "handleGenerateCodeErrorResponse errorResponseOther :" + networkError.getErrorDetail());
                // Reached only with code 0, so the posted name always ends in unknownError:0.
                EventBus.getDefault().post("errorFromGenerateVerification:unknownError:" + String.valueOf(networkError.getErrorCode()));
            }
        }
    }

    /**
     * Handles errors from verify code API
     *
     * @param networkError ANError object
     */
    public static void handleVerifyCodeError(Context context, ANError networkError, AppPreferences appPreferences) {
        if (networkError != null) {
            if (networkError.getErrorCode() != 0) {
                Logger.log(TAG, "handleVerifyCodeErrorResponse errorResponseFromServer :" + networkError.getErrorBody());
                try {
                    try {
                        // Same parsing rule as for code generation: a non-JSON body or a missing
                        // errorCode goes to the inner catch.
                        JSONObject errorResponseFromServer = new JSONObject(networkError.getErrorBody());
                        String errorCode = errorResponseFromServer.getString("errorCode");
                        // invalidPhoneNumber and invalidCountryCode are not reported by name here;
                        // both collapse into the plain errorFromCodeVerification event.
                        if (errorCode.equals("invalidPhoneNumber")) {
                            EventBus.getDefault().post("errorFromCodeVerification");
                        } else if (errorCode.equals("invalidVerificationCode")) {
                            EventBus.getDefault().post("invalidVerificationCode");
                        } else if (errorCode.equals("regenerateVerificationCode")) {
                            EventBus.getDefault().post("regenerateVerificationCode");
                        } else if (errorCode.equals("invalidCountryCode")) {
                            EventBus.getDefault().post("errorFromCodeVerification");
                        } else if (errorCode.equals("deviceIsNotRegistered")) {
                            AnimationPackRequests.registerUser(context, false, null, false);
                            EventBus.getDefault().post("deviceIsNotRegistered");
                        } else {
                            EventBus.getDefault().post("errorFromCodeVerification:" + (errorCode == null ? "" : errorCode));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Unlike the code-generation handler, a non-5xx failure here still carries
                        // its code; for example, a 404 with an unreadable body posts
                        // errorFromCodeVerification:unknownError:404.
                        if (String.valueOf(networkError.getErrorCode()).startsWith("5")) { // for 5xx status codes
                            EventBus.getDefault().post("errorFromCodeVerification:serverError:" + String.valueOf(networkError.getErrorCode()));
                        } else {
                            EventBus.getDefault().post("errorFromCodeVerification:unknownError:" + String.valueOf(networkError.getErrorCode()));
                        }
                    }
                } finally {

                }
            } else {
                Logger.log(TAG, "handleVerifyCodeErrorResponse errorResponseOther :" + networkError.getErrorDetail());
                // Reached only with code 0, so the posted name ends in unknownError:0.
                EventBus.getDefault().post("errorFromCodeVerification:unknownError:" + String.valueOf(networkError.getErrorCode()));
            }
        }
    }

    /**
     * Handles common API errors for simple error cases
     *
     * @param networkError ANError object
     * @param apiName      API method name for context
     * @param context      Android context
     */
    public static void handleCommonError(ANError networkError, String apiName, Context context) {
        // Logging runs first and on its own, so the error is logged even when the parsing below
        // fails.
        logErrorDetails(networkError, apiName);

        if (networkError != null) {
            if (networkError.getErrorCode() != 0) {
                Logger.log(TAG, "handleCommonErrorResponse errorResponseFromServer " + apiName + " : " + networkError.getErrorBody());
                try {
                    // The preferences are fetched inside the try, so a failure here also falls
                    // through to handleExceptionError.
                    AppPreferences appPreferences = BobbleApp.getInstance().getSettings();
                    JSONObject errorResponseFromServer = new JSONObject(networkError.getErrorBody());
                    String errorCode = null, errorDescription = null;
                    // errorCode and error are read independently; either one may stay null without
                    // stopping the other or the dispatch below.
                    try {
                        errorCode = errorResponseFromServer.getString("errorCode");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (errorResponseFromServer.has("error") && errorResponseFromServer.getString("error") != null && errorResponseFromServer.getString("error").length() != 0) {
                            errorDescription = errorResponseFromServer.getString("error");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A deviceIsNotRegistered reply only re-registers the device; none of the
                    // later checks, including the per-API events, run for it.
                    if (errorCode != null && errorCode.equals("deviceIsNotRegistered")) {
                        AnimationPackRequests.registerUser(context, false, null, false);
                    } else {
                        // access_denied asks for a new access token but does not return, so the
                        // errorCode checks below still run for the same reply.
                        if (errorDescription != null && errorDescription.equals("access_denied")) {
                            AnimationPackRequests.generateAccessToken(context);
                        }
                        // notAuthorized and userNotVerified both turn cloud sync off, in the
                        // stored enable_cloud_sync setting and in the preferences, and clear the
                        // login id and token. Both then return before any per-API event is posted.
                        // If findByKey yields null, setValue throws and the outer catch hands over
                        // to handleExceptionError.
                        if (errorCode != null && errorCode.equals("notAuthorized")) {
                            Setting setting = PreferencesRepository.findByKey(context, "enable_cloud_sync");
                            setting.setValue("false");
                            PreferencesRepository.save(setting);
                            appPreferences.cloudSyncEnabled().set(false);
                            appPreferences.loginUserId().set("");
                            appPreferences.loginAccessToken().set("");
                            return;
                        } else if (errorCode != null && errorCode.equals("userNotVerified")) {
                            Setting setting = PreferencesRepository.findByKey(context, "enable_cloud_sync");
                            setting.setValue("false");
                            PreferencesRepository.save(setting);
                            appPreferences.cloudSyncEnabled().set(false);
                            appPreferences.loginUserId().set("");
                            appPreferences.loginAccessToken().set("");
                            return;
                        }
                        // These API names must match in full, ignoring case. getNewStickerPacks
                        // and getBobbleAnimationPacks post only for their own not-found codes,
                        // while makeSingleStickerCategoryApiCall posts its error event whatever
                        // the errorCode.
                        if (apiName.equalsIgnoreCase("getNewStickerPacks")) {
                            if (errorCode != null && errorCode.equalsIgnoreCase("stickerCategoriesNotFound")) {
                                EventBus.getDefault().post("noMoreCategories");
                            }
                        }
                        if (apiName.equalsIgnoreCase("getBobbleAnimationPacks")) {
                            if (errorCode != null && errorCode.equalsIgnoreCase("bobbleAnimationPacksNotFound")) {
                                EventBus.getDefault().post("noMoreGifPacks");
                            }
                        }
                        if (apiName.equalsIgnoreCase("makeSingleStickerCategoryApiCall")) {
                            EventBus.getDefault().post("makeSingleStickerCategoryApiCallError");
                        }
                        // Template calls are matched by substring, case-sensitive, so a suffixed
                        // name still counts. auto_call anywhere in the name selects auto_call, as
                        // in makeTemplatesApiCall_auto_call; any other name gives manual_call. The
                        // second SyncRecord argument is true only for templatesNotFound.
                        if (apiName.contains("makeTemplatesApiCall")) {
                            Logger.log(TAG, "makeTemplatesApiCall manageError");
                            if (errorCode != null && errorCode.equalsIgnoreCase("templatesNotFound")) {
                                EventBus.getDefault().post(new SyncRecord(false, true,
                                        apiName.contains("auto_call") ? "auto_call" : "manual_call", null, 0));
                            } else {
                                EventBus.getDefault().post(new SyncRecord(false, false,
                                        apiName.contains("auto_call") ? "auto_call" : "manual_call", null, 0));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A body that is not JSON, or any other failure during the dispatch, gets the
                    // same fallback as a reply with code 0.
                    handleExceptionError(apiName);
                }
            } else {
                Logger.log(TAG, "handleVerifyCodeErrorResponse errorResponseOther " + apiName + " : " + networkError.getErrorDetail());
                handleExceptionError(apiName);
            }
        }
    }

    /**
     * Handles general exception errors
     *
     * @param apiName API method name for context
     */
    private static void handleExceptionError(String apiName) {
        Logger.log(TAG, "handleExceptionError");
        // Only template calls and getNewStickerPacks receive a failure event; for every other API
        // name this method only logs.
        if (apiName.contains("makeTemplatesApiCall")) {
            EventBus.getDefault().post(new SyncRecord(false, false,
                    apiName.contains("auto_call") ? "auto_call" : "manual_call", null, 0));
        } else if (apiName.equalsIgnoreCase("getNewStickerPacks")) {
            EventBus.getDefault().post("getNewStickerPacksNetworkError");
        }
    }

    /**
     * Handles TrueCaller login errors
     *
     * @param networkError ANError object
     */
    public static void handleTrueCallerError(ANError networkError) {
        // The code and body are sent as an analytics event stamped in seconds, not milliseconds.
        // If building or logging it fails, the exception is only printed.
        JSONObject errorResponse = new JSONObject();
        try {
            errorResponse.put("status", "error")
                    .put("errorCode", networkError.getErrorCode())
                    .put("errorBody", networkError.getErrorBody());
            EventTracker.getInstance().logEventAt("Bobble login screen",
                    "Truecaller Login", "truecaller_login_response", errorResponse.toString(),
                    System.currentTimeMillis()/1000, Constants.StepCount.THREE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posted outside the try, so the failure event goes out even when the analytics step
        // throws, including when the error is null.
        EventBus.getDefault().post("errorFromTrueCallerVerification");
    }
}
