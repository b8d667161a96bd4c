/*
 * Merges a JSON array of fonts from the server into the Room font table through ServerFontsDao,
 * marks only the received fonts visible, then caches the whole font list and the names in server
 * order as JSON strings in this preference file. The file is opened with MODE_MULTI_PROCESS. Like
 * the other prefs singletons, its setters stage on one static editor that apply() flushes.
 */
package hindi.keyboard.hindi.stickers.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.inputmethod.keyboard.fonts.ServerFontsModel;
import com.android.inputmethod.keyboard.roomDB.dao.ServerFontsDao;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.roomDB.BobbleRoomDB;
import hindi.keyboard.hindi.stickers.app.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerFontsPrefs {
    private static ServerFontsPrefs sInstance;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    private ServerFontsPrefs() {
        prefs = BobbleApp.getInstance().openPreferences(BobbleApp.getInstance(), "server_prefs", Context.MODE_MULTI_PROCESS);
        editor = prefs.edit();
    }

    public static synchronized ServerFontsPrefs getInstance() {
        if (sInstance == null) {
            sInstance = new ServerFontsPrefs();
        }
        return sInstance;
    }

    public void apply() {
        if (editor != null) {
            Logger.log("ServerPrefs", "ServerFontsPrefs apply");
            editor.apply();
        }
    }

    /**
     * Any exception, such as a non-numeric "id", is caught and printed and ends the sync at that
     * point: rows already inserted or updated stay, but the visibility pass and the cached JSON
     * are skipped.
     */
    public void syncFonts(JSONArray jsonArray) {
        try {

            List<Integer> receivedFonts = new ArrayList<>();
            ServerFontsDao serverFontsDao = BobbleRoomDB.Companion.getInstance().getServerFontsDao();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Defaults used when a key is missing: id -1 and empty strings, so an object
                // without "id" is stored under -1.
                int id = -1;
                String name = "";
                String supportedLanguageCodes = "";
                String characterMappings = "";

                if(jsonObject.has("id")) {
                    id = jsonObject.getInt("id");
                }
                if(jsonObject.has("name") && jsonObject.getString("name") != null) {
                    name = jsonObject.getString("name");
                }
                if(jsonObject.has("supportedLanguageCodes") && jsonObject.getString("supportedLanguageCodes") != null) {
                    supportedLanguageCodes = jsonObject.getString("supportedLanguageCodes");
                }
                if(jsonObject.has("characterMappings") && jsonObject.getString("characterMappings") != null) {
                    characterMappings = jsonObject.getString("characterMappings");
                }

                // Two lookups by server id: the boolean decides between insert and update, and the
                // int from getValueExists is copied into the model's id field for the update.
                boolean fontExists = serverFontsDao.getValueExistsById(id);
                int pkFont = serverFontsDao.getValueExists(id);
                // A repeated id in the array is inserted on first sight and updated on the second,
                // because the lookup then finds it; the list holds it twice, which only repeats
                // the visibility call.
                receivedFonts.add(id);
                ServerFontsModel serverFontsModel = new ServerFontsModel(id, name, supportedLanguageCodes, characterMappings);
                if (!fontExists) {
                    // Only inserted fonts get isNew set here.
                    serverFontsModel.isNew = true;
                    serverFontsDao.insertFont(serverFontsModel);
                } else {
                    serverFontsModel.id = pkFont;
                    serverFontsModel.setId(id);
                    serverFontsModel.setName(name);
                    serverFontsModel.setCharacterMappings(characterMappings);
                    serverFontsModel.setSupportedLanguageCodes(supportedLanguageCodes);
                    serverFontsDao.update(serverFontsModel);
                }
            }

            // Hide every font, then show only those the server sent
            serverFontsDao.updateFontsVisibility(false);
            // Example: the table has fonts 1, 2 and 3 and the server sends 2 and 5; 5 is inserted,
            // 2 updated, and after this loop only 2 and 5 are visible while 1 and 3 stay as hidden
            // rows. An empty array hides every font.
            for (int i = 0; i < receivedFonts.size(); i++) {
                serverFontsDao.updateFontsVisibilityById(true, receivedFonts.get(i));
            }
            // Read back after the visibility pass so the cached JSON reflects it; both are
            // serialized with the app Gson and written by the apply two lines below.
            List<ServerFontsModel> fontlist = serverFontsDao.getFontList();
            List<String> fontsNameByServerOrder = serverFontsDao.getFontsNameByServerOrder();
            getInstance().setServerConfigFonts(BobbleApp.getInstance().getGson().toJson(fontlist));
            getInstance().setFonts(BobbleApp.getInstance().getGson().toJson(fontsNameByServerOrder));
            getInstance().apply();


        } catch (Exception e) {
            e.printStackTrace();

        }
    }
    public String getServerConfigFonts() {
        return prefs.getString("serverConfigFonts", "");
    }

    public void setServerConfigFonts(String serverConfigFonts) {
        editor.putString("serverConfigFonts", serverConfigFonts);
    }

    public void setFonts(String fonts) {
        editor.putString("fonts", fonts);
    }
    public String getFonts() {
        return prefs.getString("fonts", "");
    }
    public long getLastApiCallTime() {
        return prefs.getLong("lastApiCallSuccessfully", 0);
    }

    public void setLastApiCallTime(long lastApiCallTime) {
        // Stages only; it needs a later apply to persist.
        editor.putLong("lastApiCallSuccessfully", lastApiCallTime);
    }

    public long getApiCallInterval() {
        return prefs.getLong("apiCallIntervall", 21600L);
    }

    /**
     * Unlike the other setters this one applies at once, which also writes any other edit still
     * staged on the shared editor.
     */
    public void setApiCallInterval(long apiCallInterval) {
        editor.putLong("apiCallIntervall", apiCallInterval);
        apply();
    }
}
