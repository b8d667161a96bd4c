/*
 * Shows a popup in one of two layouts, picked by AppUtils.isGrowthEducationEnabled(), and finishes
 * its host activity when dismissed. Without growth education it shows a title filled with the app
 * name and a security GIF scaled to the device width, and a tap on the container closes the
 * activity. With growth education it turns a switch image on after one second. If the audio
 * preference is on, it also plays an enable-keyboard clip followed by a data-security clip, and
 * touching the speaker icon toggles that preference and closes the activity.
 */
package hindi.keyboard.hindi.stickers.app.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.growthapps.AudioPlayer;
import hindi.keyboard.hindi.stickers.app.growthapps.GrowthPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.KeyboardPref;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import java.io.File;

public class SecurityWarningFragment extends Fragment {

    private AppCompatImageButton soundIcon = null;
    /**
     * Becomes true when the audio preference is off at creation or when the user switches audio
     * off. Nothing in this class resets it to false.
     */
    public boolean soundOff = false;
    /**
     * Kept so that toggleSound can hide the view and the audio calls can take a context from it.
     */
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        boolean isGrowthEducationEnabled = AppUtils.isGrowthEducationEnabled();
        int layout = isGrowthEducationEnabled ? R.layout.enable_language_toast_popup : R.layout.enable_bobble_toast_popup;
        // Inflated with no parent, so layout params on the XML root are not applied.
        rootView = inflater.inflate(layout, null);
        if (!isGrowthEducationEnabled){
            TextView bobbleTitle = rootView.findViewById(R.id.bobbleTitle);
            bobbleTitle.setText(getResources().getString(R.string.bobble_ai_keyboard_is_safe_amp_secure, getResources().getString(R.string.app_name)));

            rootView.findViewById(R.id.container).setOnClickListener(this::onContainerClick);
        } else {
            AppCompatImageButton switchButton = rootView.findViewById(R.id.switch_button);
            // The Handler posts to the thread that built the view, so the switch turns on one
            // second after onCreateView runs.
            new Handler().postDelayed(()->showSwitchOn(switchButton), 1000);
        }
        if(!(GrowthPrefs.getInstance().isAudioSwitchOn())){
            soundOff=true;
        }
        setupViews(rootView);
        return rootView;
    }

    private void onContainerClick(View view) {
        finishActivity();
    }

    private static void showSwitchOn(AppCompatImageButton switchButton) {
        switchButton.setImageResource(R.drawable.switch_on);
    }

    private void initViews(View rootview){
        soundIcon = rootview.findViewById(R.id.soundIcon);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupViews(View view){
        // Re-reads the same flag as onCreateView, so the branch taken matches the inflated layout.
        if (!AppUtils.isGrowthEducationEnabled()) {
            AppCompatImageView imageView = view.findViewById(R.id.animationView);
            // Glide starts only for a live activity, so nothing loads into a finished host.
            if (AppUtils.isActivityAlive(getActivity())) {
                com.bumptech.glide.Glide.with(getActivity())
                        .asGif()
                        .load(Integer.valueOf(R.drawable.bobble_security))
                        .placeholder(R.drawable.color_selector_drawable)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                        .into(imageView);
            }
            int deviceWidth = KeyboardPref.getInstance().getDeviceWidth();
            // The image height is kept at 246/1080 of the device width. For example, a width of
            // 720 gives (720 * 246) / 1080 = 164 with integer division.
            int heightInPressRelease = (deviceWidth * 246) / 1080;
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            param.width = deviceWidth;
            param.height = heightInPressRelease;
            imageView.setLayoutParams(param);
        } else {
            initViews(view);
            soundIcon.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        toggleSound();

                    // Returning false leaves the event unconsumed; the toggle runs only on
                    // ACTION_DOWN, so once per press.
                    return false;
                }
            });
            playEnableSound();
        }
    }

    /**
     * Both branches end by finishing the activity. One press either mutes the audio and hides the
     * view, or turns the preference on, and then closes the screen. Turning audio on does not
     * start playback here.
     */
    private void toggleSound() {
        if (GrowthPrefs.getInstance().isAudioSwitchOn()) {
            soundIcon.setImageResource(R.drawable.ic_speaker_off);
            AudioPlayer.getInstance().stop();
            GrowthPrefs.getInstance().setAudioSwitch(false);
            rootView.setVisibility(View.GONE);
            soundOff = true;
        } else {
            soundIcon.setImageResource(R.drawable.speaker);
            GrowthPrefs.getInstance().setAudioSwitch(true);
        }
        finishActivity();
    }

    private void playEnableSound() {
        if (GrowthPrefs.getInstance().isAudioSwitchOn()) {
            soundIcon.setImageResource(R.drawable.speaker);
            // A stored path is played only when it is non-empty and the file exists; otherwise the
            // bundled raw clip is used. playSecurityWarning follows the same fallback rule.
            String enableKeyboardAudioSource = GrowthPrefs.getInstance().getPref("enableKB");
            File enableKeyboardAudioFile = new File(enableKeyboardAudioSource);
            if (StringUtils2.isNotEmpty(enableKeyboardAudioSource) && enableKeyboardAudioFile.exists()) {
                AudioPlayer.getInstance().playUri(enableKeyboardAudioSource,rootView.getContext());
            } else {
                AudioPlayer.getInstance().playRawResource(R.raw.enable_kb,rootView.getContext());
            }
            // The security warning plays once the enable prompt has finished
            AudioPlayer.getInstance().setOnCompletionListener(this::playSecurityWarning);
        } else {
            soundIcon.setImageResource(R.drawable.ic_speaker_off);
        }
    }

    private void playSecurityWarning(MediaPlayer mediaPlayer) {
        String dataSecurityWarningSource = GrowthPrefs.getInstance().getPref("dataSecurityWarning");
        File dataSecurityWarningFile = new File(dataSecurityWarningSource);
        if (StringUtils2.isNotEmpty(dataSecurityWarningSource) && dataSecurityWarningFile.exists()) {
            AudioPlayer.getInstance().playUri(dataSecurityWarningSource,rootView.getContext());
        } else {
            AudioPlayer.getInstance().playRawResource(R.raw.data_security_warning,rootView.getContext());
        }
    }

    public void finishActivity() {
        if(isAdded() && (getActivity() != null)){
            getActivity().finish();
        }
    }
}
