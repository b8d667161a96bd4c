/*
 * Privacy policy view used when AppPrefs does not report the app as prebundled. Its layout holds
 * accept and deny buttons plus a vertical list filled by PrivacyAdapter, and the base class wires
 * the buttons after initViews returns.
 */
package hindi.keyboard.hindi.stickers.app.views.kbOverlapView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.adapters2.PrivacyAdapter;

public class PrivacyPolicyCustomView extends PrivacyPolicyCustomViewBase {
    TextView denyButton;
    TextView acceptButton;

    public PrivacyPolicyCustomView(Context context, PolicyDecisionListener listener, String policyID, String placement) {
        super(context, listener, policyID, placement);
    }

    public PrivacyPolicyCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    void initViews(Context context, View view) {
        // These fields have no initializers, so the values set here during the base constructor
        // survive. An initializer would run after that constructor and reset them.
        denyButton = (TextView) view.findViewById(R.id.denyButton);
        acceptButton = (TextView) view.findViewById(R.id.acceptButton);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.privacyPolicyRecyclerView);
        // Uses this.context, which the base class has already replaced with the localized context
        // before calling initViews.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        PrivacyAdapter privacyAdapter = new PrivacyAdapter(this.context);
        recyclerView.setAdapter(privacyAdapter);
    }

    @Override
    View getAcceptButton() {
        return acceptButton;
    }

    @Override
    View getDenyButton() {
        return denyButton;
    }

    @Override
    boolean isPreBundle() {
        return false;
    }

    @Override
    int getPrivacyPolicyView() {
        return R.layout.privacy_policy_popup_custom_view;
    }
}
