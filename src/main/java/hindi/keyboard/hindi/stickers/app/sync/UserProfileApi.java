/*
 * Syncs the locally stored UserProfile with a remote profile service over AndroidNetworking.
 * fetchUserProfile pulls server details and merges them into the database, updateUserProfile
 * pushes name, birthday and gender, and updateProfileImage uploads a picture file and reports back
 * to a listener. Each of these three calls sends the device id, device type, app version, OS
 * release and client id, plus a bearer token from the app settings. Parsing and database writes
 * run on the lightweight pool or a bolts background task rather than in the fetch callback. In
 * UserProfile, the email field carries the remote image URL and the nickname field the local path
 * of the downloaded image, which downloadProfileImage fills in once the file arrives.
 */
package hindi.keyboard.hindi.stickers.app.sync;

import bolts.Task;
import hindi.keyboard.hindi.stickers.app.api.ApiEndPoint;
import android.content.Context;
import android.os.Build;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.database.UserProfile;
import hindi.keyboard.hindi.stickers.app.database.repository.UserProfileRepository;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import hindi.keyboard.hindi.stickers.app.listeners.ProfileImageUploadListener;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.DevicePrefs;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.RequestKeys;
import hindi.keyboard.hindi.stickers.app.util.ResourcePaths;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.AnalyticsListener;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileApi {

    /**
     * Reads the server profile and merges it into the local database. The request and parsing are
     * asynchronous, so nothing has been updated yet when this method returns.
     */
    public static void fetchUserProfile(final Context context) {
        final AppPreferences settings = BobbleApp.getInstance().getSettings();

        HashMap<String, String> requestLiteral = new HashMap<>();
        requestLiteral.put(RequestKeys.deviceIdKey, DevicePrefs.getInstance().getDeviceId());
        requestLiteral.put(RequestKeys.deviceTypeKey, "android");
        requestLiteral.put(RequestKeys.appVersionKey,String.valueOf(settings.getVersionInfo().getValue()));
        requestLiteral.put(RequestKeys.sdkVersionKey,Build.VERSION.RELEASE);
        requestLiteral.put("clientId",AppPrefs.getInstance().getAppClientId());
        String url = ApiEndPoint.GET_PROFILE_DETAILS;
        // Identifying values travel as query parameters and the auth token as a bearer header. The
        // tag groups these requests under one name, for example for cancelling them by tag.
        ANRequest getProfileRequest = AndroidNetworking.get(url)
                .addHeaders("Authorization", "Bearer " + settings.getAuthToken().getValue())
                .addQueryParameter(requestLiteral)
                .setTag("UserProfileNetworking")
                .setPriority(Priority.IMMEDIATE)
                .build()
                .setAnalyticsListener(new AnalyticsListener() {
                    @Override
                    public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
                        // Logs timing and byte counts for each completed call and reports them as
                        // an api_call event, with sent bytes, received bytes and the cache flag
                        // joined by underscores, for example 120_3400_false.
                        Logger.log("UserProfileNetworking","api_call_"+url+" timeTakenInMillis : "+timeTakenInMillis+" bytesSent : "+bytesSent+" bytesReceived : "+bytesReceived+" isFromCache : "+isFromCache);
                        EventTracker.getInstance().logEventAt("api_call", url,String.valueOf(timeTakenInMillis),
                                bytesSent+"_"+bytesReceived+"_"+isFromCache,System.currentTimeMillis()/1000, Constants.StepCount.THREE);
                    }
                });
        getProfileRequest.getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(final JSONObject response) {
                try {
                    // Parsing and database work move to the lightweight pool. The surrounding
                    // catch only sees a failure to submit; an exception thrown later inside call
                    // does not reach it.
                    ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable() {
                        @Override
                        public Object call() throws JSONException {
                            JSONObject profileDetails;
                            // Without a profileDetails object the response is ignored: nothing is
                            // saved and the stored user id is left alone.
                            if (response.has("profileDetails")) {
                                profileDetails = response.getJSONObject("profileDetails");

                                // setting id
                                UserProfile profile = new UserProfile();
                                // The server id comes from cloudAccountId; if that key is absent,
                                // the new profile keeps whatever id its constructor gave it.
                                if (profileDetails.has("cloudAccountId")) {
                                    profile.setId(profileDetails.getInt("cloudAccountId"));
                                }

                                // setting name
                                if (profileDetails.has("name") && !profileDetails.isNull("name"))
                                    profile.setName(profileDetails.getString("name"));

                                // setting gender
                                if (profileDetails.has("gender") && !profileDetails.isNull("gender"))
                                    profile.setGender(profileDetails.getString("gender"));

                                // setting birthday
                                if (profileDetails.has("birthday") && !profileDetails.isNull("birthday"))
                                    profile.setBirthday(profileDetails.getString("birthday"));

                                // setting imageURL as email
                                if (profileDetails.has("previewImageURL") && !profileDetails.isNull("previewImageURL")) {
                                    // The remote image URL is kept in the email field and nickname
                                    // is cleared. Nickname later holds the local path of the
                                    // downloaded image, so an empty nickname means no image file
                                    // yet.
                                    profile.setEmail(profileDetails.getString("previewImageURL"));
                                    profile.setNickname("");
                                }

                                // Looks the profile up by server id first, then falls back to the
                                // record stored under RequestKeys.maxLongValue, an id that
                                // updateUserProfile refuses to send. This lets a locally created
                                // profile be taken over by the server id.
                                UserProfile existingProfile = UserProfileRepository.findById(profile.getId());
                                if (existingProfile == null) {
                                   existingProfile = UserProfileRepository.findById(RequestKeys.maxLongValue);
                                }
                                // Merge rule: the record takes the server id, and name, birthday
                                // and gender are copied from the server only where the local value
                                // is empty, so non-empty local values win.
                                if (existingProfile != null) {
                                    existingProfile.setId(profile.getId());

                                    if (StringUtils2.isEmpty(existingProfile.getName())) {
                                        existingProfile.setName(profile.getName());
                                    }
                                    if (StringUtils2.isEmpty(existingProfile.getBirthday())) {
                                        existingProfile.setBirthday(profile.getBirthday());
                                    }
                                    if (StringUtils2.isEmpty(existingProfile.getGender())) {
                                        existingProfile.setGender(profile.getGender());
                                    }
                                    // An empty nickname means no downloaded image path is stored,
                                    // so the server image URL is copied in and a download is
                                    // started; otherwise the existing image is kept.
                                    if (StringUtils2.isEmpty(existingProfile.getNickname())) {
                                        existingProfile.setEmail(profile.getEmail());
                                        downloadProfileImage(context, existingProfile);
                                    }
                                    // Saved before the download finishes; the download callback
                                    // saves the same object again once nickname holds the file
                                    // path.
                                    UserProfileRepository.save(existingProfile);
                                } else {
                                    // With no matching local record, the server profile is stored
                                    // as is and its image is fetched.
                                    UserProfileRepository.save(profile);
                                    downloadProfileImage(context, profile);
                                }

                                // store userId in app prefs as well
                                settings.getUserData().setUserId(profile.getId());

                            }
                            return null;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onError(ANError anError) {
                // Failures are only logged; local data is left untouched.
                ErrorResponseHandler.logErrorDetails(anError, "getUserProfile");
            }
        });

    }


    /**
     * Pushes the profile's name, birthday and gender to the server. On success it records the
     * returned server id and marks the row as sent.
     */
    public static void updateUserProfile(final Context context, final UserProfile profile) {
        AppPreferences settings = BobbleApp.getInstance().getSettings();
        // Does nothing when cloud sync is off or when the profile has no server identity yet,
        // meaning id -1 or RequestKeys.maxLongValue.
        if (!settings.cloudSyncEnabled().getValue()) {
            return;
        }

        if(profile.getId() == -1 || profile.getId() == RequestKeys.maxLongValue) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put(RequestKeys.deviceIdKey, DevicePrefs.getInstance().getDeviceId());
        params.put(RequestKeys.deviceTypeKey, "android");
        params.put(RequestKeys.appVersionKey,String.valueOf(settings.getVersionInfo().getValue()));
        params.put(RequestKeys.sdkVersionKey,Build.VERSION.RELEASE);
        // Only non-empty fields are added, so a blank local value is left out of the form rather
        // than sent empty.
        if (StringUtils2.isNotEmpty(profile)) {
            if (StringUtils2.isNotEmpty(profile.getName())) {
                params.put(RequestKeys.nameKey, profile.getName());
            }
            if (StringUtils2.isNotEmpty(profile.getBirthday())) {
                params.put(RequestKeys.birthdayKey, profile.getBirthday());
            }
            if (StringUtils2.isNotEmpty(profile.getGender())) {
                params.put(RequestKeys.genderKey, profile.getGender());
            }
        }
        params.put("clientId",AppPrefs.getInstance().getAppClientId());
        String updateUserProfileApi = ApiEndPoint.UPDATE_PROFILE_DETAILS;
        // Sends the same identifying parameters as the fetch, here as a form body in a POST.
        ANRequest updateProvileRequest = AndroidNetworking.post(updateUserProfileApi)
                .addHeaders("Authorization", "Bearer " + settings.getAuthToken().getValue())
                .addBodyParameter(params)
                .setTag("UserProfileNetworking")
                .setPriority(Priority.IMMEDIATE)
                .build()
                .setAnalyticsListener(new AnalyticsListener() {
                    @Override
                    public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
                        Logger.log("UserProfileNetworking","api_call_"+updateUserProfileApi+" timeTakenInMillis : "+timeTakenInMillis+" bytesSent : "+bytesSent+" bytesReceived : "+bytesReceived+" isFromCache : "+isFromCache);
                        EventTracker.getInstance().logEventAt("api_call", updateUserProfileApi,String.valueOf(timeTakenInMillis),
                                bytesSent+"_"+bytesReceived+"_"+isFromCache,System.currentTimeMillis()/1000, Constants.StepCount.THREE);
                    }
                });
        updateProvileRequest.getAsJSONObject(new JSONObjectRequestListener() {

            @Override
            public void onResponse(JSONObject response) {
                Logger.log("UserProfileNetworking", "updateUserProfile success");
                try {
                    JSONObject profileDetails;
                    if (response.has("profileDetails")) {
                        profileDetails = response.getJSONObject("profileDetails");
                        // -1 marks a missing cloudAccountId, so the profile keeps its current id
                        // unless the server returns one.
                        int id = -1;
                        if (profileDetails.has("cloudAccountId")) {
                            id = profileDetails.getInt("cloudAccountId");
                        }
                        if(id != -1) {
                            profile.setId(id);
                        }

                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs after the try block, so the row is marked SENT and saved even when the
                // response has no profileDetails or fails to parse. On a network error it is
                // skipped and the status stays as it was.
                profile.setCreateStatus(Constants.SendStatus.SENT.ordinal());
                UserProfileRepository.save(profile);
            }

            @Override
            public void onError(ANError anError) {
                ErrorResponseHandler.logErrorDetails(anError, "updateUserProfile");
            }
        });
    }

    /**
     * Uploads a local image file as multipart form data from the lightweight pool and reports the
     * outcome to the optional listener.
     */
    public static void updateProfileImage(final Context context, final String profileImagePath, final ProfileImageUploadListener listener) {
        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable() {
            @Override
            public Object call() {
                final AppPreferences settings = BobbleApp.getInstance().getSettings();

                HashMap<String, String> requestLiteral = new HashMap<>();
                HashMap<String, File> requestImageFile = new HashMap<>();
                requestLiteral.put(RequestKeys.deviceIdKey, DevicePrefs.getInstance().getDeviceId());
                requestLiteral.put(RequestKeys.deviceTypeKey, "android");
                requestLiteral.put(RequestKeys.appVersionKey,String.valueOf(settings.getVersionInfo().getValue()));
                requestLiteral.put(RequestKeys.sdkVersionKey,Build.VERSION.RELEASE);
                // The file is attached only if the path is non-null and FileUtils2.drawableExists
                // accepts it. Otherwise no request is made and the listener is never called, so
                // callers cannot wait on it.
                if (profileImagePath != null && FileUtils2.drawableExists(context, profileImagePath)) {
                    requestImageFile.put(RequestKeys.profileImageKey, new File(profileImagePath));
                }
                if (requestImageFile.size() <= 0) {
                    return null;
                }

                requestLiteral.put("clientId",AppPrefs.getInstance().getAppClientId());
                ANRequest updateImgRequest = AndroidNetworking.upload(ApiEndPoint.UPDATE_PROFILE_IMAGE)
                        .addHeaders("Authorization", "Bearer " + settings.getAuthToken().getValue())
                        .addMultipartParameter(requestLiteral)
                        .addMultipartFile(requestImageFile)
                        .build();
                if (updateImgRequest != null) {
                    updateImgRequest.getAsJSONObject(new JSONObjectRequestListener() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Logger.log("UserProfileNetworking", "updateProfileImage success");
                            // The listener hears of success only when the response has a
                            // profileDetails object. A missing cloudAccountId becomes -1 and a
                            // missing previewImageURL an empty string, while a parse error is
                            // printed and the listener hears nothing.
                            if (listener != null) {
                                try {
                                    if (response.has("profileDetails")) {
                                        int cloudId;
                                        String imageUrl;
                                        JSONObject profileDetails = response.getJSONObject("profileDetails");
                                        if (profileDetails.has("cloudAccountId")) {
                                            cloudId = profileDetails.getInt("cloudAccountId");
                                        } else {
                                            cloudId = -1;
                                        }
                                        if (profileDetails.has("previewImageURL")) {
                                            imageUrl = profileDetails.getString("previewImageURL");
                                        } else {
                                            imageUrl = "";
                                        }
                                        listener.onSetProfileImageSuccess(cloudId, imageUrl);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // Errors are logged and passed to the listener as the raw ANError.
                            ErrorResponseHandler.logErrorDetails(anError, "updateProfileImage");
                            if (listener != null) {
                                listener.onSetProfileImageError(anError);
                            }
                        }
                    });
                }
                return null;
            }
        });
    }


    /**
     * Downloads the image at the URL held in the profile's email field into the directory and file
     * name given by ResourcePaths, then stores the full path in nickname.
     */
    private static void downloadProfileImage(Context context, UserProfile profile) {
        if(profile == null) {
            return;
        }
        // A profile without a URL has nothing to fetch.
        if(profile.getEmail() == null) {
            return;
        }
        final String[] paths = ResourcePaths.getResourcePaths(context, profile);
        ANRequest downloadTopStickerParentThumbnailImageRequest = AndroidNetworking.download(profile.getEmail(), paths[0], paths[1]).build();
        downloadTopStickerParentThumbnailImageRequest.startDownload(new DownloadListener() {

            @Override
            public void onDownloadComplete() {
                // The save runs in a bolts background task, not in the download callback itself.
                // For paths {dir, name}, the stored path is dir + File.separator + name.
                Task.callInBackground(new Callable<Object>() {

                    @Override
                    public Object call() {
                        String filePath = paths[0] + File.separator + paths[1];
                        profile.setNickname(filePath);
                        UserProfileRepository.save(profile);
                        return null;
                    }
                });
            }

            @Override
            public void onError(ANError anError) {
                // On failure nickname is left as it was, so a later fetchUserProfile that finds it
                // empty starts the download again.
                ErrorResponseHandler.logErrorDetails(anError, "downloadUserProfileImage");
            }
        });
    }
}
