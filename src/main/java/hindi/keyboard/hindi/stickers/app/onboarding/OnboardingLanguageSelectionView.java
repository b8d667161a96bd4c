/*
 * Onboarding panel that lists language layouts in a three-column grid and saves the user's choice.
 * init inflates the layout, wires the adapter and starts loading layouts off the main thread. On
 * confirm it disables unselected layouts, enables the selected ones, activates the returned
 * layouts, marks the user onboarded, notifies the listener, hides itself and starts language
 * downloads. A tap on the grid's add button reaches the listener as onAddLanguages. Every Rx
 * subscription goes into one CompositeDisposable, which is disposed when the view leaves the
 * window.
 */
package hindi.keyboard.hindi.stickers.app.onboarding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.prefs.UserPrefs;
import hindi.keyboard.hindi.stickers.app.util.AnalyticsLogger;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages;
import hindi.keyboard.hindi.stickers.app.languages.LanguageDownloadManager;
import hindi.keyboard.hindi.stickers.app.languages.LanguagePreferences;
import hindi.keyboard.hindi.stickers.app.languages.data.local.LanguageLocalDataSource;
import hindi.keyboard.hindi.stickers.app.roomDB.model.LayoutsModel;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class OnboardingLanguageSelectionView extends RelativeLayout {

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return this.packageName;
    }

    private String packageName;

    private ProgressBar progressBar;

    public interface OnboardingListener {
        void onLanguagesSelected();

        void onAddLanguages();
    }

    private OnboardingListener listener;
    /**
     * Created together with the view so init can attach it before any data arrives; the grid stays
     * empty until loadLanguages delivers a list.
     */
    private final LanguageSelectionAdapter adapter = new LanguageSelectionAdapter();
    RecyclerView languageRecycler;
    /**
     * Once disposed in onDetachedFromWindow, this container immediately disposes any subscription
     * added to it later.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    private Context context;

    private List<Long> selectedLanguageIds = new ArrayList<>();

    public OnboardingLanguageSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OnboardingLanguageSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setListener(OnboardingListener listener) {
        this.listener = listener;
    }

    public void init(Context context) {
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Views are inflated, the adapter attached and loading started only when an inflater is
        // available.
        if (layoutInflater != null) {
            View view = layoutInflater.inflate(R.layout.custom_view_onboarding, this);
            languageRecycler = view.findViewById(R.id.recyclerViewLanguageButton);
            GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
            languageRecycler.setLayoutManager(layoutManager);
            languageRecycler.setAdapter(adapter);
            progressBar = view.findViewById(R.id.progress_circular);
            // Taps on the grid's add slot reach notifyAddLanguages, which acts only when a
            // listener is set.
            adapter.setAddLanguageTapListener(() -> notifyAddLanguages());
            loadLanguages();
        }
        findViewById(R.id.language_button_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                confirmSelection();
            }
        });
    }

    /**
     * Shows the layouts of the app language chosen on the onboarding, after those of the top
     * language.
     */
    private void loadLanguages() {
        // Queries on the io scheduler and delivers on the main thread, because both callbacks
        // touch views.
        LanguageLocalDataSource.getInstance().getOrderedLayouts(LanguagePreferences.getInstance().getCurrentRegionalLanguageUid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<LayoutsModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(List<LayoutsModel> layoutsModels) {
                        progressBar.setVisibility(GONE);
                        adapter.setLanguages(layoutsModels);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e("OnBoardingSelectionView", "Error", e);
                        // The spinner hides on both success and error; after an error the grid
                        // stays empty.
                        progressBar.setVisibility(GONE);
                    }
                });
    }

    private void notifyAddLanguages() {
        if (listener != null) {
            // Logs the current selection before handing over, so the event records what was picked
            // when the user went to add languages.
            AnalyticsLogger.logAddButtonOnLanguageSelection(adapter.getSelectedIds(), "onboarding");
            listener.onAddLanguages();
        }
    }

    private void confirmSelection() {
        final List<Long> selectedIds = adapter.getSelectedIds();
        // Confirming with nothing selected does nothing: no save and no analytics event.
        if (selectedIds.size() <= 0)
            return;

        final List<Long> unselectedIds = adapter.getUnselectedIds();
        saveLanguages(unselectedIds, selectedIds);

        // Sent as soon as the save starts, without waiting for it, so the event is recorded even
        // if the save later fails.
        OnboardingAnalytics.trackConfirm(getPackageName(), selectedIds);

    }

    private void saveLanguages(List<Long> unselectedIds, List<Long> selectedIds) {
        // The disable step runs before the enable step, and onSuccess receives the list returned
        // by enabling selectedIds.
        LanguageLocalDataSource.getInstance().setLayoutsEnabled(unselectedIds, false)
                .flatMap(list -> {
                    return OnboardingLanguageSelectionView.fetchLayouts(selectedIds, list);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<LayoutsModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(List<LayoutsModel> layoutsModels) {
                        handleLayouts(layoutsModels);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e("OnBoardingSelectionView", "Error", e);
                        // On failure the panel is hidden without marking the user onboarded or
                        // notifying the listener.
                        setVisibility(GONE);
                    }

                    private void handleLayouts(List<LayoutsModel> layoutsModels) {
                        // The layouts are made active and onboarding is saved before the listener
                        // runs, so the listener sees the finished state; downloads start last.
                        ActiveLanguages.getInstance().setLayouts(layoutsModels, false);
                        UserPrefs.getInstance().setUserOnboarded(true);
                        UserPrefs.getInstance().apply();
                        if (listener != null)
                            listener.onLanguagesSelected();
                        setVisibility(GONE);
                        LanguageDownloadManager.getInstance().updateLanguages(layoutsModels);
                    }
                });
    }

    /**
     * Second step of saveLanguages: enables the selected layouts and returns the resulting layout
     * list.
     */
    private static Single<List<LayoutsModel>> fetchLayouts(List<Long> selectedIds, List<LayoutsModel> unselectedLayouts) {
        return LanguageLocalDataSource.getInstance().setLayoutsEnabled(selectedIds, true);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels pending load and save work so callbacks don't touch a detached view; a save cut
        // off here never marks the user onboarded.
        disposables.dispose();
        super.onDetachedFromWindow();
    }
}
