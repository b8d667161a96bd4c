/*
 * Moves saved clips and phrase shortcuts between a sync payload and the Room database.
 * setShortcuts merges a KeyboardShortcutsModel into the local tables and inserts only texts not
 * already stored. getShortcutsJSON serializes the stored phrases and the clips that
 * getMarkedOrderByTime(true) returns, together with the app version code. Both methods call the
 * DAOs directly on the calling thread.
 */
package com.android.inputmethod.keyboard.clipboard.utill;

import com.android.inputmethod.keyboard.clipboard.model.ClipboardModel;
import com.android.inputmethod.keyboard.clipboard.model.KeyboardShortcutsModel;
import com.android.inputmethod.keyboard.clipboard.model.PhraseModel;
import com.android.inputmethod.keyboard.clipboard.prefs.ClipboardPrefs;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.roomDB.BobbleRoomDB;
import hindi.keyboard.hindi.stickers.app.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShortcutSyncUtils {
    public static final String TAG = "ShortcutSyncUtil";

    public static void setShortcuts(KeyboardShortcutsModel shortcutResponse) {
        // A null payload does nothing. A null or empty clips or shortcuts list skips only that
        // section.
        if (shortcutResponse == null) {
            return;
        }
        if (shortcutResponse.getClips() != null && shortcutResponse.getClips().size() > 0) {
            // The stored clips are read once, before the loop. Clips inserted during this call are
            // not in the list, so two equal texts in the same payload are both inserted.
            List<ClipboardModel> clipboardList = BobbleRoomDB.Companion.getDatabase().getClipboardDao().getAll();
            if (clipboardList == null){
                clipboardList = new ArrayList<>();
            }
            for (int i = 0; i < shortcutResponse.getClips().size(); i++) {
                // Every incoming clip goes into ClipboardPrefs, with apply called once per clip,
                // whether or not the database already has it.
                ClipboardPrefs.Companion.getInstance().putClipboard(shortcutResponse.getClips().get(i).getText());
                ClipboardPrefs.Companion.getInstance().apply();
                boolean alreadyExists = false;

                for (int j = 0; j < clipboardList.size(); j++) {
                    // This is an exact, case-sensitive text match. The first hit ends the scan.
                    if (clipboardList.get(j).getClipboard().equals(shortcutResponse.getClips().get(i).getText())) {
                        alreadyExists = true;
                        break;
                    }
                }

                if (!alreadyExists) {
                    // A new row gets the payload text unchanged, 0, true, and the usedAt value
                    // converted to a long.
                    ClipboardModel tempClipboardModel = new ClipboardModel(shortcutResponse.getClips().get(i).getText(),
                            0,
                            true,
                            shortcutResponse.getClips().get(i).getUsedAt().longValue());
                    BobbleRoomDB.Companion.getDatabase().getClipboardDao().insertClip(tempClipboardModel);
                }
            }
        }

        if (shortcutResponse.getShortcuts() != null && shortcutResponse.getShortcuts().size() > 0) {
            List<PhraseModel> phraseModelList = BobbleRoomDB.Companion.getDatabase().getPhraseDao().getAll();
            if (phraseModelList == null){
                phraseModelList = new ArrayList<>();
            }
            for (int i = 0; i < shortcutResponse.getShortcuts().size(); i++) {
                boolean alreadyExists = false;

                for (int j = 0; j < phraseModelList.size(); j++) {
                    // The match uses the untrimmed payload text, but the row is stored trimmed.
                    // For example, an incoming " hi " does not equal a stored "hi", so "hi" is
                    // inserted again.
                    if (phraseModelList.get(j).getPhrase().equals(shortcutResponse.getShortcuts().get(i).getText())) {
                        alreadyExists = true;
                        break;
                    }
                }

                if (!alreadyExists) {
                    PhraseModel tempPhraseModel = new PhraseModel(shortcutResponse.getShortcuts().get(i).getText().trim(),
                            0,
                            shortcutResponse.getShortcuts().get(i).getUsedAt());
                    BobbleRoomDB.Companion.getDatabase().getPhraseDao().insert(tempPhraseModel);
                }
            }
        }
    }

    /**
     * Produces an object like {"clips":[{"text","usedAt"}],"shortcuts":[...],"appVersion":...}. An
     * empty array's key is left out. A JSONException while building one entry drops only that
     * entry.
     */
    public static JSONObject getShortcutsJSON() {
        List<PhraseModel> phraseModelList = BobbleRoomDB.Companion.getDatabase().getPhraseDao().getAll();
        List<ClipboardModel> clipboardList = BobbleRoomDB.Companion.getDatabase().getClipboardDao().getMarkedOrderByTime(true);
        JSONObject shortcutObj = new JSONObject();

        JSONArray shortcuts = new JSONArray();
        JSONArray clipboards = new JSONArray();
        for (PhraseModel phraseModel : phraseModelList) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("text", phraseModel.getPhrase());
                jsonObject.put("usedAt", phraseModel.getTimestamp());
                shortcuts.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        for (ClipboardModel clipboardModel : clipboardList) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("text", clipboardModel.getClipboard());
                jsonObject.put("usedAt", clipboardModel.getTimestamp());
                clipboards.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            // All three puts share one try block, so a failure here skips the keys after it and
            // returns the object as built so far.
            if (clipboards.length() > 0) {
                shortcutObj.put("clips", clipboards);
            }
            if (shortcuts.length() > 0) {
                shortcutObj.put("shortcuts", shortcuts);
            }
            shortcutObj.put("appVersion", DeviceUtils.getAppVersionCode(BobbleApp.getInstance().getApplicationContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return shortcutObj;
    }
}
