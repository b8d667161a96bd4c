/*
 * Sets up a numeric, centred, spaced-out text field capped at LENGTH characters, and reads its
 * text back as a string. isValid checks that the text is exactly LENGTH digits.
 */
package hindi.keyboard.hindi.stickers.app.custom;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The field for the four-digit code sent by SMS; valid when it holds four digits.
 */
public class OtpView extends AppCompatEditText {

    private static final int LENGTH = 4;

    public OtpView(Context context) {
        this(context, null);
    }

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // setText also passes through the filters, so setOTP keeps only the first four characters
        // of a longer string.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setGravity(Gravity.CENTER);
        setLetterSpacing(0.5f);
    }

    public String getOTP() {
        // Null text gives an empty string, so callers and isValid never get null.
        return getText() == null ? "" : getText().toString();
    }

    public void setOTP(String otp) {
        setText(otp);
        if (otp != null) {
            // Puts the cursor at the end; the min keeps it within the filtered text, e.g. "123456"
            // leaves "1234" and cursor 4.
            setSelection(Math.min(otp.length(), LENGTH));
        }
    }

    public boolean isValid() {
        // The pattern is \d{4} and must match the whole text, so "123" or "12a4" fail.
        return getOTP().matches("\\d{" + LENGTH + "}");
    }
}
