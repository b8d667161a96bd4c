/*
 * Handles launches from Messenger. If the app has been opened before, it reads an optional sticker
 * pack id from the Messenger thread metadata, increments a Messenger open counter and starts
 * MainActivity; otherwise it hands off to SplashActivity and finishes. After starting MainActivity
 * it stays alive, listening on the EventBus from onStart to onDestroy. A UriPosition event replies
 * to Messenger with that image and its id in the metadata, and an ActivityFinishEvent with enabled
 * set closes the activity.
 */
package hindi.keyboard.hindi.stickers.app.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.facebook.messenger.MessengerThreadParams;
import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics2.ActivityFinishEvent;
import hindi.keyboard.hindi.stickers.app.analytics2.UriPosition;
import hindi.keyboard.hindi.stickers.app.ui.splash.SplashActivity;
import hindi.keyboard.hindi.stickers.app.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles launches from Messenger and forwards them to MainActivity.
 */
public class MessengerSplashActivity extends Activity {

	private final static String TAG = "MessengerSplashActivity";
	private Context context;
	private Intent launchIntent;
	private AppPreferences appPreferences;
	/**
	 * 0 means no pack id was found, so launchMainActivity adds no landing extras.
	 */
	private long stickerPackId = 0L;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash);
		context = this;
		appPreferences = BobbleApp.getInstance().getSettings();

		// An open count of 0 sends the launch to SplashActivity instead.
		if((int) appPreferences.appOpenCount().get()
				> 0) {
			handleMessengerIntent();
		} else {
			Intent launchIntent = new Intent(this, SplashActivity.class);
			startActivity(launchIntent);
			finish();
			// Called after finish, with 0 for both animations, so the handoff has no exit or entry
			// animation.
			overridePendingTransition(0, 0);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The catch absorbs registration failures, such as registering again on a later onStart.
		try {
			de.greenrobot.event.EventBus.getDefault().register(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			de.greenrobot.event.EventBus.getDefault().unregister(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void handleMessengerIntent() {
		Log.d(TAG, "afterViewCreated Called For MessengerSplashActivity");

		launchIntent = getIntent();
		// Metadata is read only for ACTION_PICK launches; any exception here, such as from
		// malformed JSON, is caught and leaves stickerPackId at 0.
		if (launchIntent != null && android.content.Intent.ACTION_PICK.equals(launchIntent.getAction())) {
			try {
				MessengerThreadParams threadParams = MessengerUtils.getMessengerThreadParamsForIntent
						(launchIntent);
				String metadata = threadParams.metadata;
				JSONObject jsonObject = new JSONObject(metadata);
				if (jsonObject.has("stickerPackID")) {
					stickerPackId = jsonObject.getLong("stickerPackID");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Incremented on every launch routed here, whether or not metadata was found.
		appPreferences.messengerOpenCount().put((int) appPreferences.messengerOpenCount().get()
				+ 1);

		launchMainActivity();
		EventTracker.getInstance().logEventAt("Splash screen", "App Launch Messenger",
				"splash_launch_messenger", "", System
				.currentTimeMillis() / 1000L, Constants.StepCount.THREE);

	}

	void launchMainActivity() {
		Intent launchIntent = new Intent(this, MainActivity.class);
		// The flag and, when a pack id exists, landing "sticker" with "id" are passed to
		// MainActivity; this activity is not finished here.
		launchIntent.putExtra("respondToMessenger", true);
		if (stickerPackId != 0) {
			launchIntent.putExtra("landing", "sticker");
			launchIntent.putExtra("id", stickerPackId);
		}

		startActivity(launchIntent);
	}

	public void onEventMainThread(final UriPosition uriPosition) {
		// Unregisters at once, so only the first UriPosition is answered; the later unregister in
		// onDestroy runs inside a try/catch.
		de.greenrobot.event.EventBus.getDefault().unregister(this);
		Uri uri = uriPosition.uri;
		long stickerId = uriPosition.position;

		if (uri != null) {
			JSONObject jsonObject = new JSONObject();
			try {
				// The event's position is sent back under stickerPackID, the same key
				// handleMessengerIntent reads from the metadata on a later launch.
				jsonObject.put("stickerPackID", stickerId);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			ShareToMessengerParams shareToMessengerParams =
					ShareToMessengerParams.newBuilder(uri, "image/*")
							.setMetaData(jsonObject.toString())
							.build();
			// Returns the image and its metadata to Messenger; a null uri just finishes without
			// replying.
			MessengerUtils.finishShareToMessenger(this, shareToMessengerParams);
		} else {
			finish();
		}
	}

	public void onEventMainThread(final ActivityFinishEvent event) {
		if (event.enabled) {
			finish();
		}
	}
}
