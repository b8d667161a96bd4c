/*
 * Hosts ThemeFragment in a plain container layout and adds no behaviour of its own.
 */
package hindi.keyboard.hindi.stickers.app.activities;

import android.os.Bundle;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.fragment.ThemeFragment;

/**
 * The keyboard themes on their own screen, as the keyboard's themes shortcut opens them.
 */
public class ThemeActivity extends BobbleBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        // After a recreation the fragment manager restores the fragment itself; adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentHostContainer, new ThemeFragment()).commit();
        }
    }
}
