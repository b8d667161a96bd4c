/*
 * Compound view pairing a CircularProgressBar with an emoji TextView from item_emoji_progress.
 * Every public method forwards to one of the two child views, which initViews looks up in each
 * constructor before any setter can run.
 */
package hindi.keyboard.hindi.stickers.app.stats.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.custom.CircularProgressBar;

public class ItemEmojiProgress extends ConstraintLayout {
    private Context context;
    private CircularProgressBar progressBar;
    private TextView emojiTextView;

    public ItemEmojiProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public ItemEmojiProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.item_emoji_progress, this);
        progressBar = view.findViewById(R.id.circularProgressBar);
        emojiTextView = view.findViewById(R.id.emoji_textview);
    }

    /**
     * Takes a View visibility constant and affects only the progress bar; the emoji stays as it
     * is.
     */
    public void setProgressVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }

    public void setProgress(int value) {
        progressBar.setProgress(value);
    }

    public void setEmoji(String emoji) {
        emojiTextView.setText(emoji);
    }

    /**
     * TextView.setTextSize(float) reads the value as scaled pixels, while getTextSize returns
     * pixels. So after setEmojiSize(20) on a screen with scaled density 2, getEmojiSize returns
     * 40.
     */
    public void setEmojiSize(float size) {
        emojiTextView.setTextSize(size);
    }

    public float getEmojiSize() {
        return emojiTextView.getTextSize();
    }

    /**
     * The background pair maps to the bar's background width and the foreground pair to its
     * progress width; values pass through unchanged.
     */
    public void setProgressBackgroundBarWidth(float width) {
        progressBar.setBackgroundProgressBarWidth(width);
    }

    public float getProgressBarBackgroundWidth() {
        return progressBar.getBackgroundProgressBarWidth();
    }

    public void setProgressForegroundBarWidth(float width) {
        progressBar.setProgressBarWidth(width);
    }

    public float getProgressBarForegroundWidth() {
        return progressBar.getProgressBarWidth();
    }
}
