/*
 * Screen that hosts a StatCardVertical showing the user's expression stats, with a toolbar back
 * button that acts like system back. The view's login, edit-profile and sync taps each open the
 * matching activity. If the screen was opened with isFromKeyboard, destroying it sends a broadcast
 * that asks to open the keyboard and carries the caller's field_id.
 */
package hindi.keyboard.hindi.stickers.app.stats;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.activities.BobbleBaseActivity;
import hindi.keyboard.hindi.stickers.app.activities.CloudLoginActivity;
import hindi.keyboard.hindi.stickers.app.activities.EditProfileActivity;
import hindi.keyboard.hindi.stickers.app.activities.SyncActivity;
import hindi.keyboard.hindi.stickers.app.listeners.ExpressionViewListener;
import hindi.keyboard.hindi.stickers.app.stats.Views.StatCardVertical;

import java.io.Serializable;

public class YearlyStatActivity extends BobbleBaseActivity {
    /**
     * Starts with no action or extras. onDestroy fills it in and sends it as the keyboard
     * broadcast.
     */
    private final Intent shareIntent = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yearly_stat);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        AppCompatImageButton backButton = findViewById(R.id.btn_back);
        backButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_back));
        backButton.setOnClickListener(v -> onBackClicked(v));
        toolbarTitle.setText(R.string.my_expression_stats);
        // Sets the activity title in addition to the toolbar TextView above.
        setTitle(R.string.my_expression_stats);
        StatCardVertical stat_fragment = findViewById(R.id.stat_fragment);
        // Kept so the anonymous listener can start activities from this screen.
        YearlyStatActivity activity = this;
        stat_fragment.setExpressionViewInterface(new ExpressionViewListener() {
            @Override
            public void onLoginTap() {
                Intent intent = new Intent(activity, CloudLoginActivity.class);
                activity.startActivity(intent);
            }

            @Override
            public void onEditProfileTap() {
                Intent intent = new Intent(activity, EditProfileActivity.class);
                // The settings value is cast to Serializable so that the putExtra(String,
                // Serializable) overload is chosen.
                intent.putExtra("cloudAccountId", (Serializable) BobbleApp.getInstance().getSettings().cloudAccountId().get());
                activity.startActivity(intent);
            }

            @Override
            public void onUserSyncTap() {
                Intent intent = new Intent(activity, SyncActivity.class);
                activity.startActivity(intent);
            }
        });

    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only screens launched with isFromKeyboard broadcast. The default false skips all others.
        if (getIntent() != null && getIntent().getBooleanExtra("isFromKeyboard", false)) {
            shareIntent.setAction("hindi.keyboard.hindi.stickers.app.Action.openKeyboard");
            if (getIntent() != null) {
                // field_id is -1 when the launching intent carried none.
                shareIntent.putExtra("field_id", getIntent().getIntExtra("field_id", -1));
            }
            sendBroadcast(shareIntent);
        }
    }
}
