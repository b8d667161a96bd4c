/*
 * Builds the home screen, with three social links that open external pages and a horizontal banner
 * list filled from BannerManager. The banner list is refreshed when the view is created and again
 * each time the fragment resumes. Banner taps dispatch on the banner type to start custom-theme
 * creation, open the camera for head creation, or request contact or location permission. Custom
 * theme creation chains two results: the gallery pick returns to onActivityResult, which launches
 * CustomThemeActivity, and that activity's result is parsed as a Theme, applied to the keyboard
 * and announced on the EventBus.
 */
package hindi.keyboard.hindi.stickers.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.KeyboardSwitcher;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.activities.CameraActivity;
import hindi.keyboard.hindi.stickers.app.activities.CustomThemeActivity;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager;
import hindi.keyboard.hindi.stickers.app.analytics2.CustomThemeEvent;
import hindi.keyboard.hindi.stickers.app.banner.BannerAdapter;
import hindi.keyboard.hindi.stickers.app.banner.BannerManager;
import hindi.keyboard.hindi.stickers.app.banner.BannerModel;
import hindi.keyboard.hindi.stickers.app.model.Theme;
import hindi.keyboard.hindi.stickers.app.prefs.KeyboardPref;
import hindi.keyboard.hindi.stickers.app.prefs.UiPrefs;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.DeviceUtils;
import hindi.keyboard.hindi.stickers.app.util.PermissionHelper;
import hindi.keyboard.hindi.stickers.app.listeners.ContentListener;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class HomeFragment extends Fragment implements BannerAdapter.OnBannerClickListener, ContentListener {

    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView. It is therefore
     * available for the layout manager, the banner adapter and later intents.
     */
    private Context context;

    private RecyclerView bannerRecycler;
    private BannerAdapter bannerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        LinearLayout social = view.findViewById(R.id.socialIcons);
        social.setVisibility(View.VISIBLE);
        AppCompatTextView fbText = view.findViewById(R.id.tv_facebook);
        fbText.setText(getResources().getString(R.string.facebook));
        AppCompatTextView instaText = view.findViewById(R.id.tv_instagram);
        instaText.setText(getResources().getString(R.string.instagram));
        AppCompatTextView tvTwitter = view.findViewById(R.id.tv_twitter);
        tvTwitter.setText(getResources().getString(R.string.twitter));

        instaText.setOnClickListener(this::openInstagram);

        fbText.setOnClickListener(this::openFacebook);

        tvTwitter.setOnClickListener(this::openTwitter);


        
        // When this id is absent from the layout, no adapter is created and refreshBanners skips
        // handing over banners.
        bannerRecycler = view.findViewById(R.id.homeBannerRecyler);
        if (bannerRecycler != null) {
            bannerRecycler.setLayoutManager(
                    new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            bannerAdapter = new BannerAdapter(context, this);
            bannerRecycler.setAdapter(bannerAdapter);
            // Adds the library's overscroll effect to the banner list.
            me.everything.android.ui.overscroll.OverScrollDecoratorHelper.setUpOverScroll(bannerRecycler, 1);
        }
        // Called here and again in onResume, so the list reflects BannerManager's current active
        // banners after the user returns from other screens.
        refreshBanners();
        return view;
    }

    private void openInstagram(View view) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse
                ("https://www.instagram.com/example_page/"));
        startActivity(browserIntent);
    }

    private void openFacebook(View view) {
        openFacebookPage();
    }

    private void openTwitter(View view) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse
                ("https://twitter.com/example_page"));
        startActivity(browserIntent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * When the app with that package is installed, its own page URI is tried first. Any exception
     * from starting it, such as no matching activity, falls back to the web page, which is also
     * used when the app is absent.
     */
    private void openFacebookPage() {
        if(DeviceUtils.isPackageInstalled(BobbleApp.getInstance().getApplicationContext(), "com.facebook.katana")){
            try{
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000000"));
                startActivity(facebookIntent);
            }catch (Exception e) {
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.fb.me/example_page"));
                startActivity(facebookIntent);
            }
        }else {
            Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.fb.me/example_page"));
            startActivity(facebookIntent);
        }
    }

    /**
     * No-op implementations of the ContentListener hooks. Banners are refreshed through
     * refreshBanners instead.
     */
    @Override
    public void refreshContent() {
    }

    @Override
    public void clearContent() {
    }

    private void refreshBanners() {
        // A non-empty list shows the recycler and hands the banners to the adapter. An empty list
        // hides the recycler.
        List<BannerModel> activeBanners = BannerManager.getActiveBanners();
        if(activeBanners.size()>0) {
            if(bannerAdapter != null) {
                bannerRecycler.setVisibility(View.VISIBLE);
                bannerAdapter.setBanners(activeBanners);
            }
        } else {
            bannerRecycler.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBannerClick(BannerModel bannerModel) {
        // Ignores taps that arrive while the fragment is detached, since starting activities and
        // requesting permissions need an attached fragment.
        if(!isAdded()) {
            return;
        }
        switch(BannerManager.getBannerType(bannerModel.getLabel())) {
            case BANNER_TYPE_THEME_CREATION: {
                // Without storage permission the tap only requests it, and the user must tap
                // again. With permission, storage directories are prepared, the gallery is opened
                // and the tap is recorded in KeyboardPref, with apply persisting the change.
                if (!AppUtils.hasStoragePermission(context)) {
                    AppUtils.requestStoragePermission(context);
                } else {
                    AppUtils.initStorageDirectories("external", context);
                    pickImage();
                    KeyboardPref.getInstance().setIsUserTapOnCreateCustomThemeButton(true);
                    KeyboardPref.getInstance().apply();
                }
            }
            break;
            case BANNER_TYPE_HEAD_CREATION: {
                Intent intent = new Intent(context, CameraActivity.class);
                intent.putExtra("fromActivity", "mainActivity");
                intent.putExtra("head_character_category_type", 1L);
                intent.putExtra("landing", "sticker");
                startActivity(intent);
            }
            break;
            case BANNER_TYPE_CONTACT_PERMISSION: {
                PermissionHelper.requestContactPermission(getActivity());
            }
            break;
            case BANNER_TYPE_LOCATION_PERMISSION: {
                PermissionHelper.requestLocationPermission(getActivity());
            }
            break;
        }
    }

    // Request code 0: image picked for a custom theme; 1: custom theme created
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent ends handling for both request codes, even with RESULT_OK.
        if(data == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            Uri selectedImageUri = data.getData();
            if (selectedImageUri != null) {
                Intent customThemeActivity = new Intent(getActivity(), CustomThemeActivity.class);
                customThemeActivity.putExtra(Constants.IMAGE_URI_KEY, selectedImageUri);
                customThemeActivity.putExtra("from", 2);
                startActivityForResult(customThemeActivity, 1);
                // The timestamp is in whole seconds. For example, 1,700,000,000,123 ms becomes
                // 1,700,000,000.
                EventTracker.getInstance().logEventAt("Themes tab home screen", "Custom theme image chosen", "custom_theme_image_chosen", "gallery", (System.currentTimeMillis() / 1000), Constants.StepCount.THREE);

            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1 && data != null) {
            // Feature subscriptions of the current theme are dropped before the new theme is
            // selected.
            KeyboardThemeManager.getInstance().getTheme().unsubscribeToAllFeatureSubscriptions();
            String themeDetailJson = data.getStringExtra("customTheme");
            // The returned extra is Theme JSON parsed with the app's shared Gson. A missing extra
            // gives null, which skips selection and the keyboard redraw, but the created flag is
            // still saved and the event still posted.
            Theme customTheme = BobbleApp.getInstance().getGson().fromJson(themeDetailJson, new TypeToken<Theme>() {
            }.getType());
            if (customTheme != null) {
                KeyboardThemeManager.getInstance().selectSavedTheme(context, customTheme.getThemeId());
                // When no switcher instance exists, only the saved theme selection changes and no
                // live keyboard redraw happens.
                KeyboardSwitcher switcher = KeyboardSwitcher.getInstance();
                if (switcher != null) {
                    switcher.updateOnThemeChange();
                }
            }
            UiPrefs.getInstance().setCustomThemeCreated(true);
            UiPrefs.getInstance().apply();
            CustomThemeEvent event = new CustomThemeEvent();
            event.setTheme(customTheme);
            // Posted on the default EventBus with the parsed theme, which may be null.
            de.greenrobot.event.EventBus.getDefault().post(event);
        }
    }

    private void pickImage() {
        Intent gallery = new Intent(Intent.ACTION_PICK);
        gallery.setType("image/*");
        // Checking resolveActivity first avoids the ActivityNotFoundException that starting an
        // unhandled intent throws. The chooser's result comes back with request code 0.
        if (gallery.resolveActivity(context.getPackageManager()) != null) {
            startActivityForResult(
                    Intent.createChooser(gallery, getString(R.string.select_app)), 0);
        } else {
            Toast.makeText(context, "No app found to open", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshBanners();
    }

}
