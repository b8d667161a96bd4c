/*
 * Stores analytics events in a private SharedPreferences file as a JSON list, and moves them to a
 * JSON file in the app's private directory once the list grows past 100. addEvent reads the stored
 * list, appends the new event, and either saves it back or merges it into the file and clears the
 * prefs. readAllEvents drains both stores, returning events from prefs first and then those from
 * the file. The singleton sets the static prefs and editor in its constructor, so getInstance must
 * run before any other method.
 */
package hindi.keyboard.hindi.stickers.app.analytics2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.database.AnalyticsEvent;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class EventStore{
    private static EventStore instance;

    /**
     * Static, but set only by the private constructor; the one editor batches every put, and apply
     * writes asynchronously.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor prefsEditor;

    private final String eventsKey = "events";
    private long createdAt;
    /**
     * Resolved against AppPrefs' private directory on each read, write or delete.
     */
    private static String fileName = "filename.json";

    public static synchronized EventStore getInstance() {
        if (instance == null) {
            instance = new EventStore();
        }
        return instance;
    }

    private EventStore() {
        createdAt = System.currentTimeMillis();
        prefs = BobbleApp.getInstance().openPreferences(BobbleApp.getInstance(), "ai_firebase_event_prefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
    }

    public void applyPrefs() {
        if (prefsEditor != null) {
            Logger.log("FirebaseEventsPref", "EventPrefs apply");
            prefsEditor.apply();
        }
    }

    /**
     * With nothing stored the default is an empty string, for which Gson returns null; callers
     * turn that into an empty list.
     */
    private String getEventsJson() {
        return prefs.getString(eventsKey, "");
    }

    public List<AnalyticsEvent> readAllEvents() {
        Gson gson = BobbleApp.getInstance().getGson();
        Type type = new TypeToken<List<AnalyticsEvent>>() {}.getType();
        List<AnalyticsEvent> events = gson.fromJson(getEventsJson(), type);
        if (events == null) {
            events = new ArrayList<AnalyticsEvent>();
        }
        // readEventsFromFile returns an empty list on an IOException, such as when the file does
        // not exist.
        events.addAll(readEventsFromFile(BobbleApp.getInstance()));
        clearPrefEvents();
        deleteEventsFile();
        return events;
    }

    /**
     * Can return null when no events have been stored yet.
     */
    public List<AnalyticsEvent> readPrefEvents() {
        Gson gson = BobbleApp.getInstance().getGson();
        Type type = new TypeToken<List<AnalyticsEvent>>() {}.getType();
        return gson.fromJson(getEventsJson(), type);
    }

    // Keeps up to 100 events in prefs, then moves them to the events file
    public void addEvent(AnalyticsEvent event) {
        List<AnalyticsEvent> eventList = readPrefEvents();
        if (eventList == null) {
            eventList = new ArrayList<AnalyticsEvent>();
        }

        eventList.add(event);

        // With 100 events stored, the 101st makes the size 101, so all 101 go to the file and the
        // prefs are emptied.
        if (eventList.size() > 100) {
            boolean result = writeEventsToFile(BobbleApp.getInstance(), eventList);
            // When writing fails the prefs are left as they were before this call.
            if(!result) {
                return;
            } else {
                clearPrefEvents();
            }
        } else {
            Gson gson = BobbleApp.getInstance().getGson();
            prefsEditor.putString(eventsKey, gson.toJson(eventList));
            applyPrefs();
        }
    }

    public void clearPrefEvents() {
        List<AnalyticsEvent> events = new ArrayList<AnalyticsEvent>();
        Gson gson = BobbleApp.getInstance().getGson();
        // An empty ArrayList prints as "[]", which Gson reads back as an empty list.
        prefsEditor.putString(eventsKey, events.toString());
        applyPrefs();
    }

    public boolean writeEventsToFile(Context context, List<AnalyticsEvent> events){
        try {
            // Adds the file's current events to the caller's list, which is changed in place,
            // because the writer below replaces the file's contents rather than appending.
            events.addAll(readEventsFromFile(BobbleApp.getInstance()));
            String filePath = AppPrefs.getInstance().getPrivateDirectory() + "/" + EventStore.fileName;
            FileWriter writer = new FileWriter(filePath);
            writer.write(events.toString());
            writer.flush();
            writer.close();
            return true;
        } catch(IOException e){
            Log.e("TAG", "Error in Writing: " + e.getLocalizedMessage());
            return false;
        }
    }

    public List<AnalyticsEvent> readEventsFromFile(Context context){
        try {
            String dir = AppPrefs.getInstance().getPrivateDirectory();
            File eventsFile = new File(dir+"/"+EventStore.fileName);
            FileInputStream inputStream = new FileInputStream(eventsFile);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            String json = new String(buffer);
            Gson gson = BobbleApp.getInstance().getGson();
            Type type = new TypeToken<List<AnalyticsEvent>>() {}.getType();
            List<AnalyticsEvent> events = gson.fromJson(json, type);
            if (events == null) {
                events = new ArrayList<AnalyticsEvent>();
            }
            return events;
        } catch (IOException e) {
            Log.e("TAG", "Error in Reading: " + e.getLocalizedMessage());
            return new ArrayList<AnalyticsEvent>();
        }
    }

    public void deleteEventsFile(){
        String dir = AppPrefs.getInstance().getPrivateDirectory();
        File file = new File(dir+"/"+fileName);
        // delete returns false without error when the file does not exist.
        file.delete();
    }

}
