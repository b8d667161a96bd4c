/*
 * Finds stickers referenced in the saved usage stats that are not in the local sticker database,
 * and fetches their details and images. doWork scans the "stories" array of
 * ExpressionStatsPrefs.getMyStats(), collects the ids of unknown stickers from "sticker_usage" and
 * "head_usage" entries, and passes them to downloadStickerInfo. That method makes one blocking
 * request to the sticker-info endpoint, stores the response in ExpressionStatsPrefs, and downloads
 * each sticker image into resources/review_stickers under the private directory. Each downloaded
 * file name is then mapped to its sticker id. The job reports success even when parsing fails.
 */
package hindi.keyboard.hindi.stickers.app.managers;

import hindi.keyboard.hindi.stickers.app.api.ApiEndPoint;
import android.content.Context;
import android.os.Build;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.prefs.DevicePrefs;
import hindi.keyboard.hindi.stickers.app.prefs.ExpressionStatsPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerRepository;
import hindi.keyboard.hindi.stickers.app.database.StickerEntity;
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages;
import hindi.keyboard.hindi.stickers.app.stats.ModelClasses.HeadUsage;
import hindi.keyboard.hindi.stickers.app.stats.ModelClasses.StickerUsage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerDownloadManager extends Worker {

    public StickerDownloadManager(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {

        try {
            // A missing "stories" key or malformed stats JSON throws here and ends the scan
            // through the catch below.
            JSONObject jsonObject = new JSONObject(ExpressionStatsPrefs.getInstance().getMyStats());
            JSONArray jsonArray = jsonObject.getJSONArray("stories");
            List<Long> missingStickerIds = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject story = (JSONObject) jsonArray.get(i);
                if (story.has("type")) {
                    String type = story.getString("type");
                    String storyMeta = story.toString();
                    // The type match is case-sensitive here, while "head_usage" below is matched
                    // ignoring case.
                    if ("sticker_usage".equals(type)) {
                        StickerUsage stickerUsage = BobbleApp.getInstance().getGson().fromJson(storyMeta, StickerUsage.class);
                        List<Long> missingIds = getUnknownStickerIds(stickerUsage);
                        missingStickerIds.addAll(missingIds);
                    }
                    if ("head_usage".equalsIgnoreCase(type)) {
                        HeadUsage stickerUsage = BobbleApp.getInstance().getGson().fromJson(storyMeta, HeadUsage.class);
                        List<Long> missingIds = getUnknownHeadStickerIds(stickerUsage);
                        missingStickerIds.addAll(missingIds);
                    }
                }
            }
            // Ids are not de-duplicated, so a sticker missing from several stories is requested
            // once per occurrence.
            if (!missingStickerIds.isEmpty()) {
                downloadStickerInfo(missingStickerIds);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ListenableWorker.Result.success();
    }

    private List<Long> getUnknownStickerIds(StickerUsage stickerUsage) {
        // Null usage, a null sticker list or an empty sticker list all give an empty result.
        if (stickerUsage == null || stickerUsage.getStickers() == null || stickerUsage.getStickers().size() == 0) {
            return new ArrayList<>();
        }
        List<StickerUsage.Sticker> stickers = stickerUsage.getStickers();
        List<Long> missingStickerIds = new ArrayList<>();
        for (StickerUsage.Sticker sticker : stickers) {
            long id = sticker.getId();
            StickerEntity stickerEntity = StickerRepository.getById(id);
            if (stickerEntity == null) {
                missingStickerIds.add(id);
            }
        }
        return missingStickerIds;
    }

    /**
     * Both the male and female sticker ids of one head usage are checked, so each usage adds 0, 1
     * or 2 ids.
     */
    private List<Long> getUnknownHeadStickerIds(HeadUsage headUsage) {
        if (headUsage == null) {
            return new ArrayList<>();
        }
        List<Long> missingStickerIds = new ArrayList<>();
        StickerEntity maleSticker = StickerRepository.getById(headUsage.getMaleStickerId());
        StickerEntity femaleSticker = StickerRepository.getById(headUsage.getFemaleStickerId());
        if (maleSticker == null) {
            missingStickerIds.add(headUsage.getMaleStickerId());
        }
        if (femaleSticker == null) {
            missingStickerIds.add(headUsage.getFemaleStickerId());
        }
        return missingStickerIds;
    }

    private void downloadStickerInfo(List<Long> missingStickerIds) {
        if (missingStickerIds == null || missingStickerIds.size() == 0) {
            return;
        }
        AppPreferences appPrefs = BobbleApp.getInstance().getSettings();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", DevicePrefs.getInstance().getDeviceId());
        params.put("deviceType", "android");
        params.put("appVersion", String.valueOf(appPrefs.appVersion().get()));
        params.put("sdkVersion", Build.VERSION.RELEASE);
        params.put("locale", ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale());
        params.put("clientId", AppPrefs.getInstance().getAppClientId());


        StringBuilder stickerIdString = new StringBuilder();
        // The guard above ensures at least one id exists. For example, [12, 40, 7] becomes
        // "12,40,7".
        stickerIdString.append(missingStickerIds.get(0));
        for (int i = 1; i < missingStickerIds.size(); i++) {
            stickerIdString.append(",");
            stickerIdString.append(missingStickerIds.get(i));
        }
        params.put("stickerIds", stickerIdString.toString());

        // The request is synchronous and runs on the worker's thread. On failure nothing is saved.
        ANResponse response = AndroidNetworking.get(ApiEndPoint.STICKERS_INFO)
                .addQueryParameter(params)
                .build()
                .executeForJSONObject();
        if (response.isSuccess()) {
            JSONObject result = (JSONObject) response.getResult();
            // Without a "stickers" array no image is downloaded, but the response is still stored
            // below.
            if (result.has("stickers")) {
                try {
                    JSONArray jsonArray = result.getJSONArray("stickers");
                    saveStickerResources(jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            ExpressionStatsPrefs.getInstance().setStickerData(result.toString());
        }

    }

    /**
     * A JSON error in one entry skips only that entry, and the loop continues with the next.
     */
    private void saveStickerResources(JSONArray stickerList) {
        for (int i = 0; i < stickerList.length(); i++) {
            try {
                JSONObject sticker = stickerList.getJSONObject(i);
                // Creating the directories on every pass is harmless because mkdirs does nothing
                // when they exist.
                new File(AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources").mkdirs();
                String directory = AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "review_stickers";
                new File(directory).mkdirs();
                String url;
                String fileName;
                // A DPI category of 240 selects the XHDPI image URL and any other value selects
                // HDPI. The stored file name is the same in both cases.
                if (DevicePrefs.getInstance().getMobileDpiCategory() == 240) {
                    url = sticker.getString("stickerImageXHDPI");
                    fileName = sticker.getString("stickerImage");
                } else {
                    url = sticker.getString("stickerImageHDPI");
                    fileName = sticker.getString("stickerImage");
                }
                // Entries whose file name would resolve outside the target directory are skipped
                // without downloading.
                if (!isInsideDirectory(directory, fileName)) {
                    continue;
                }

                // Blocking download; its result is not checked before the mapping below is
                // written.
                AndroidNetworking.download(url, directory, fileName)
                        .build()
                        .executeForDownload();
                // A missing "stickerId" throws after the file is already downloaded, so that file
                // is left without a mapping.
                long stickerId = sticker.getLong("stickerId");
                ExpressionStatsPrefs.getInstance().putStickerImageId(fileName, stickerId);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static boolean isInsideDirectory(String directory, String fileName) {
        try {
            String base = new File(directory).getCanonicalPath();
            String target = new File(directory, fileName).getCanonicalPath();
            // Canonical paths resolve "." and ".." parts. The appended separator rejects a file
            // name that resolves to the directory itself, as with "" or ".". It also rejects a
            // sibling such as "review_stickers2" that merely shares the prefix.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
