/*
 * Shows a campaign welcome screen after the keyboard is enabled, and logs a campaign event when it
 * opens and another when the start button is tapped. The screen has a background image and
 * HTML-styled text, and the intent extras "url" and "text" can replace them. The start button
 * hides the soft keyboard and then picks the next screen. It opens the main screen if any
 * non-deleted character in category 1 has a bundled head drawable. Otherwise it opens the sync
 * screen, unless the stored last cloud sync time is exactly 0.
 */
package hindi.keyboard.hindi.stickers.app.activities

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import hindi.keyboard.hindi.stickers.app.BobbleApp
import hindi.keyboard.hindi.stickers.app.R
import hindi.keyboard.hindi.stickers.app.analytics3.CampaignEvents
import hindi.keyboard.hindi.stickers.app.database.CharacterDao
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository
import hindi.keyboard.hindi.stickers.app.database.repository.FaceRepository
import hindi.keyboard.hindi.stickers.app.util.FileUtils2
import hindi.keyboard.hindi.stickers.app.util.StringUtils2
import hindi.keyboard.hindi.stickers.app.util.UtmParams

class SuccessEnableKeyboardCampaign : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_success_enable_keyboard_campaign)
        CampaignEvents.logCampaignOnboardingDone(UtmParams.getUtmCampaign())
        // The bundled welcome drawable is the placeholder shown until the image from the "url"
        // extra loads.
        Glide.with(this).load(intent.getStringExtra("url"))
                .apply(RequestOptions().placeholder(ContextCompat.getDrawable(this, R.drawable.keyboard_welcome_screen)))
                .into(findViewById<ImageView>(R.id.ivLandingCampaignBg))
        var text = "<div><div style=\"color:#FF0000;\">Welcome to</div><div style=\"color:#00B9B7;\">Fernhill Keys</div><div>"
        val textExtra = intent.getStringExtra("text")
        // The default HTML is replaced only when StringUtils2 reports the "text" extra as
        // non-empty, and the non-null assertion relies on that check.
        if (StringUtils2.isNotEmpty(textExtra)) {
            text = textExtra!!
        }

        findViewById<TextView>(R.id.btnStartNow).setOnClickListener {
            // Any failure here is swallowed, including currentFocus being null when no view has
            // focus, so the tap still logs and routes.
            try {
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
            } catch (e: Exception) {
            }
            CampaignEvents.logCampaignOnboardingGetStartedTapped(UtmParams.getUtmCampaign())
            routeToNextScreen()
        }

        val textView = findViewById<TextView>(R.id.tvandingCampaignText)

        // FROM_HTML_MODE_COMPACT needs API 24 (N), so older devices use the single-argument
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.text = (Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT))
        } else {
            textView.text = (Html.fromHtml(text))
        }
    }

    private fun routeToNextScreen() {
        var bobbleHeadPresent = false

        // check if a character head in db is also present in drawables
        val characterDao = CharacterRepository.getDao()
        // Non-deleted category-1 characters come back by descending priority, and the loop below
        // stops at the first one whose face has a head drawable.
        val characters = characterDao!!.queryBuilder().where(CharacterDao.Properties.IsDeleted.eq(false))
                .where(CharacterDao.Properties.CharacterCategoryId.eq(1L)).orderDesc(CharacterDao.Properties.Priority).list()
        for (character in characters) {
            // A character whose face record is not found is skipped, so it does not end the scan.
            val face = FaceRepository.findById(character.faceId!!) ?: continue

            val drawableBobbleResourceName = S2HeadCreator.getHeadPath(face)
            if (!drawableBobbleResourceName.isNullOrBlank() && FileUtils2.drawableExists(this, S2HeadCreator.getHeadPath(face))) {
                bobbleHeadPresent = true
                break
            }
        }

        if (bobbleHeadPresent) {
            val intent = Intent(this, MainActivity::class.java)
            // NEW_TASK together with CLEAR_TASK empties the existing task, so Back from the main
            // screen does not return here.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        } else {
            val bobbleApp = BobbleApp.getInstance()
            val settings = bobbleApp.bobblePrefs
            val key = settings.lastCloudSyncTime()
            // Worked cases: a stored value of 0 opens the main screen, while null or any other
            // value, such as a real timestamp, opens the sync screen.
            val ssyncrecoverState = key.get() as Long?
            if (ssyncrecoverState == null || ssyncrecoverState != 0L) {
                openSyncScreen()
            } else {
                val intent = Intent(this, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
            }
        }
        // This runs after either branch. In the sync path it is the only thing that removes this
        // screen, because that intent sets no clear-task flags.
        finish()
    }

    private fun openSyncScreen() {
        val intent = Intent(this, SyncActivity::class.java)
        // SyncActivity is started on top of the current task with isFromSplash set to true.
        intent.putExtra("isFromSplash", true)
        startActivity(intent)
    }
}
