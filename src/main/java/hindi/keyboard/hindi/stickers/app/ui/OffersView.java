/*
 * Shows a keyboard-panel list of promotional offers fetched from the network. The constructor
 * inflates the layout, shows a progress bar and starts the request, then wires the list adapter,
 * theme colour and buttons. The asynchronous response turns the offers JSON into OfferModel
 * objects for the adapter. The view is also the adapter's retry listener, so a retry shows the
 * progress bar again and repeats the same request.
 */
package hindi.keyboard.hindi.stickers.app.ui;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.adapters2.OfferAdapter;
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager;
import hindi.keyboard.hindi.stickers.app.model.LocationData;
import hindi.keyboard.hindi.stickers.app.model.OfferModel;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.DevicePrefs;
import hindi.keyboard.hindi.stickers.app.util.LocationDataCollector;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OffersView extends LinearLayout implements OfferAdapter.OnRetryListener {

    private final Context context;
    /**
     * Set by inflate with this view as root, so it refers to this OffersView itself rather than to
     * a child.
     */
    private LinearLayout offersLayout;
    boolean lightTheme;
    private KeyboardSwitcher keyboardSwitcher;
    private ProgressBar progressBar;
    private OfferAdapter offersAdapter;

    public OffersView(Context context) {
        super(context);
        this.context = context;

        initViews();
    }

    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null) {
            offersLayout = (LinearLayout) layoutInflater.inflate(R.layout.best_offers, this);
        }
        TextView titleTV = findViewById(R.id.tv_offer);
        titleTV.setText(context.getResources().getString(R.string.best_offers));
        progressBar = (ProgressBar) offersLayout.findViewById(R.id.progress_bar);
        progressBar.setVisibility(VISIBLE);
        // The request starts before offersAdapter is created, which is why the response handler
        // checks the adapter for null before handing it the list.
        getOffers();

        final AppCompatImageButton iBBack = (AppCompatImageButton) offersLayout.findViewById(R.id.ib_back);
        final AppCompatImageButton iBkeyboard_icon = (AppCompatImageButton) offersLayout.findViewById(R.id.keyboard_icon);
        final RecyclerView offerRecycler = (RecyclerView) offersLayout.findViewById(R.id.offer_recycler);
        keyboardSwitcher = KeyboardSwitcher.getInstance();
        lightTheme = false;
        // Stays on the dark background when there is no theme manager or no current theme. The
        // same flag is passed to the adapter's setHighlighted.
        KeyboardThemeManager themeManager = KeyboardThemeManager.getInstance();
        if (themeManager != null && themeManager.getTheme() != null) {
            lightTheme = themeManager.getTheme().isLightTheme();
        }
        if (lightTheme) {
            offersLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.light_theme_bg));
        } else {
            offersLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.background_dark));
        }
        offersAdapter = new OfferAdapter(context, true, true);
        offersAdapter.setRetryListener(this);
        offersAdapter.setHighlighted(lightTheme);
        offerRecycler.setAdapter(offersAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        offerRecycler.setLayoutManager(layoutManager);

        // One listener serves both the back and keyboard-icon buttons.
        View.OnClickListener buttonsclick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardSwitcher.showKeyboardView(false);
            }
        };
        iBBack.setOnClickListener(buttonsclick);
        iBkeyboard_icon.setOnClickListener(buttonsclick);
    }

    /**
     * Called first in both the success and error callbacks, so the bar is hidden even when the
     * JSON cannot be parsed.
     */
    private void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(GONE);
        }
    }

    private void getOffers() {
        // Query parameters identify the client, device, app version and Android release, plus
        // location values from LocationDataCollector; every value is sent as a string.
        LocationData locationData = LocationDataCollector.collectLocationData(context, true);

        HashMap<String, String> params = new HashMap<>();
        params.put("clientId", AppPrefs.getInstance().getAppClientId());
        params.put("deviceId", DevicePrefs.getInstance().getDeviceId());
        params.put("appVersion", String.valueOf(BobbleApp.getInstance().getSettings().appVersion().get()));
        params.put("sdkVersion", Build.VERSION.RELEASE);
        params.put("deviceType", "android");
        params.put("latitude", locationData.getLatitude());
        params.put("longitude", locationData.getLongitude());
        params.put("geoLocationCountryCode", locationData.getCountryCode());

        final String url = hindi.keyboard.hindi.stickers.app.api.ApiEndPoint.KEYBOARD_PROMOTIONAL_OFFERS;
        // Sent as a GET with the map as query parameters at immediate priority; the result arrives
        // through the listener below.
        AndroidNetworking.get(url)
                .addQueryParameter(params)
                .setTag("PromotionalOffers")
                .setPriority(Priority.IMMEDIATE)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    hideProgress();
                    ArrayList<OfferModel> offerList = new ArrayList<>();
                    // A response without an offers array leaves the adapter untouched. Otherwise
                    // every element becomes an OfferModel, and absent fields default to an empty
                    // string or 0. For example, an element with only id and imageURL gets an empty
                    // clickURL and a 0 by 0 size.
                    if (response.has("offers")) {
                        JSONArray offerJSONArray = response.getJSONArray("offers");
                        for (int j = 0; j < offerJSONArray.length(); j++) {
                            JSONObject offerJSONObject = offerJSONArray.getJSONObject(j);
                            String id = "", imageURL = "", clickURL = "";
                            int width = 0, height = 0;
                            if (offerJSONObject.has("id")) {
                                id = offerJSONObject.getString("id");
                            }
                            if (offerJSONObject.has("imageURL")) {
                                imageURL = offerJSONObject.getString("imageURL");
                            }
                            if (offerJSONObject.has("clickURL")) {
                                clickURL = offerJSONObject.getString("clickURL");
                            }
                            if (offerJSONObject.has("width")) {
                                width = offerJSONObject.getInt("width");
                            }
                            if (offerJSONObject.has("height")) {
                                height = offerJSONObject.getInt("height");
                            }
                            OfferModel offer = new OfferModel(id, imageURL, clickURL, width, height);
                            offerList.add(offer);
                        }
                        if (offersAdapter != null)
                            offersAdapter.setOffers(offerList);
                    }
                } catch (JSONException e) {
                    // A JSON error part way through drops the whole batch: setOffers is never
                    // reached, so the adapter keeps whatever offers it had.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(ANError anError) {
                // On failure only the progress bar is hidden. The list is not cleared, and nothing
                // is re-requested until onRetry is called.
                hideProgress();
            }
        });
    }

    @Override
    public void onRetry() {
        // Called by OfferAdapter through OnRetryListener. It re-sends the request with freshly
        // collected parameters, including location.
        progressBar.setVisibility(VISIBLE);
        getOffers();
    }
}
