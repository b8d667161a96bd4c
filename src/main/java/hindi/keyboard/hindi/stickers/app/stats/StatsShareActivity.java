package hindi.keyboard.hindi.stickers.app.stats;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.activities.BobbleBaseActivity;
import hindi.keyboard.hindi.stickers.app.services.BrireRa;

/**
 * Shares a typing-stats card: shows the screenshot the card saved ("screenshot.png" extra, a file
 * path) with its "share_text", and the apps that take images; the chosen app gets both.
 */
public class StatsShareActivity extends BobbleBaseActivity implements ShareTargetListener {

    private String screenshotPath;
    private String shareText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stats_share);
        screenshotPath = getIntent().getStringExtra("screenshot.png");
        shareText = getIntent().getStringExtra("share_text");

        ImageView screenshotView = findViewById(R.id.statsShareImage);
        // Without a path the image view stays empty while the text view still shows share_text;
        // BitmapFactory.decodeFile gives null for a file it cannot decode, which also leaves the
        // image empty.
        if (screenshotPath != null) {
            screenshotView.setImageBitmap(BitmapFactory.decodeFile(screenshotPath));
        }
        TextView textView = findViewById(R.id.statsShareText);
        textView.setText(shareText);

        RecyclerView targets = findViewById(R.id.statsShareTargets);
        targets.setLayoutManager(new GridLayoutManager(this, 4));
        targets.setAdapter(new ShareTargetAdapter(this, this, "image/*"));
    }

    @Override
    public void onShareTargetSelected(ActivityInfo activityInfo) {
        // With no screenshot a tap does nothing and the screen stays open.
        if (screenshotPath == null) {
            return;
        }
        // The authority must match the app's declared FileProvider and the file must lie under one
        // of its configured paths, otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, "hindi.keyboard.hindi.stickers.app.fileprovider", new File(screenshotPath));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        // The read grant lets the receiving app open the content uri without any storage
        // permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // An explicit component sends straight to the chosen app, with no system chooser in
        // between.
        intent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
        startActivity(intent);
        // Logged only after the target activity has been started, with the current package name
        // from BrireRa, just before the screen closes.
        StatsAnalytics.logStoryShared(getIntent().getStringExtra("card_type"), getIntent().getStringExtra("story_type"), BrireRa.currentPackageName);
        finish();
    }
}
