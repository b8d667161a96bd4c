/*
 * Shows an animated loader while it gathers the languages to offer during onboarding, then swaps
 * in a language picker fragment and, once a language is tapped, saves it and moves to the next
 * screen. Each onResume starts the pulse animation and loadLanguages; local keyboard layouts are
 * read on an io thread, language ids come from a resource array or the network, and
 * applyLanguageItems matches the two into languageManager. The picker then appears no sooner than
 * three seconds after the load started, tracked through startTimeMillis. onLanguageItemClicked,
 * called back by the fragment, stores the choice in preferences and starts the follow-up activity.
 */
package hindi.keyboard.hindi.stickers.app.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics3.OnboardingLogger;
import hindi.keyboard.hindi.stickers.app.fragment.AppLanguageFragment;
import hindi.keyboard.hindi.stickers.app.languages.LanguagePreferences;
import hindi.keyboard.hindi.stickers.app.languages.data.local.LanguageLocalDataSource;
import hindi.keyboard.hindi.stickers.app.languages.data.network.LanguageNetworkDataSource;
import hindi.keyboard.hindi.stickers.app.managers.LocaleHelper;
import hindi.keyboard.hindi.stickers.app.model.AppLanguageItem;
import hindi.keyboard.hindi.stickers.app.model.OnboardingAppLanguageItem;
import hindi.keyboard.hindi.stickers.app.prefs.UserPrefs;
import hindi.keyboard.hindi.stickers.app.prompts.OnboardingLanguages;
import hindi.keyboard.hindi.stickers.app.roomDB.model.LayoutsModel;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnboardingV3Activity extends BobbleBaseActivity implements AppLanguageFragment.OnLanguageItemClickListener {
    private ImageView iconLoaderView;
    private ImageView colorLoaderView;
    /**
     * Frame animations for the two loader images; they are started and stopped only through
     * startLoaderAnimations and stopLoaderAnimations, driven by pulseAnimator's listener.
     */
    private AnimationDrawable colorLoaderDrawable;
    private AnimationDrawable iconLoaderDrawable;
    private CardView loaderCard;
    /**
     * Repeats forever once started, so it must be cancelled in onPause and after the picker is
     * shown; cancelling also stops the frame drawables through its listener.
     */
    private ObjectAnimator pulseAnimator;
    /**
     * Created on the main thread in onCreate, so the delayed showLanguageSelection call runs on
     * the main thread.
     */
    private Handler handler;
    /**
     * Set at the start of every load; applyLanguageItems measures the three-second minimum from
     * it.
     */
    private long startTimeMillis = 0;
    /**
     * Chooses both the logged source of the picker screen and which activity follows a language
     * tap.
     */
    private boolean fromSplash = false;
    /**
     * Holds the built language list that is handed to the picker fragment; it is cleared and
     * refilled on each load.
     */
    private final OnboardingLanguages languageManager = new OnboardingLanguages();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_v3);

        if (getIntent() != null) {
            fromSplash = getIntent().getBooleanExtra("isFromSplash", false);
        }
        handler = new Handler();
        iconLoaderView = findViewById(R.id.onboarding_image_loader_icon);
        colorLoaderView = findViewById(R.id.onboarding_image_loader_color);
        loaderCard = findViewById(R.id.onboarding_image_loader);

        iconLoaderView.setImageResource(R.drawable.onboarding_image_loader);
        colorLoaderView.setImageResource(R.drawable.onboarding_color_loader);

        // The casts assume both drawables set just above are animation-list drawables; the 300 ms
        // fades blend each frame into the next.
        iconLoaderDrawable = (AnimationDrawable) iconLoaderView.getDrawable();
        iconLoaderDrawable.setEnterFadeDuration(300);
        iconLoaderDrawable.setExitFadeDuration(300);

        colorLoaderDrawable = (AnimationDrawable) colorLoaderView.getDrawable();
        colorLoaderDrawable.setEnterFadeDuration(300);
        colorLoaderDrawable.setExitFadeDuration(300);

        // Over each 600 ms cycle the icon grows from 30% to full size while fading in from
        // transparent, and the RESTART mode snaps it back to small and transparent for the next
        // cycle.
        PropertyValuesHolder scaleX =
                PropertyValuesHolder.ofFloat("scaleX", 0.3f, 0.7f, 1f, 1f);
        PropertyValuesHolder scaleY =
                PropertyValuesHolder.ofFloat("scaleY", 0.3f, 0.7f, 1f, 1f);
        PropertyValuesHolder fadeInOut =
                PropertyValuesHolder.ofFloat("alpha", 0f, 1f);

        pulseAnimator =
                ObjectAnimator.ofPropertyValuesHolder(iconLoaderView, scaleX, scaleY, fadeInOut);
        pulseAnimator.setDuration(600);
        pulseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        pulseAnimator.setRepeatMode(ObjectAnimator.RESTART);
        pulseAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        // The frame drawables follow the pulse: they start when it starts and stop when it is
        // cancelled, so onResume and onPause need to control only the pulse.
        pulseAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                startLoaderAnimations();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                stopLoaderAnimations();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        TextView tvWelcomeText = findViewById(R.id.textViewds5);
        tvWelcomeText.setText(R.string.splash_welcome_text);
        tvWelcomeText.setVisibility(AppUtils.isHindiLanguage() ? View.VISIBLE : View.GONE);
    }

    /**
     * Restarts the three-second timer and reads every stored layout; a read error still goes on
     * with an empty layout list, which matches nothing and so opens the picker with no languages.
     */
    private void loadLanguages() {
        startTimeMillis = System.currentTimeMillis();
        LanguageLocalDataSource.getInstance()
                .getAllLayouts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<LayoutsModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<LayoutsModel> layouts) {
                        loadLanguageList(layouts);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        loadLanguageList(new ArrayList<>());
                    }
                });
    }

    /**
     * Under the Hindi check the ids come straight from a resource array with empty names and icon
     * URLs; otherwise they come from the network, and a network or parse error falls back to the
     * same resource array.
     */
    private void loadLanguageList(List<LayoutsModel> layouts) {
        if (AppUtils.isHindiLanguage()) {
            int[] languageIds = getResources().getIntArray(R.array.onboarding_language_ids);
            List<OnboardingAppLanguageItem> items = new ArrayList<>();
            for (int id : languageIds) {
                items.add(new OnboardingAppLanguageItem(id, "", ""));
            }
            applyLanguageItems(layouts, items);
            return;
        }
        LanguageNetworkDataSource.getInstance()
                .fetchLanguageSuggestions()
                .subscribeOn(Schedulers.io())
                .map(jsonObject -> parseLanguageItems(jsonObject))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<OnboardingAppLanguageItem>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<OnboardingAppLanguageItem> items) {
                        applyLanguageItems(layouts, items);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();

                        int[] languageIds = getResources().getIntArray(R.array.onboarding_language_ids);
                        List<OnboardingAppLanguageItem> items = new ArrayList<>();
                        for (int id : languageIds) {
                            items.add(new OnboardingAppLanguageItem(id, "", ""));
                        }
                        applyLanguageItems(layouts, items);
                    }
                });

    }

    /**
     * Accepts two response shapes: full objects under keyboardLanguages, or bare ids under
     * keyboardLanguageIds with empty name and URL; a null object or neither key gives an empty
     * list.
     */
    private static List<OnboardingAppLanguageItem> parseLanguageItems(JSONObject jsonObject) throws JSONException {
        List<OnboardingAppLanguageItem> items = new ArrayList<>();
        if (jsonObject != null && jsonObject.has("keyboardLanguages")) {
            JSONArray jsonArray = jsonObject.getJSONArray("keyboardLanguages");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                int id = object.getInt("id");
                // getString and getInt throw when a field is absent, so a single incomplete entry
                // fails the whole parse instead of being skipped.
                String name = object.getString("nativeName");
                String imageUrl = object.getString("iconImageURL");
                items.add(new OnboardingAppLanguageItem(id, name, imageUrl));
            }
        } else if (jsonObject != null && jsonObject.has("keyboardLanguageIds")) {
            JSONArray jsonArray = jsonObject.getJSONArray("keyboardLanguageIds");
            for (int i = 0; i < jsonArray.length(); i++) {
                items.add(new OnboardingAppLanguageItem(jsonArray.getInt(i), "", ""));
            }
        }
        return items;
    }

    /**
     * Keeps the order of items, but only for ids that also have a local layout; an id with no
     * layout is dropped, and the break stops after the first matching layout so several layouts
     * sharing an id add one entry.
     */
    private void applyLanguageItems(List<LayoutsModel> layouts, List<OnboardingAppLanguageItem> items) {
        languageManager.clearLanguages();
        languageManager.loadLanguages(this);
        for (OnboardingAppLanguageItem item : items) {
            for (LayoutsModel layout : layouts) {
                if (item.languageId == layout.getLanguageId()) {
                    int color = languageManager.getColor(item.languageId);
                    // A result of -1 from the manager means no colour is set up for this id, so a
                    // random fully opaque colour is used.
                    if (color == -1) {
                        Random random = new Random();
                        color = Color.argb(0xFF, random.nextInt(256), random.nextInt(256), random.nextInt(256));
                    }
                    int drawable = languageManager.getDrawable(item.languageId);
                    String name = item.nativeName;
                    // With no native name, the layout name is split on '/' and the part after the
                    // first slash is taken, e.g. "A / B" gives "B"; a name with no slash is used
                    // whole.
                    if (StringUtils2.isNullOrEmpty(name)) {
                        String[] nameParts = layout.getLanguageName().split("/");
                        name = (nameParts.length > 1) ? nameParts[1] : nameParts[0];
                        name = name.trim();
                    }
                    AppLanguageItem appLanguageItem = new AppLanguageItem(item.languageId, layout.getLanguageCode(), name, drawable, item.iconImageURL, color);
                    languageManager.addLanguage(appLanguageItem);
                    break;
                }
            }
        }
        // keep the loader on screen for at least three seconds
        long diffTime = System.currentTimeMillis() - startTimeMillis;
        // Example: data arriving 1200 ms after the start posts showLanguageSelection with a 1800
        // ms delay; after 3500 ms it is shown at once.
        if (diffTime > 3000L) {
            showLanguageSelection();
        } else {
            handler.postDelayed(this::showLanguageSelection, 3000L - diffTime);
        }
    }

    public void startLoaderAnimations() {
        colorLoaderDrawable.start();
        iconLoaderDrawable.start();
    }

    public void stopLoaderAnimations() {
        colorLoaderDrawable.stop();
        iconLoaderDrawable.stop();
    }

    @Override
    protected void onResume() {
        // Loading runs again on every resume, so returning to this screen rebuilds the list and
        // shows the picker again after the delay.
        pulseAnimator.start();
        loadLanguages();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Cancelling here also stops the frame drawables; a delayed showLanguageSelection that
        // fires while paused does nothing, and the next resume reloads.
        pulseAnimator.cancel();
        super.onPause();
    }

    private void showLanguageSelection() {
        // Committing a fragment transaction after the state is saved would throw, so the picker is
        // shown only while the activity is resumed.
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            return;
        }

        colorLoaderView.clearAnimation();

        // The loader card grows to three times its size and fades to 10% alpha over 400 ms while
        // the fragment fades in over it.
        PropertyValuesHolder scaleX =
                PropertyValuesHolder.ofFloat("scaleX", 1f, 2f, 3f);
        PropertyValuesHolder scaleY =
                PropertyValuesHolder.ofFloat("scaleY", 1f, 2f, 3f);
        PropertyValuesHolder fadeOut =
                PropertyValuesHolder.ofFloat("alpha", 1f, 0.1f);
        ObjectAnimator objectAnimator =
                ObjectAnimator.ofPropertyValuesHolder(loaderCard, scaleX, scaleY, fadeOut);
        objectAnimator.setDuration(400);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        // The fragment replaces the whole content root and receives a copy of the built list; the
        // first argument is 1 when the Hindi check holds and 2 otherwise.
        transaction.replace(android.R.id.content,
                AppLanguageFragment.newInstance(AppUtils.isHindiLanguage() ? 1 : 2, new ArrayList<>(languageManager.languageItems)), null);
        transaction.commit();

        // log language screen shown event
        OnboardingLogger.events.logLanguageSelectionLanded(fromSplash ? "onboarding" : "home_screen");
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Cancelling the pulse here also stops both frame drawables, so nothing keeps
                // animating under the fragment.
                loaderCard.clearAnimation();
                iconLoaderView.clearAnimation();
                pulseAnimator.cancel();
            }
        });
        objectAnimator.start();
    }

    @Override
    public void onLanguageItemClicked(AppLanguageItem appLanguageItem) {
        LocaleHelper.localizeWithLanguage(this, appLanguageItem.code);

        LanguagePreferences.getInstance().setCurrentRegionalLanguageUid(appLanguageItem.languageId);
        LanguagePreferences.getInstance().setCurrentRegionalLanguageId(appLanguageItem.code);
        LanguagePreferences.getInstance().setCurrentRegionalLanguageName(appLanguageItem.language);
        UserPrefs.getInstance().setAppLanguageSelected(true);
        OnboardingLogger.events.logAppLanguageSelected(String.valueOf(appLanguageItem.languageId), appLanguageItem.code);
        AnimationPackRequests.fetchLanguageLayouts(appLanguageItem.languageId);

        // Away from the splash flow this activity stays under the keyboard language screen; from
        // the splash flow it is closed only when keyboard layouts are already selected, otherwise
        // it stays in the back stack.
        if (!fromSplash) {
            Intent intent = new Intent(this, SelectKeyboardLanguageActivity.class);
            intent.putExtra("isFromSplash", fromSplash);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, AppUtils.getEducationActivityClass(this));
            intent.putExtra("isFromSplash", fromSplash);
            startActivity(intent);
            if (UserPrefs.getInstance().isKeyboardLayoutsSelected()) {
                finish();
            }
        }

    }

}
