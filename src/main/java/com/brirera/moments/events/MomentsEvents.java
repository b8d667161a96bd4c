/*
 * Logs the opening of the moments camera to EventTracker with the calling package as a JSON field
 * and the time in whole seconds. Any exception is printed and swallowed, so logging never
 * interrupts the camera.
 */
package com.brirera.moments.events;

import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.util.Constants;

import org.json.JSONObject;

/**
 * Analytics of the moments camera, in the form of the Youmoji events.
 */
public class MomentsEvents {

    public static void logCameraOpened(String parentPackage) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("package_name", parentPackage);
            // The timestamp is the current time in seconds, for example 1500 ms becomes 1.
            EventTracker.getInstance().logEventAt("kb_home",
                    "feature", "moments_camera_opened",
                    jsonObject.toString(), System.currentTimeMillis() / 1000,
                    Constants.StepCount.THREE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
