/*
 * Fills a prompt row with a text and a logo. The text is chosen by the language code of the
 * current active layout, capped at one to three lines, and shown in the prompt's text and
 * background colours. Both constructors inflate the layout and keep references to the text and
 * image views, which setSelectionPromptDetails and getImageView depend on. The logo is loaded
 * through Glide, and impressions are logged only after it has been set on the image view.
 */
package hindi.keyboard.hindi.stickers.app.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import kotlin.jvm.internal.Intrinsics;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages;
import hindi.keyboard.hindi.stickers.app.model.SelectionPromptDetails;
import hindi.keyboard.hindi.stickers.app.roomDB.model.LayoutsModel;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;

public final class SelectionPromptView
        extends ConstraintLayout {
    private TextView textView;
    private AppCompatImageView imageView;

    /**
     * Reads the language code afresh on each call, so calling again after the layout changes
     * updates the text.
     */
    public final void setSelectionPromptDetails(final SelectionPromptDetails selectionPrompt) {
        Intrinsics.checkParameterIsNotNull(selectionPrompt, "selectionPrompt");
        ActiveLanguages activeLanguages = ActiveLanguages.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(activeLanguages, "ActiveLanguagesHolder.getInstance()");
        LayoutsModel currentLayout = activeLanguages.getCurrentLayout();
        Intrinsics.checkExpressionValueIsNotNull(currentLayout, "ActiveLanguagesHolder.ge\u2026nce().currentActiveLayout");
        String languageCode = currentLayout.getLanguageCode();
        // Only 1 to 3 lines are honoured; anything else falls back to a single line.
        int maxLineCount = 1;
        if (1 <= selectionPrompt.maxTextLines && 3 >= selectionPrompt.maxTextLines) {
            maxLineCount = selectionPrompt.maxTextLines;
        }

        TextView textField = this.textView;
        // textView is set by initViews during construction; if it is still null, this throws
        // instead of going on.
        if (this.textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("text");
        }

        TextView text = textField;
        text.setText(selectionPrompt.getTextBasedOnLanguage(languageCode));
        text.setMaxLines(maxLineCount);
        text.setTextColor(selectionPrompt.getNormalisedTextColor());
        this.setBackgroundColor(selectionPrompt.getNormalisedBackgroundColor());
        // The logo request starts only when AppUtils.isActivityAlive accepts the context;
        // otherwise the text and colours are set, but no logo loads and no impressions are logged.
        if (AppUtils.isActivityAlive(this.getContext())) {
            Glide.with(this.getContext()).load(selectionPrompt.logoURL).into(new SimpleTarget() {
                public void onResourceReady(Object resource, Transition transition) {
                    // The loaded resource is cast to Drawable before it is shown.
                    this.showLogo((Drawable) resource, transition);
                }

                public void onLoadCleared(Drawable placeholder) {
                }

                public void showLogo(Drawable resource, Transition transition) {
                    Intrinsics.checkParameterIsNotNull(resource, "resource");
                    SelectionPromptView.getImageView(SelectionPromptView.this).setImageDrawable(resource);
                    // Logging comes after the image is set, so a load that never delivers a
                    // resource logs nothing.
                    selectionPrompt.logImpressions();
                }
            });
        }

    }

    public final void initViews() {
        // Attaching to this view makes the inflated layout its child, so the id lookups below
        // search within it.
        LayoutInflater.from(this.getContext()).inflate(R.layout.prompt_theme_selection, this, true);
        View view = this.findViewById(R.id.text);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(R.id.text)");
        this.textView = (TextView) view;
        view = this.findViewById(R.id.icon);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(R.id.icon)");
        this.imageView = (AppCompatImageView) view;
        // Pads all four sides by 10 dp, converted to pixels for the current display.
        float paddingDp = (float) 10;
        int padding = DisplayUtils2.dpToPx(paddingDp, this.getContext());
        this.setPadding(padding, padding, padding, padding);
    }

    public SelectionPromptView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initViews();
    }

    public SelectionPromptView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Static accessor used by the Glide target; it throws if the image view was never set.
     */
    public static final AppCompatImageView getImageView(SelectionPromptView view) {
        AppCompatImageView image = view.imageView;
        if (view.imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("image");
        }

        return image;
    }
}
