/*
 * Sends application opened and closed analytics events that carry the session id and package name
 * as a JSON string.
 */
package hindi.keyboard.hindi.stickers.app.util;

import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;

import org.json.JSONObject;

public final class AppLifecycleLogger {

	public static void logAppOpened(String packageName, String appInstanceId){
		// Both ids are required; if either is null, nothing is logged.
		if(packageName != null && appInstanceId != null) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("session_id", appInstanceId);
				jsonObject.put("package_name", packageName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The event time is in whole seconds: the current milliseconds divided by 1000.
			EventTracker.getInstance().logEventAt("Application Screen",
					"Application Opened", "application_opened", jsonObject.toString(),
					System.currentTimeMillis()/1000, Constants.StepCount.THREE);
		}
	}

	/**
	 * Same as logAppOpened, differing only in the event name and action strings.
	 */
	public static void logAppClosed(String packageName, String appInstanceId){
		if(packageName != null && appInstanceId != null) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("session_id", appInstanceId);
				jsonObject.put("package_name", packageName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			EventTracker.getInstance().logEventAt("Application Screen",
					"Application Closed", "application_closed", jsonObject.toString(),
					System.currentTimeMillis()/1000, Constants.StepCount.THREE);
		}
	}


}
