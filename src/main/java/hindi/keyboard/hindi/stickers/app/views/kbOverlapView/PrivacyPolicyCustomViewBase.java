/*
 * Shared shell for the privacy policy popups. createView picks the prebundled or the regular
 * variant. The listener-taking constructor inflates that variant's layout into this LinearLayout
 * and wires its buttons. Accepting or declining first records the choice through AppUtils with the
 * policy id and placement, then notifies the PolicyDecisionListener.
 */
package hindi.keyboard.hindi.stickers.app.views.kbOverlapView;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import hindi.keyboard.hindi.stickers.app.managers.LocaleHelper;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;

public abstract class PrivacyPolicyCustomViewBase extends LinearLayout {
    LinearLayout rootLayout;
    Context context;
    PolicyDecisionListener listener;
    String policyId;
    private Bundle bundle;
    /**
     * Default placement. The listener-taking constructor overwrites it, while the attribute
     * constructor keeps it.
     */
    String placement = "keyboard view";


    public PrivacyPolicyCustomViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Fields are assigned before setup because setup and the subclass initViews read context, and
     * later clicks read listener, policyId and placement.
     */
    public PrivacyPolicyCustomViewBase(Context context, PolicyDecisionListener listener, String policyId, String placement) {
        super(context);

        this.context = context;
        this.listener = listener;
        this.placement = placement;
        this.policyId = policyId;
        setup();
    }

    public static PrivacyPolicyCustomViewBase createView(Context context, PolicyDecisionListener listener, String policyId, String placement) {
        if (AppPrefs.getInstance().isAppPrebundled()) {
            return new PrivacyPolicyCustomPreBundleView(context, listener, policyId, placement);
        }
        return new PrivacyPolicyCustomView(context, listener, policyId, placement);
    }


    public void setup() {
        // Localized first so that inflation and the subclasses' getString calls use the localized
        // resources.
        context = LocaleHelper.localize(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root, inflate attaches the layout to this view and returns this, so
        // rootLayout is this view itself.
        rootLayout = (LinearLayout) inflater.inflate(getPrivacyPolicyView(), this);
        initViews(context, rootLayout);
        // Must follow initViews, which assigns the buttons these getters return; before that call
        // they are null.
        getAcceptButton().setOnClickListener(view -> onAcceptClicked(view));
        getDenyButton().setOnClickListener(view -> onDenyClicked(view));
    }

    abstract View getAcceptButton();

    abstract View getDenyButton();

    abstract int getPrivacyPolicyView();

    abstract void initViews(Context context, View view);

    abstract boolean isPreBundle();

    private void onAcceptClicked(View view) {
        AppUtils.acceptPrivacyPolicy(policyId, placement);
        // bundle is whatever setBundle last stored, or null if it was never called.
        listener.acceptPolicy(placement, bundle);
    }

    private void onDenyClicked(View view) {
        AppUtils.denyPrivacyPolicy(policyId, placement);
        listener.declinePolicy(placement, isPreBundle());
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }
}
