/*
 * Shows a no-result panel whose button sends the stored search text as a language request, and
 * switches among a not-found, progress and success panel as that request runs. Callers pass the
 * text through setSearchText before the user taps the button. The request goes out with device
 * details through AnimationPackRequests.sendFeedback, and its callback picks the panel that
 * follows.
 */
package hindi.keyboard.hindi.stickers.app.custom;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.prefs.DevicePrefs;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.util.DeviceUtils;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;

import java.util.HashMap;

/**
 * Layout showed when there is no result found
 */
public class NoLanguageResultView extends RelativeLayout {
    /**
     * Three panels inside the inflated layout; each show method makes exactly one of them visible.
     */
    private View notFoundView, successView, progressFrame;
    /**
     * Stays null until setSearchText is called, and a tap with null text does nothing.
     */
    private String searchText;
    private Context context;

    public NoLanguageResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupViews();
    }

    public NoLanguageResultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setupViews();
    }

    public void setSearchText(String text) {
        searchText = text;
    }

    private void setupViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this view as root attaches the layout here, so the lookups below find its
        // children.
        View view = inflater.inflate(R.layout.layout_request_language_no_search, this);

        notFoundView = view.findViewById(R.id.lang404);
        successView = view.findViewById(R.id.requestLangSuccess2);
        progressFrame = view.findViewById(R.id.frameProgress2);

        Button request = (Button) view.findViewById(R.id.btRequest2);
        request.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads searchText at click time, so the most recently set text is sent.
                requestLanguage(searchText);
            }
        });
    }

    private void requestLanguage(String langName) {
        if (langName == null) return;
        // The network check runs before the blank check, so blank text while offline shows the
        // no-internet toast.
        if (!NetworkInfoHelper.isNetworkAvailable(context)) {
            Toast.makeText(getContext(), context.getResources()
                    .getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
            return;
        }
        if (langName.trim().isEmpty()) {
            Toast.makeText(getContext(), context.getResources()
                    .getString(R.string.empty_request), Toast.LENGTH_LONG).show();
        } else if (!langName.matches("[_ ]+")) {
            // The progress panel is shown before the request is sent, hiding both other panels.
            showProgress();
            // The payload carries device and app details, with the request text as the message and
            // the type marking it as a language request.
            HashMap<String, String> map = new HashMap<>();
            map.put("deviceId", DevicePrefs.getInstance().getDeviceId());
            map.put("appVersion", String.valueOf(BobbleApp.getInstance().getSettings().appVersion().get()));
            map.put("sdkVersion", Build.VERSION.RELEASE);
            map.put("email", DeviceUtils.getGoogleAccountName(context.getApplicationContext()));
            map.put("message", langName);
            map.put("type", "languageRequest");
            AnimationPackRequests.sendFeedback(context.getApplicationContext(), map, new AnimationPackRequests.ResultCallback() {
                @Override
                public void onSuccess() {
                    NoLanguageResultView.this.showSuccess();
                }

                @Override
                public void onFailure() {
                    Toast.makeText(getContext(), context.getResources()
                            .getString(R.string.request_failed), Toast.LENGTH_LONG).show();
                    // Returning to the not-found panel brings back the request button so the user
                    // can try again.
                    NoLanguageResultView.this.showNotFound();
                }
            });
        }
    }

    public void showProgress() {
        successView.setVisibility(View.GONE);
        notFoundView.setVisibility(View.GONE);
        progressFrame.setVisibility(View.VISIBLE);
    }

    public void showSuccess() {
        successView.setVisibility(View.VISIBLE);
        notFoundView.setVisibility(View.GONE);
        progressFrame.setVisibility(View.GONE);
    }

    public void showNotFound() {
        successView.setVisibility(View.GONE);
        notFoundView.setVisibility(View.VISIBLE);
        progressFrame.setVisibility(View.GONE);
    }
}
