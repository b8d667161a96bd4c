/*
 * Privacy policy view used when AppPrefs reports the app as prebundled. It inflates its own
 * layout, finds the agree and deny buttons, and turns two phrases inside the policy sentence into
 * links. Each phrase is located in the full string with indexOf and given a ClickableSpan that
 * opens a web page in a browser. The finished text is set on the text view in a posted task. The
 * base class calls initViews from its constructor and then wires the two buttons returned by the
 * getters.
 */
package hindi.keyboard.hindi.stickers.app.views.kbOverlapView;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.util.Logger;

public class PrivacyPolicyCustomPreBundleView extends PrivacyPolicyCustomViewBase {
    View denyButton;
    View acceptButton;

    public PrivacyPolicyCustomPreBundleView(Context context, PolicyDecisionListener listener, String policyID, String placement) {
        super(context, listener, policyID, placement);
    }

    public PrivacyPolicyCustomPreBundleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initViews(Context context, View view) {
        denyButton = view.findViewById(R.id.deny_button);
        acceptButton = view.findViewById(R.id.agree_button);
        String userAgreementText = context.getString(R.string.user_agreement_partial);
        String privacyText = context.getString(R.string.privacy_policy_partial);
        String fullText = context.getString(R.string.privacy_policy_text);

        // Looked up on this rather than on view; both work because the base class inflates the
        // layout into this view, so view and this are the same object.
        TextView privacyTextView = (TextView) findViewById(R.id.privacyText);
        SpannableString spannable = new SpannableString(fullText);

        // A tap opens the terms page with ACTION_VIEW. FLAG_ACTIVITY_NEW_TASK is required because
        // context need not be an Activity, and the application id extra lets a browser reuse one
        // window for this app.
        ClickableSpan clickableTermsAndConditions = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("https://vendor.example/mobile/terms");
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
                browserIntent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // If no app can handle the view intent, startActivity throws and the failure is
                // only logged.
                try {
                    context.startActivity(browserIntent);
                } catch (final Exception e) {
                    Logger.log("URLSpan", "Actvity was not found for intent, "
                            + browserIntent.toString());
                }
            }


            @Override
            public void updateDrawState(TextPaint ds) {
                // super keeps the standard link underline; only the colour is replaced with
                // content_cta.
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.content_cta));
            }
        };

        // The span starts where the untrimmed phrase occurs and runs for the trimmed length, so
        // trailing spaces stay unlinked. For a hypothetical phrase "Terms " found at index 4, trim
        // gives 5 and the span covers 4 to 9.
        int clickableTermsAndConditionsStartIndex = fullText.indexOf(userAgreementText);
        if (clickableTermsAndConditionsStartIndex != -1) {
            try {
                int endClickable = userAgreementText.trim().length();
                // The first check keeps the end inside the text. The second holds only for a
                // positive length, so a blank phrase adds no span.
                if (spannable.length() >= clickableTermsAndConditionsStartIndex + endClickable && clickableTermsAndConditionsStartIndex + endClickable > clickableTermsAndConditionsStartIndex) {
                    spannable.setSpan(clickableTermsAndConditions, clickableTermsAndConditionsStartIndex, clickableTermsAndConditionsStartIndex + endClickable, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ClickableSpan clickableOptiPrivacyPolicy = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("https://vendor.example/mobile/privacy-policy");
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
                browserIntent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(browserIntent);
                } catch (final Exception e) {
                    Logger.log("URLSpan", "Actvity was not found for intent, "
                            + browserIntent.toString());
                }

            }


            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.content_cta));
            }
        };


        // Same steps as for the terms phrase, with the privacy policy page as the target.
        int clickableOptiPrivacyPolicyStartIndex = fullText.indexOf(privacyText);
        if (clickableOptiPrivacyPolicyStartIndex != -1) {
            try {
                int endClickable = privacyText.trim().length();
                if (spannable.length() >= clickableOptiPrivacyPolicyStartIndex + endClickable && clickableOptiPrivacyPolicyStartIndex + endClickable > clickableOptiPrivacyPolicyStartIndex) {
                    spannable.setSpan(clickableOptiPrivacyPolicy, clickableOptiPrivacyPolicyStartIndex, clickableOptiPrivacyPolicyStartIndex + endClickable, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Text and LinkMovementMethod are applied on a later pass of the UI thread's queue.
        // Without the movement method the spans would draw but ignore taps.
        privacyTextView.post(new Runnable() {
            @Override
            public void run() {
                privacyTextView.setText(spannable, TextView.BufferType.SPANNABLE);
                privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        });
    }

    @Override
    public View getAcceptButton() {
        return acceptButton;
    }

    @Override
    public View getDenyButton() {
        return denyButton;
    }

    @Override
    boolean isPreBundle() {
        // The base class passes this to declinePolicy, so the listener learns that the prebundled
        // variant was declined.
        return true;
    }

    @Override
    int getPrivacyPolicyView() {
        return R.layout.privacy_policy_popup_custom_prebundle_view;
    }
}
