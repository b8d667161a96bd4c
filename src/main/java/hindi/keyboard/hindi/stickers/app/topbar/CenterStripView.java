/*
 * Shows a "safe mode" label with an icon in the top bar while the focused field is a password
 * field, and places its inner container in its RelativeLayout parent. update passes through
 * updateSecureView to applySecureMode, which asks isPasswordField and then sets the text, the
 * visibility and the layout rules. setText is a separate path that shows any non-empty text
 * centred, in a colour taken from the current theme. Both paths mutate the single layoutParams
 * object read from the container at inflate time and re-apply it with setLayoutParams.
 */
package hindi.keyboard.hindi.stickers.app.topbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.android.inputmethod.indic.InputAttributes;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager;
import hindi.keyboard.hindi.stickers.app.model.Theme;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

public class CenterStripView extends LinearLayout {
    private AppCompatImageView iconView;
    private TextView textView;
    private LinearLayout container;
    /**
     * The container's own params object, reused across calls. Rules added in one call stay until a
     * later call removes them.
     */
    private RelativeLayout.LayoutParams layoutParams;

    /**
     * Read from a resource bool: true centres the safe-mode label, false pins it to the parent's
     * right edge.
     */
    private boolean centerAlignSecureText;

    public CenterStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public CenterStripView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    public void update(String searchQuery, String language,
                       InputAttributes inputAttributes,
                       boolean lightTheme) {
        updateSecureView(searchQuery,
                language,
                inputAttributes,
                lightTheme);
    }

    /**
     * Empty or null text hides the label. Placement is forced to centred by adding
     * CENTER_IN_PARENT and dropping ALIGN_PARENT_RIGHT.
     */
    public void setText(String text, boolean visibility) {
        textView.setText(text);
        textView.setVisibility(StringUtils2.isNotEmpty(text) ? View.VISIBLE : View.GONE);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        container.setLayoutParams(layoutParams);
        Theme theme = KeyboardThemeManager.getInstance().getTheme();
        // The colour follows the theme manager's current theme rather than a caller flag: black on
        // a light theme, white otherwise.
        textView.setTextColor(theme.isLightTheme() ? Color.BLACK : Color.WHITE);
    }

    /**
     * Inflates layout_center_strip_view into this view and assigns every view field and
     * layoutParams, which the other methods read.
     */
    private void initViews(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        if(inflater != null) {
            inflater.inflate(R.layout.layout_center_strip_view, this);
            iconView = findViewById(R.id.iconView);
            textView = findViewById(R.id.text_view);
            container = findViewById(R.id.container);
            layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();

            centerAlignSecureText = context.getResources().getBoolean(R.bool.center_align_secure_text);
        }
    }


    /**
     * On a light theme the dark secure-text colour is used, and the light one otherwise. END
     * gravity right-aligns the text inside its own bounds, separately from the container rules.
     */
    private void updateSecureView(String searchQuery, String language, InputAttributes inputAttributes, boolean lightTheme) {
        boolean isSafeModeOn = applySecureMode(searchQuery, language, inputAttributes);
        textView.setVisibility(isSafeModeOn ? View.VISIBLE : View.GONE);
        iconView.setVisibility(isSafeModeOn ? View.VISIBLE : View.GONE);
        int color = lightTheme ? R.color.secureTextColorDark : R.color.secureTextColorLight;
        textView.setTextColor(getResources().getColor(color));
        textView.setGravity(Gravity.END);
    }

    /**
     * Returns whether the safe-mode label is now showing. For a non-password field it clears the
     * text, hides the label and icon, and adds the centre rule.
     */
    private boolean applySecureMode(String input, String languageCode, InputAttributes inputAttributes) {
        if (!isPasswordField(inputAttributes)) {
            textView.setText("");
            textView.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);

            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            container.setLayoutParams(layoutParams);
            return false;
        }

        textView.setVisibility(View.VISIBLE);
        iconView.setVisibility(View.VISIBLE);
        textView.setText(R.string.safe_mode_on);

        // The right-edge rule is cleared first so the flag below decides the placement.
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Example: with the resource flag false, the container gets ALIGN_PARENT_RIGHT and the
        // label sits at the right end of the strip.
        if (centerAlignSecureText) {
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        container.setLayoutParams(layoutParams);

        return true;
    }

    /**
     * Either a hidden or a visible password input type counts as a password field.
     */
    private boolean isPasswordField(InputAttributes inputAttributes) {
        return (inputAttributes.mIsPasswordField || inputAttributes.mIsVisiblePasswordField);
    }
}
