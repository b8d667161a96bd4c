/*
 * Walks the user through enabling and then selecting this app's input method, then routes to the
 * next onboarding screen. onResume decides the stage. If the keyboard is not enabled, it opens the
 * system input-method settings and polls every 100 ms through checkEnabledRunnable. If it is
 * enabled but not the default, it shows the system picker and polls every 300 ms through
 * checkSelectedRunnable. If both hold, it calls navigateNext. The Handlers and Runnables are
 * created in onCreate, before any lifecycle callback posts or removes them, and
 * waitingForInputSettings carries state from openInputMethodSettings to the following onResume.
 */
package hindi.keyboard.hindi.stickers.app.growthapps

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatButton
import hindi.keyboard.hindi.stickers.app.BobbleApp
import hindi.keyboard.hindi.stickers.app.R
import hindi.keyboard.hindi.stickers.app.activities.BobbleBaseActivity
import hindi.keyboard.hindi.stickers.app.activities.KeyboardPersonalizationActivity
import hindi.keyboard.hindi.stickers.app.activities.MainActivity
import hindi.keyboard.hindi.stickers.app.activities.SelectKeyboardLanguageActivity
import hindi.keyboard.hindi.stickers.app.activities.SuccessEnableKeyboardCampaign
import hindi.keyboard.hindi.stickers.app.activities.others.KeyBoardBottomEducationActivity
import hindi.keyboard.hindi.stickers.app.util.AppStartupHelper
import hindi.keyboard.hindi.stickers.app.util.AppUtils
import hindi.keyboard.hindi.stickers.app.util.Constants
import hindi.keyboard.hindi.stickers.app.util.FileUtils2
import hindi.keyboard.hindi.stickers.app.util.KeyboardStatus
import hindi.keyboard.hindi.stickers.app.util.Logger
import hindi.keyboard.hindi.stickers.app.util.NotificationHelper
import hindi.keyboard.hindi.stickers.app.util.StringUtils2
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker
import hindi.keyboard.hindi.stickers.app.database.CharacterDao
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository
import hindi.keyboard.hindi.stickers.app.database.repository.FaceRepository
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences
import hindi.keyboard.hindi.stickers.app.prefs.StateMachinePrefs
import hindi.keyboard.hindi.stickers.app.prefs.UserPrefs
import java.io.File

class GrowthEducationV2 : BobbleBaseActivity() {
    private lateinit var bobblePrefs: AppPreferences
    private lateinit var context: Context
    private var isFromSplash = false
    private var countDownTimer: CountDownTimer? = null
    private lateinit var checkSelectedHandler: Handler
    private lateinit var checkEnabledHandler: Handler
    private lateinit var checkSelectedRunnable: Runnable
    private lateinit var checkEnabledRunnable: Runnable
    private lateinit var enableButton: AppCompatButton
    /**
     * Set once the settings screen is launched; the next onResume then finishes this activity if
     * the keyboard is still not enabled.
     */
    private var waitingForInputSettings = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.growth_education_v2)
        enableButton = findViewById(R.id.enable_button)
        context = this
        if (intent != null) {
            val source = intent.getStringExtra("source")
            // Only a launch whose source extra equals Notification, in any letter case, logs the
            // sticky-notification click. The stored notification id is embedded in the JSON-style
            // label and then reset to 0 and applied, so navigateNext later skips cancelling that
            // notification.
            if (StringUtils2.hasText(source) && source.equals("Notification", ignoreCase = true)) {
                val stateMachinePrefs = StateMachinePrefs.getInstance()
                val notificationId = stateMachinePrefs.enableKeyboardNotificationId
                val barcode = "{\"notification_id\":$notificationId}"
                // The timestamp is passed in whole seconds, e.g. 12,345 ms becomes 12.
                EventTracker.getInstance().logEventAt("notification", "acquisition", "clicked_enable_kb_sticky_notification", barcode, System.currentTimeMillis() / 1000, Constants.StepCount.THREE)
                StateMachinePrefs.getInstance().enableKeyboardNotificationId = 0L
                StateMachinePrefs.getInstance().apply()
            }
            isFromSplash = intent.getBooleanExtra("isFromSplash", false)
        }
        enableButton.setOnClickListener {
            // Clicks do nothing once the app is already the default input method; otherwise they
            // open the picker and start the selection poll.
            if (!isKeyboardSelected)
                onEnableClicked()
        }
        checkSelectedHandler = Handler()
        checkEnabledHandler = Handler()
        bobblePrefs = BobbleApp.getInstance().bobblePrefs
        // While the keyboard is not enabled this reschedules itself every 100 ms. Once it is
        // enabled, the poll stops and this activity is replaced by the education screen in a
        // fresh, cleared task.
        checkEnabledRunnable = Runnable {
            val isEnabled = try {
                this.isKeyboardEnabled
            } catch (e: Throwable) {
                checkEnabledHandler.postDelayed(checkEnabledRunnable, 100L)
                AppStartupHelper.flushPending(applicationContext)
                throw e
            }
            if (isEnabled) {
                checkEnabledHandler.removeCallbacks(checkEnabledRunnable)
                finish()
                val activityIntent = Intent(context, AppUtils.getEducationActivityClass(context))
                activityIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                // The original launch intent's isFromSplash extra is read again here rather than
                // taken from the field.
                activityIntent.putExtra("isFromSplash", intent.getBooleanExtra("isFromSplash", false))
                startActivity(activityIntent)
                EventTracker.getInstance().logEvent("keyboard education", "Keyboard Enabled", "keyboard_enabled", "")
            } else
                checkEnabledHandler.postDelayed(checkEnabledRunnable, 100L)
            AppStartupHelper.flushPending(applicationContext)
        }
        // The finally block runs even when the check or navigateNext throws. If selection was
        // already seen, it logs and stops the poll; otherwise it reschedules in 300 ms, so a
        // throwing check does not end polling.
        checkSelectedRunnable = Runnable {
            var isFinished = false
            try {
                if (this.isKeyboardSelected) {
                    isFinished = true
                    navigateNext()
                }
            } finally {
                if (isFinished) {
                    EventTracker.getInstance().logEvent("keyboard education", "Keyboard Selected", "keyboard_selected", "")
                    checkSelectedHandler.removeCallbacks(checkSelectedRunnable)
                } else
                    checkSelectedHandler.postDelayed(checkSelectedRunnable, 300L)
            }
        }
    }

    /**
     * Plays the downloaded selectKB audio when its stored path is non-empty and the file exists,
     * otherwise the bundled raw clip. The prepared listener is then attached to the shared player
     * so the clip's duration gets logged.
     */
    private fun playSelectKbVideo() {
        val selectKbUrl = GrowthPrefs.getInstance().getPref("selectKB")
        val audioFile = File(selectKbUrl)
        if (StringUtils2.hasText(selectKbUrl) && audioFile.exists())
            AudioPlayer.getInstance().playUri(selectKbUrl, this)
        else
            AudioPlayer.getInstance().playRawResource(R.raw.select_kb, this)
        AudioPlayer.getInstance().player.setOnPreparedListener(SelectKbPreparedListener())
    }

    /**
     * Only the selection poll and the picker timer stop here. The enable poll keeps running while
     * the system settings screen covers this activity; it ends when it sees the keyboard enabled
     * or in onDestroy.
     */
    override fun onPause() {
        checkSelectedHandler.removeCallbacks(checkSelectedRunnable)
        countDownTimer?.cancel()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // This check comes first, so returning from settings without enabling ends the activity
        // instead of reopening settings.
        if (waitingForInputSettings && !isKeyboardEnabled) {
            finish()
            return
        }

        if (!isKeyboardEnabled) {
            startEnableCheck()
            return
        }
        if (isKeyboardEnabled && !isKeyboardSelected) {
            OnboardingAnalytics.logKbEnableScreenLanded()
            val growthPrefs = GrowthPrefs.getInstance()
            if (growthPrefs.isAudioSwitchOn)
                playSelectKbVideo()
            else
                OnboardingAnalytics.logAudioPlayed(
                    "selectKB",
                    0,
                    false,
                    "kb_enable_screen"
                )
            // A 100 ms one-shot timer that shows the system picker only once this window has
            // focus. Without focus it restarts itself, retrying every 100 ms until focus arrives
            // or onPause cancels it.
            countDownTimer = object : CountDownTimer(100L, 100L) {
                override fun onFinish() {
                    if (hasWindowFocus()) {
                        val imm = applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm?.showInputMethodPicker()
                        countDownTimer!!.cancel()
                    } else if (countDownTimer != null)
                        countDownTimer!!.start()
                }

                override fun onTick(millisUntilFinished: Long) {}
            }
            countDownTimer?.start()
            checkSelectedHandler.postDelayed(checkSelectedRunnable, 300L)
        }
        if (isKeyboardEnabled && isKeyboardSelected)
            navigateNext()
        AppStartupHelper.flushPending(applicationContext)
    }

    override fun onStop() {
        checkSelectedHandler.removeCallbacks(checkSelectedRunnable)
        super.onStop()
    }

    override fun onDestroy() {
        checkSelectedHandler.removeCallbacks(checkSelectedRunnable)
        checkEnabledHandler.removeCallbacks(checkEnabledRunnable)
        super.onDestroy()
    }

    /**
     * The first enable check runs 200 ms after settings is requested, then repeats itself at 100
     * ms intervals.
     */
    private fun startEnableCheck() {
        checkEnabledHandler.postDelayed(checkEnabledRunnable, 200L)
        openInputMethodSettings()
    }

    private fun onEnableClicked() {
        bobblePrefs.enableClickedPref.set(true)
        showKeyboardPicker()
        checkSelectedHandler.postDelayed(checkSelectedRunnable, 300L)
    }

    private fun showKeyboardPicker() {
        val imeManager = applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imeManager?.showInputMethodPicker()
    }

    /**
     * Opens the system input-method settings in a new, cleared task when some activity can handle
     * the intent, and records the wait for the next onResume. With no handler, this screen simply
     * finishes.
     */
    private fun openInputMethodSettings() {
        val activityIntent = Intent("android.settings.INPUT_METHOD_SETTINGS")
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)

        if (AppUtils.canHandleIntent(activityIntent, applicationContext)) {
            // Mark that we're waiting for InputMethodSettings to return
            waitingForInputSettings = true

            startActivity(activityIntent)
            showBottomEducation()
        } else {
                finish()
        }
    }

    /**
     * Launches the bottom education screen 500 ms after settings opens, only when that preference
     * is on and the activity resolves. NO_HISTORY keeps it from staying in the back stack once the
     * user leaves it.
     */
    private fun showBottomEducation() {
        if (!bobblePrefs.bottomEducationEnabled().get())
            return
        Handler(Looper.getMainLooper()).postDelayed({
            val intent = Intent(applicationContext, KeyBoardBottomEducationActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            if (intent.resolveActivity(packageManager) != null)
                startActivity(intent)
        }, 500L)
    }

    /**
     * Chooses the screen that follows once the keyboard is enabled and selected, first cancelling
     * the state-machine notification when a non-zero id is still stored.
     */
    private fun navigateNext() {
        val prefs = StateMachinePrefs.getInstance()
        val notificationId = prefs.enableKeyboardNotificationId
        if (notificationId != 0L)
            NotificationHelper.cancelStateMachineNotification(context)

        // hasDP becomes true at the first non-deleted character of category 1, newest first, whose
        // face exists and whose thumbnail name resolves to an existing drawable. Characters with
        // no face or no thumbnail are skipped.
        var hasDP = false
        for (aCharacterList in CharacterRepository.getDao().queryBuilder().where(CharacterDao.Properties.IsDeleted.eq(false)).where(CharacterDao.Properties.CharacterCategoryId.eq(1L)).orderDesc(CharacterDao.Properties.CreatedAt).list()) {
            val faceId = aCharacterList.faceId
            val face = FaceRepository.findById(faceId)
            if (face == null)
                continue
            val dpFilename = face.thumbnailUrl
            if (dpFilename != null)
                if (FileUtils2.drawableExists(context, dpFilename)) {
                    hasDP = true
                    break
                }
        }
        // Both branches route the same way: personalization first when it is not done. Next comes
        // language selection or MainActivity when there is no campaign text and no pending cloud
        // sync. Otherwise the campaign success screen opens with the stored url and text. The
        // branches differ only in the extras and flags used for MainActivity and in when finish is
        // called.
        if (hasDP) {
            Logger.log("DEBUGGING VIEW : OPENING MAIN ACTIVITY")
            // Returns right after its own finish, so the shared finish at the end is skipped on
            // this path.
            if (!bobblePrefs.personalizationDone().get()) {
                val activityIntent = Intent(context, KeyboardPersonalizationActivity::class.java)
                activityIntent.putExtra("isFromSplash", isFromSplash)
                startActivity(activityIntent)
                finish()
                return
            }
            val campaignActivityText = bobblePrefs.campaignText().get()
            if (campaignActivityText.isEmpty() && !AppUtils.isCloudSyncPending()) {
                val userPrefs = UserPrefs.getInstance()
                if (!userPrefs.isKeyboardLayoutsSelected) {
                    val activityIntent = Intent(context, SelectKeyboardLanguageActivity::class.java)
                    activityIntent.putExtra("isFromSplash", isFromSplash)
                    startActivity(activityIntent)
                } else {
                    val activityIntent = Intent(context, MainActivity::class.java)
                    activityIntent.putExtra("landing", "sticker")
                    activityIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(activityIntent)
                }
            } else {
                val activityIntent = Intent(context, SuccessEnableKeyboardCampaign::class.java)
                activityIntent.putExtra("url", bobblePrefs.campaignUrl().get())
                activityIntent.putExtra("text", bobblePrefs.campaignText().get())
                activityIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(activityIntent)
            }
        } else {
            if (!bobblePrefs.personalizationDone().get()) {
                val activityIntent = Intent(context, KeyboardPersonalizationActivity::class.java)
                activityIntent.putExtra("isFromSplash", isFromSplash)
                startActivity(activityIntent)
                finish()
                return
            }
            val campaignActivityText = bobblePrefs.campaignText().get()
            if (campaignActivityText.isEmpty() && !AppUtils.isCloudSyncPending()) {
                val userPrefs = UserPrefs.getInstance()
                if (!userPrefs.isKeyboardLayoutsSelected) {
                    val activityIntent = Intent(context, SelectKeyboardLanguageActivity::class.java)
                    activityIntent.putExtra("isFromSplash", isFromSplash)
                    startActivity(activityIntent)
                    finish()
                } else {
                    Logger.log("DEBUGGING VIEW : OPENING KB EDUCATION ACTIVITY")
                    startActivity(Intent(this, MainActivity::class.java))
                    finish()
                }
            } else {
                val activityIntent = Intent(context, SuccessEnableKeyboardCampaign::class.java)
                activityIntent.putExtra("url", bobblePrefs.campaignUrl().get())
                activityIntent.putExtra("text", bobblePrefs.campaignText().get())
                activityIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(activityIntent)
            }
        }
        // Every path that does not return early closes this activity here.
        finish()
    }

    /**
     * True when any enabled input method's service name matches this app's IME service class,
     * ignoring case; a null list counts as not enabled.
     */
    private val isKeyboardEnabled: Boolean
        get() {
            val enabled = enabledInputMethods
            if (enabled != null) {
                val enabledCount = enabled.size
                for (i in 0 until enabledCount)
                    if (enabled[i]?.serviceName.equals("hindi.keyboard.hindi.stickers.app.services.BrireRa", ignoreCase = true))
                        return true
            }
            return false
        }

    /**
     * Delegates to KeyboardStatus to test whether this app is the current default input method.
     */
    private val isKeyboardSelected: Boolean
        get() = KeyboardStatus.isBobbleDefaultIme(this)

    private val enabledInputMethods: List<InputMethodInfo>?
        get() {
            val imeManager = applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            return imeManager.enabledInputMethodList
        }

    private class SelectKbPreparedListener : MediaPlayer.OnPreparedListener {
        override fun onPrepared(mp: MediaPlayer?) {
            // mp is asserted non-null, and its duration in milliseconds is logged with the audio
            // marked as played.
            val duration = mp?.duration!!
            OnboardingAnalytics.logAudioPlayed(
                "selectKB",
                duration,
                true,
                "kb_enable_screen"
            )
        }
    }
}
