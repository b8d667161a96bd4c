/*
 * Shows the language picker view, listens for its two events, and routes onward once languages are
 * chosen. The "isFromSplash" extra picks the next screen and is passed on so that screen sees the
 * same value.
 */
package hindi.keyboard.hindi.stickers.app.activities;

import android.content.Intent;
import android.os.Bundle;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.languages.ui.LanguageBaseActivity;
import hindi.keyboard.hindi.stickers.app.onboarding.OnboardingLanguageSelectionView;
import hindi.keyboard.hindi.stickers.app.prefs.UserPrefs;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;

/**
 * Onboarding step where the user picks the keyboard's languages (OnboardingLanguageSelectionView).
 * Once they are saved: from the splash the keyboard education comes next, otherwise the app.
 */
public class SelectKeyboardLanguageActivity extends BobbleBaseActivity implements OnboardingLanguageSelectionView.OnboardingListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_keyboard_language);
        OnboardingLanguageSelectionView selectionView = findViewById(R.id.keyboardLanguageSelection);
        selectionView.setPackageName(getPackageName());
        selectionView.setListener(this);
    }

    @Override
    public void onLanguagesSelected() {
        // The flag is set and applied before the next screen starts.
        UserPrefs.getInstance().setKeyboardLayoutsSelected(true);
        UserPrefs.getInstance().apply();
        // The extra defaults to false, so without it the user lands in MainActivity.
        boolean fromSplash = getIntent().getBooleanExtra("isFromSplash", false);
        Intent intent = fromSplash
                ? new Intent(this, AppUtils.getEducationActivityClass(this))
                : new Intent(this, MainActivity.class);
        intent.putExtra("isFromSplash", fromSplash);
        startActivity(intent);
        // finish drops this screen so back from the next screen does not return to language
        // choice.
        finish();
    }

    @Override
    public void onAddLanguages() {
        // This screen is not finished here, so back from the language list returns to it.
        startActivity(new Intent(this, LanguageBaseActivity.class));
    }
}
