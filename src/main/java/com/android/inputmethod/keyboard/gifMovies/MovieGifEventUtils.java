/*
 * Static helpers that send movie gif analytics through EventTracker. Each one builds a JSON
 * metadata object and stamps the event with the time in whole seconds. Besides one-shot events,
 * the class keeps process-wide state: setGifViewedData collects viewed gif ids per category and
 * setSelectedGifIds marks categories. commitGIfData later turns the collected ids into batched
 * view events and clears both maps. Callers therefore record views and selections first and commit
 * once. Views of unmarked categories are discarded at commit, except in the single -1 category
 * case.
 */
package com.android.inputmethod.keyboard.gifMovies;

import com.android.inputmethod.keyboard.KeyboardSwitcher;

import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.services.BrireRa;
import hindi.keyboard.hindi.stickers.app.util.Constants;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MovieGifEventUtils {
    private static boolean isFirstTimeGIfMovie ;
    private  static String sPreviousScreenOfContentBuggy ="";
    /**
     * Maps a category id to the distinct gif ids seen in it; the Set drops repeated views of the
     * same gif.
     */
    private static HashMap<Integer,Set<Integer>> viewedBuggy = new HashMap<>();
    /**
     * Only key presence matters; the stored value is always 1.
     */
    private static Map<Integer, Integer> sSelectedBuggyIds = new HashMap<>();
    private static long defaultId = -2L;
    /**
     * Holds the last value passed to addClickedActions.
     */
    static boolean mDeleteAction=false;

    /**
     * Only records the entry screen and sets a flag; nothing is logged.
     */
    public static void landedOnMovieGif(String screenName){
        sPreviousScreenOfContentBuggy = screenName;
        isFirstTimeGIfMovie = true;
    }

    public static void resetId(){
        defaultId = -2L;
    }

    public static void landedOnGifMovies(String screenName, int categoryId) {
        // If building the metadata throws, the exception is printed and no event is sent.
        // logRenderingTime and clickedOnPackIcon behave the same way.
        JSONObject eventMetaDataObj = new JSONObject();
        try {
            eventMetaDataObj.put("screen_previous", screenName);
            eventMetaDataObj.put("category_id", categoryId);
            EventTracker.getInstance().logEventAt("movie_gif_screen", "feature", "movie_gif_category_landed", eventMetaDataObj.toString(), System.currentTimeMillis()/1000, Constants.StepCount.THREE);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public static void logRenderingTime(int id, String gifId, int singleBuggyRenderingTimeInMillis) {
        JSONObject eventMetaDataObj = new JSONObject();
        try {
            eventMetaDataObj.put("gif_id", gifId);
            eventMetaDataObj.put("category_id", id);
            eventMetaDataObj.put("rendering_time", singleBuggyRenderingTimeInMillis);
            EventTracker.getInstance().logEventAt("movie_gif_screen", "feature", "movie_gif_viewed", eventMetaDataObj.toString(), System.currentTimeMillis()/1000, Constants.StepCount.THREE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void clickedOnPackIcon(int packId){
        JSONObject eventMetaDataObj = new JSONObject();
        try {
            eventMetaDataObj.put("category_id", packId);
            EventTracker.getInstance().logEventAt("movie_gif_screen", "feature", "movie_gif_category_clicked", eventMetaDataObj.toString(), System.currentTimeMillis()/1000, Constants.StepCount.THREE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void commitGIfData() {
        try {
            // Nothing to flush, and both maps are left as they are.
            if (viewedBuggy == null || viewedBuggy.size() == 0)
                return;

            Iterator<Map.Entry<Integer, Set<Integer>>> it = viewedBuggy.entrySet().iterator();

            // When -1 is the only collected category, its ids are logged even if -1 was never
            // marked. Here category_id is sent as the string "-1"; in the other branch it is the
            // integer key.
            if (viewedBuggy.size() == 1 && viewedBuggy.containsKey(-1)) {
                Iterator<Integer> listIterator = it.next().getValue().iterator();
                Set<Integer> gifIdList = new HashSet<>();
                while (listIterator.hasNext()) {
                    gifIdList.add(listIterator.next());
                    // Ids go out three at a time. If iteration yields 5, 7, 9, 11, one event
                    // carries 5, 7 and 9, and 11 is lost in the reset below, because a final group
                    // under three is never logged.
                    if (gifIdList.size() > 2) {
                        JSONObject eventMetaDataObj = new JSONObject();
                        eventMetaDataObj.put("category_id", "-1");
                        eventMetaDataObj.put("gif_id", gifIdList);
                        if(gifIdList.size()>0) {
                            EventTracker.getInstance().logEventAt("movie_gif_screen", "feature", "movie_gifs_viewed", eventMetaDataObj.toString(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                        }
                        gifIdList.clear();
                    }
                }
            } else {

                while (it.hasNext()) {
                    Map.Entry<Integer, Set<Integer>> pair = it.next();
                    int key = pair.getKey();
                    // Keeps only categories marked by setSelectedGifIds. A null selection map
                    // skips every category.
                    if (!(sSelectedBuggyIds == null || !sSelectedBuggyIds.containsKey(key))) {
                        Iterator<Integer> listIterator = pair.getValue().iterator();
                        Set<Integer> gifIdList = new HashSet<>();

                        while (listIterator.hasNext()) {

                            gifIdList.add(listIterator.next());

                            if (gifIdList.size() > 2) {

                                JSONObject eventMetaDataObj = new JSONObject();
                                eventMetaDataObj.put("category_id", pair.getKey());
                                eventMetaDataObj.put("gif_id", gifIdList);
                                if(gifIdList.size()>0) {
                                    EventTracker.getInstance().logEventAt("movie_gif_screen", "feature", "movie_gifs_viewed", eventMetaDataObj.toString(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                                }
                                gifIdList.clear();
                            }
                        }
                    }
                }
            }
            // Reached only when no JSONException occurred; otherwise both collections keep their
            // contents for the next commit.
            viewedBuggy = new HashMap<>();
            sSelectedBuggyIds.clear();
        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    public static void setGifViewedData(int gifId, int categoryId) {
        try {
            // A null map makes this a no-op. commitGIfData replaces the map rather than nulling
            // it.
            if (viewedBuggy != null) {
                if (viewedBuggy.containsKey(categoryId)) {
                    Set<Integer> list = viewedBuggy.get(categoryId);
                    list.add(gifId);
                    viewedBuggy.put(categoryId, list);
                } else {
                    Set<Integer> list = new HashSet<>();
                    list.add(gifId);
                    viewedBuggy.put(categoryId, list);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Repeated calls for the same pack just overwrite the value.
     */
    public static void setSelectedGifIds(Integer packId) {
        try {
            if (sSelectedBuggyIds != null) {
                sSelectedBuggyIds.put(packId, 1);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * is_otf_present is true only for non-empty OTF text from the keyboard, and otf_text is added
     * only in that case.
     */
    public static void shareBuggy(String gifId, Integer categoryId) {
        JSONObject eventMetaDataObj = new JSONObject();
        // The keyboard lookup and getOtfText run before the try, so a failure there reaches the
        // caller. JSON errors inside the try are silently ignored.
        BrireRa mKeyboard = KeyboardSwitcher.getInstance().getBrireRa();
        boolean isOtfPresent = !(mKeyboard.getOtfText().equals("")) ;
        try {

            eventMetaDataObj.put("is_otf_present", isOtfPresent);
            if(isOtfPresent) {
                eventMetaDataObj.put("otf_text", mKeyboard.getOtfText());
            }
            eventMetaDataObj.put("gif_id", gifId);
            eventMetaDataObj.put("category_id", categoryId);
            EventTracker.getInstance().logEventAt("keyboard_view", "feature", "movie_gif_shared", eventMetaDataObj.toString(), System.currentTimeMillis()/1000, Constants.StepCount.THREE);
        }catch (Exception ignored){

        }
    }


    /**
     * Overwrites the previous flag; no history is kept.
     */
    public static void addClickedActions(boolean isDeleteText) {
        mDeleteAction = isDeleteText;
    }

    /**
     * The event is always sent; otf_tab_name is included only for non-empty OTF text.
     */
    public static void logContentCrossPress(){
        JSONObject eventObject = new JSONObject();
        BrireRa mKeyboard = KeyboardSwitcher.getInstance().getBrireRa();
        try {
            if(!(mKeyboard.getOtfText().equals(""))) {
                eventObject.put("otf_tab_name", mKeyboard.getOtfText());
            }
            EventTracker.getInstance().logEventAt("movie_gif_screen", "feature", "otf_tab_closed", eventObject.toString(), System.currentTimeMillis()/1000, Constants.StepCount.THREE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
