/*
 * Shows a server-configured prompt bar with a text line, a logo and a call-to-action button. The
 * constructor inflates the prompt layout into this view, keeps the three child views and adds 8 dp
 * of padding on every side. setServerPrompt fills them from a ThemePrompts object: text and CTA
 * label in the current layout's language, plus colors and a line limit. The logo is fetched
 * asynchronously with Glide, and the prompt's impression trackers are logged only once the bitmap
 * has loaded. setCTAClickListener attaches the caller's handler to the CTA text.
 */
package hindi.keyboard.hindi.stickers.app.views.topViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages;
import hindi.keyboard.hindi.stickers.app.model.ImpressionTracker;
import hindi.keyboard.hindi.stickers.app.model.ThemePrompts;
import hindi.keyboard.hindi.stickers.app.roomDB.model.LayoutsModel;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;

import org.json.JSONException;

public final class ServerPromptView extends ConstraintLayout {
  private TextView textView;
  private AppCompatImageView iconView;
  private TextView ctaTextView;
  public ServerPromptView(Context context) {
    super(context);
    LayoutInflater.from(context).inflate(R.layout.prompt_server_controlled, this, true);
    View text = findViewById(R.id.text);
    this.textView = (TextView) text;
    View icon = findViewById(R.id.icon);
    this.iconView = (AppCompatImageView) icon;
    View ctaText = findViewById(R.id.cta_text);
    this.ctaTextView = (TextView) ctaText;
    // The same pixel value is used for all four sides, so the padding stays even on every screen
    // density.
    int padding = DisplayUtils2.dpToPx(8.0F, context);
    setPadding(padding, padding, padding, padding);
  }

  public final void setServerPrompt(ThemePrompts themePrompts) {
    ActiveLanguages activeLanguages = ActiveLanguages.getInstance();
    LayoutsModel layoutsModel = activeLanguages.getCurrentLayout();
    String activeLanguage = layoutsModel.getLanguageCode();

    // Only values from 1 to 3 are accepted; anything else falls back to 1. For example, 2 gives
    // two lines, while 0 or 5 gives a single line.
    int maxLines = 1;
    int textMaxLines = themePrompts.getTextMaxLines();
    if (1 <= textMaxLines && 3 >= textMaxLines) {
      maxLines = themePrompts.getTextMaxLines();
    }

    textView.setText(themePrompts.getTextBasedOnLanguage(activeLanguage));
    textView.setMaxLines(maxLines);
    textView.setTextColor(themePrompts.getNormalisedTextColor());
    setBackgroundColor(themePrompts.getNormalisedBackgroundColor());

    // The image request is made only when isActivityAlive accepts the context. Otherwise no
    // request is made and the icon is left unchanged.
    if (AppUtils.isActivityAlive(getContext())) {
        com.bumptech.glide.Glide.with(getContext()).asBitmap().load(themePrompts.getLogoURL()).into(new CustomTarget() {
        @Override
        public void onResourceReady(Object resource, Transition transition) {
          showBitmap((Bitmap) resource, transition);
        }

        // Trackers are logged before the bitmap is shown, so an impression is counted only when
        // the logo actually loads. An exception other than JSONException is rethrown, and then the
        // icon is not set.
        public void showBitmap(Bitmap resource, Transition transition) {
          try {
            ImpressionTracker.Companion.logMultiple(themePrompts.getImpressionTrackers(), null);
          } catch (Exception e) {
            // the tracker may throw an undeclared JSONException; anything else propagates
            if (!(e instanceof JSONException)) {
              throw e;
            }
            e.printStackTrace();
          }
          AppCompatImageView getIconView = getIconView(ServerPromptView.this);
          getIconView.setImageBitmap(resource);
        }

        @Override
        public void onLoadFailed(Drawable drawable) {
          // If the logo cannot be loaded, a bundled fallback drawable fills the icon, so the slot
          // is never left blank by a failed request.
          super.onLoadFailed(drawable);
          AppCompatImageView getIconView = getIconView(ServerPromptView.this);
          getIconView.setImageDrawable(ContextCompat.getDrawable(ServerPromptView.this.getContext(), R.drawable.ipl_theme_prompt));
        }

        @Override
        public void onLoadCleared(Drawable drawable) {

        }
      });
    }
    // The rounded white shape is tinted with the CTA background color through a SRC_OVER color
    // filter. If the drawable is null, the CTA gets no background.
    Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.white_background_radius_five);

    if (drawable != null) {
      drawable.setColorFilter(themePrompts.getNormalisedCTABackgroundColor(), PorterDuff.Mode.SRC_OVER);
    }

    ctaTextView.setBackground(drawable);
    ctaTextView.setTextColor(themePrompts.getNormalisedCTATextColor());
    ctaTextView.setText(themePrompts.getCTATextBasedOnLanguage(activeLanguage));
  }

  public final void setCTAClickListener(android.view.View.OnClickListener listener) {
    ctaTextView.setOnClickListener(listener);
  }

    /**
     * Static accessor that the anonymous Glide target uses to reach the private icon view.
     */
    public static final AppCompatImageView getIconView(ServerPromptView $this) {
    return $this.iconView;
  }
}
