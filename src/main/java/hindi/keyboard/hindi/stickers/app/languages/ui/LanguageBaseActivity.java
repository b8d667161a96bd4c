/*
 * Hosts a single LanguageBaseFragment in the shared fragment-host layout.
 */
package hindi.keyboard.hindi.stickers.app.languages.ui;

import android.os.Bundle;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.activities.BobbleBaseActivity;

/**
 * The keyboard languages screen: LanguageBaseFragment, where languages are added, downloaded and
 * switched.
 */
public class LanguageBaseActivity extends BobbleBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        // Only on first creation: after recreation the fragment manager restores the fragment it
        // already holds, and replacing it again would discard that fragment's state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentHostContainer, new LanguageBaseFragment()).commit();
        }
    }
}
