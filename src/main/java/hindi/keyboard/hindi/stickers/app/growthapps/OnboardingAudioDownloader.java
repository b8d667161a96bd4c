/*
 * Parses a JSON object of key-to-URL pairs and starts one background download per HTTP URL into a
 * folder under the app's files directory. Each finished download records its absolute file path in
 * GrowthPrefs under the same key, so a reader finds either the last finished path or nothing.
 * handleAudioSettings returns once all downloads are queued, and results arrive later through each
 * download's listener.
 */
package hindi.keyboard.hindi.stickers.app.growthapps;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;

import hindi.keyboard.hindi.stickers.app.BobbleApp;

import org.json.JSONObject;

import java.io.File;
import java.util.Iterator;

/**
 * Fetches the onboarding voice-overs that the server's "onboardingSettings" names: a JSON object
 * from a key (such as "selectKB") to the audio's URL. Each audio is downloaded into the app's
 * files, and its path is stored in GrowthPrefs under its key once the download completes, where
 * the onboarding screens read it; until then they play their bundled audio.
 */
public class OnboardingAudioDownloader {

    /**
     * Folder under getFilesDir() that holds every downloaded audio; the file names come from the
     * JSON keys.
     */
    private static final String AUDIO_DIR = "onboarding_audio";

    public static void handleAudioSettings(String onboardingSettings) {
        try {
            JSONObject settings = new JSONObject(onboardingSettings);
            File dir = new File(BobbleApp.getInstance().getFilesDir(), AUDIO_DIR);
            Iterator<String> keys = settings.keys();
            while (keys.hasNext()) {
                final String key = keys.next();
                // A non-string value comes back in string form, and a missing one as the empty
                // default, so neither passes the check below; http and https URLs both pass it.
                String url = settings.optString(key, "");
                if (!url.startsWith("http")) {
                    continue;
                }
                // For key selectKB and a URL ending in select.mp3, the target is
                // onboarding_audio/selectKB.mp3, so the same key always writes the same file name.
                final File target = new File(dir, key + audioExtension(url));
                AndroidNetworking.download(url, dir.getAbsolutePath(), target.getName())
                        .build()
                        .startDownload(new DownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                // Runs only after a finished download, so a failed or pending
                                // download leaves any earlier stored path in place.
                                GrowthPrefs.getInstance().setPref(key, target.getAbsolutePath());
                            }

                            @Override
                            public void onError(ANError anError) {
                                anError.printStackTrace();
                            }
                        });
            }
        } catch (Exception e) {
            // A malformed settings string lands here before any download starts.
            e.printStackTrace();
        }
    }

    /**
     * The URL's file extension (".mp3"), or ".audio" when its last path part has none.
     */
    private static String audioExtension(String url) {
        // The URI's path segment excludes any query, so a URL ending in b.mp3?v=2 gives b.mp3 and
        // then .mp3.
        String path = android.net.Uri.parse(url).getLastPathSegment();
        int dot = path == null ? -1 : path.lastIndexOf('.');
        return dot < 0 ? ".audio" : path.substring(dot);
    }
}
