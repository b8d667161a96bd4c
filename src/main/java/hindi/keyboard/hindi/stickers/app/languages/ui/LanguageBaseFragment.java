/*
 * Lists keyboard languages in three recycler views: installed languages built from enabled
 * layouts, recommended ones, and other available ones. Each list is queried from
 * LanguageLocalDataSource on the io scheduler, grouped by LanguageUtils, and delivered on the main
 * thread into a field list and its adapter. Tapping a language either saves its layouts directly
 * or opens a pager activity for result. The pager's selected and unselected layouts are saved, the
 * language's position is stored, a download or delete is started, and the lists are reloaded. A
 * search query filters all three adapters by name, and a global layout listener detects the soft
 * keyboard while the request-language field has focus; EventBus is registered only between
 * onResume and onPause.
 */
package hindi.keyboard.hindi.stickers.app.languages.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.activities.MainActivity;
import hindi.keyboard.hindi.stickers.app.custom.EnableKeyboardOverlayView;
import hindi.keyboard.hindi.stickers.app.custom.NoLanguageResultView;
import hindi.keyboard.hindi.stickers.app.custom.RequestLanguageView;
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages;
import hindi.keyboard.hindi.stickers.app.languages.LanguageDownloadManager;
import hindi.keyboard.hindi.stickers.app.languages.LanguageLists;
import hindi.keyboard.hindi.stickers.app.languages.LanguageUtils;
import hindi.keyboard.hindi.stickers.app.languages.adapters.DownloadLanguageAdapter;
import hindi.keyboard.hindi.stickers.app.languages.adapters.LanguageAdapter;
import hindi.keyboard.hindi.stickers.app.languages.adapters.LanguageListAdapter;
import hindi.keyboard.hindi.stickers.app.languages.data.local.LanguageLocalDataSource;
import hindi.keyboard.hindi.stickers.app.languages.layoutpager.AddedLanguagePagerActivity;
import hindi.keyboard.hindi.stickers.app.languages.layoutpager.LanguagePagerActivity;
import hindi.keyboard.hindi.stickers.app.listeners.ContentListener;
import hindi.keyboard.hindi.stickers.app.prefs.UserPrefs;
import hindi.keyboard.hindi.stickers.app.roomDB.model.KeyboardLanguageModel;
import hindi.keyboard.hindi.stickers.app.roomDB.model.LayoutsModel;
import hindi.keyboard.hindi.stickers.app.util.AnalyticsLogger;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.KeyboardStatus;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.ToastManager;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the keyboard languages in 3 categories:
 * Installed, Recommend, Other Layouts
 */
public class LanguageBaseFragment extends Fragment implements EnableKeyboardOverlayView.KeyboardEnableListener, RequestLanguageView.RequestListener, LanguageListAdapter.LanguageSelectListener, DownloadLanguageAdapter.DownloadListener,
        LanguageAdapter.Listener, ContentListener {

    // Key to identify request code for language pager activity
    private static final int LANGUAGE_PAGER_ACTVIVITY_REQUEST_CODE = 1000;

    /**
     * Set in onAttach and cleared in onDetach; used to inflate the view and build intents, so
     * onKeyboardStatusChanged returns early when it is null.
     */
    private Context context;
    private RelativeLayout keyboardLayout;
    private NoLanguageResultView noResultView;
    private NestedScrollView scrollView;
    /**
     * localRecycler shows installed languages, serverRecycler available ones and suggestedRecycler
     * recommended ones, each backed by the matching adapter below.
     */
    private RecyclerView suggestedRecycler, localRecycler, serverRecycler;
    private LinearLayout tryOutLayout;
    private DownloadLanguageAdapter serverAdapter;
    private LanguageListAdapter localAdapter;
    private LanguageAdapter suggestedAdapter;
    private RequestLanguageView requestView;
    /**
     * Assigned to this fragment in onCreateView just before createView passes it to the
     * installed-language adapter.
     */
    private LanguageListAdapter.LanguageSelectListener selectListener;

    private EnableKeyboardOverlayView educationView;
    /**
     * onNavigateBack is fired when the education step is done; onLanguagesUpdated after a
     * confirmed pager result or a direct download action.
     */
    public interface NavigationListener{
        void onNavigateBack();
        void onLanguagesUpdated();
    }

    /**
     * onAction receives "clicked_back" when the pager returns no data and "clicked_confirm" on an
     * OK result; onDone follows a confirm or a direct download action.
     */
    public interface ActionListener{
        void onAction(String action);
        void onDone();
    }
    private ActionListener actionListener;

    public void setActionListener(ActionListener listener){
        this.actionListener = listener;
    }

    private AppCompatEditText searchEditText;
    private FrameLayout rootLayout;
    /**
     * Time of the last click that passed isClickThrottled; throttled clicks do not move it.
     */
    private long lastClickTime;
    private NavigationListener navigationListener;

    /**
     * The three lists are cleared and refilled in place on each load rather than replaced;
     * installedLanguages is also read by refreshLayouts and updateActiveLayouts.
     */
    List<KeyboardLanguageModel> installedLanguages = new ArrayList<>();
    List<KeyboardLanguageModel> availableLanguages = new ArrayList<>();
    List<KeyboardLanguageModel> recommendedLanguages = new ArrayList<>();

    public LanguageBaseFragment() {
        // Starting the clock at construction means clicks in the first 500 ms after creation are
        // also ignored.
        lastClickTime = System.currentTimeMillis();
    }

    /**
     * The given inflater and container are not used; createView inflates with the attached context
     * and no parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        selectListener = this;
        return createView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
    }


    public void setNavigationListener(NavigationListener navigationListener){
        this.navigationListener = navigationListener;
    }


    @Override
    public void onResume() {
        super.onResume();
        // With greenrobot EventBus, registering makes onEventMainThread receive String events on
        // the main thread; paired with the unregister in onPause so events only arrive while
        // resumed.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops adapters and recyclers so async callbacks that finish later find null adapters and
        // skip their updates.
        releaseViews();
    }

    /**
     * Reload the English layout item
     */
    public void onEventMainThread(String event) {
        // Any String posted to the default bus reaches this method, but only "reloadEnglishLayout"
        // acts; it re-sets the cached installed list without querying the database again.
        if(event.equals("reloadEnglishLayout")){
            Logger.log("MergedDownload","Received reloadEnglishLayout");
            localAdapter.setLanguages(installedLanguages);
        }
    }

    /**
     * Example: last accepted click at 1000 ms, a click at 1300 gives 300 < 500 and is dropped with
     * lastClickTime unchanged; a click at 1600 gives 600 and is accepted, moving lastClickTime to
     * 1600.
     */
    private boolean isClickThrottled() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 500) {
            return true;
        }
        this.lastClickTime = now;
        return false;
    }

    /**
     * Inflates the page, binds views, gives each list a vertical LinearLayoutManager and its
     * adapter, wires the request field's focus handling, then starts the three language loads.
     */
    public View createView() {
        View view = LayoutInflater.from(context).inflate(R.layout.language_main_activity, null);
        rootLayout = view.findViewById(R.id.root);
        scrollView = view.findViewById(R.id.scrollView);
        keyboardLayout = view.findViewById(R.id.keyBoardLanguageLayout);

        localRecycler = keyboardLayout.findViewById(R.id.languageLocalRecyclerView);
        serverRecycler = keyboardLayout.findViewById(R.id.languageServerRecyclerView);
        suggestedRecycler = keyboardLayout.findViewById(R.id.languageSuggestedRecyclerView);
        tryOutLayout = view.findViewById(R.id.tryOutTheKeyboard);
        noResultView = view.findViewById(R.id.noLanguageResultView);
        educationView = view.findViewById(R.id.keyboardEducationLayout);
        // The overlay reports back through onKeyboardEnabled and onEducationStepDone.
        educationView.setEnableKeyboardInterface(this);

        localAdapter = new LanguageListAdapter(selectListener);
        localRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        localRecycler.setAdapter(localAdapter);

        serverAdapter = new DownloadLanguageAdapter(this);
        serverRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        serverRecycler.setAdapter(serverAdapter);

        suggestedAdapter = new LanguageAdapter(this);
        suggestedRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        suggestedRecycler.setAdapter(suggestedAdapter);

        // Nested scrolling is turned off so the enclosing NestedScrollView scrolls the whole page
        // as one and the three lists lay out at full height inside it.
        serverRecycler.setNestedScrollingEnabled(false);
        localRecycler.setNestedScrollingEnabled(false);
        suggestedRecycler.setNestedScrollingEnabled(false);

        requestView = view.findViewById(R.id.requestLanguageView);
        searchEditText = requestView.findViewById(R.id.etRequestnewLanguage);

        // Request view callbacks arrive in onRequestReset, onLanguageDownloadRequested,
        // onLanguageRemoved and onFocusChanged.
        requestView.setRequestInterface(this);

        // Called here because the fragment is added by the time onCreateView runs, which
        // configureSoftInput requires.
        configureSoftInput();
        AppCompatEditText mEditText = keyboardLayout.findViewById(R.id.editText);
        // Returning false lets the normal touch handling still run, so the field takes focus and
        // places the caret on the same tap.
        mEditText.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event){
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });

        // Focusability is granted only on ACTION_UP, i.e. when the finger lifts, and the touch is
        // not consumed.
        searchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    searchEditText.setFocusable(true);
                    searchEditText.setFocusableInTouchMode(true);
                }
                return false;
            }
        });

        // The layout listener is attached only while the request field has focus, so keyboard
        // detection runs only then; losing focus detaches it and brings the try-out panel back.
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                }
                else {
                    rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                    showTryOut();
                }
            }
        });

        // The three loads run independently and their results may arrive in any order.
        loadLanguages();

        return view;
    }

    /**
     * Clears any search filter in all three adapters.
     */
    public void resetAdapters() {
        localAdapter.resetVisibleLanguages();
        serverAdapter.resetVisibleLanguages();
        suggestedAdapter.resetFilter();
    }

    /**
     * True once the layout listener has seen the keyboard open while the request field had focus;
     * lets the listener and onRequestReset clear focus only after a real keyboard appearance.
     */
    private boolean keyboardShown;

    /**
     * Estimates keyboard height as root height minus status bar, navigation bar and visible frame.
     * Example: root 2000, status 60, nav 120; visible frame 1820 gives 0 (closed), visible frame
     * 1100 gives 720 (open).
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

            // Layout passes can still fire after the fragment is detached, when getResources would
            // throw.
            if (!isAdded()) return;

            int navigationBarHeight = 0;
            // System dimensions are looked up by name; if a name is not found the id is 0 and that
            // bar counts as 0 px.
            int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                navigationBarHeight = getResources().getDimensionPixelSize(resourceId);
            }

            int statusBarHeight = 0;
            resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }

            Rect r = new Rect();
            if (getActivity() != null) {
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            }
            int heightDiff = rootLayout.getRootView().getHeight() - (statusBarHeight + navigationBarHeight + (r.height()));

            if (heightDiff > 0) {
                // Keyboard is open
                if (searchEditText.hasFocus()) {
                    keyboardShown = true;
                    hideTryOut();

                    //Requesting the focus on request language layout

                    LinearLayout linearLayout = requestView.findViewById(R.id.llRequestLanguage);
                    // Reports the request row as the focused child to its parent, so an enclosing
                    // scroll container can bring the form into view above the keyboard.
                    linearLayout.getParent().requestChildFocus(linearLayout,linearLayout);
                }

            } else {
                // Keyboard is closed
                if (keyboardShown && searchEditText.hasFocus()) {
                    // Clearing focus fires the focus listener, which removes this layout listener
                    // and shows the try-out panel again.
                    searchEditText.clearFocus();
                    keyboardShown = false;
                }
            }
        }
    };

    /**
     * Only moves VISIBLE to GONE; an INVISIBLE panel is left as it is.
     */
    public void hideTryOut() {
        if (tryOutLayout != null && tryOutLayout.getVisibility() == View.VISIBLE) {
            tryOutLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only moves GONE to VISIBLE, mirroring hideTryOut.
     */
    public void showTryOut() {
        if (tryOutLayout != null && tryOutLayout.getVisibility() == View.GONE) {
            tryOutLayout.setVisibility(View.VISIBLE);
        }
    }

    private void configureSoftInput() {
        if (isAdded() && getActivity() != null && getActivity().getWindow() != null) {
            // ADJUST_RESIZE lets the window frame shrink for the keyboard. The global layout
            // listener then works out keyboard visibility itself and scrolls the request form.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /**
     * Each load updates one field list and its adapter; the installed load also refreshes the
     * active layouts.
     */
    private void loadLanguages() {
        loadInstalledLanguages();
        loadRecommendedLanguages();
        loadAvailableLanguages();
    }

    /**
     * Only the education overlay is stopped and the adapters and recyclers are dropped; the other
     * view fields keep their references.
     */
    public void releaseViews() {
        educationView.stopPolling();
        keyboardLayout = null;
        serverAdapter = null;
        suggestedAdapter = null;
        localAdapter = null;
        localRecycler = null;
        serverRecycler = null;
        suggestedRecycler = null;
    }

    /**
     * Load installed languages
     */
    private void loadInstalledLanguages() {
        // Enabled layouts are grouped off the main thread and only the installed group is used.
        // The disposable is not kept, so the query is not cancelled on destroy; the null checks in
        // handleLists cover a released adapter.
        LanguageLocalDataSource.getInstance().getEnabledLayouts().subscribeOn(Schedulers.io()).map(new Function<List<LayoutsModel>, LanguageLists>() {
            @Override
            public LanguageLists apply(List<LayoutsModel> layoutsModels) {
                return LanguageUtils.groupLanguages(layoutsModels);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<LanguageLists>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(LanguageLists lists) {
                handleLists(lists);
            }

            @Override
            public void onError(Throwable e) {
                // Any failure in the query or the grouping ends here with a toast; the previous
                // list contents stay.
                ToastManager.getInstance().showToast(R.string.error_in_fetching_languages);
            }

            private void handleLists(LanguageLists lists) {

                if (installedLanguages != null) {
                    installedLanguages.clear();
                    installedLanguages.addAll(lists.installed);

                    if (localAdapter != null) {
                        localAdapter.setLanguages(installedLanguages);
                    }

                    // Runs after the list is refilled so the active layouts reflect the freshly
                    // loaded installed languages.
                    updateActiveLayouts();
                }
            }
        });
    }

    private void loadRecommendedLanguages() {
        // Same pipeline as loadInstalledLanguages, but over getInstalledLayouts and keeping only
        // the recommended group.
        LanguageLocalDataSource.getInstance().getInstalledLayouts().subscribeOn(Schedulers.io()).map(new Function<List<LayoutsModel>, LanguageLists>() {
            @Override
            public LanguageLists apply(List<LayoutsModel> layoutsModels) {
                return LanguageUtils.groupLanguages(layoutsModels);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<LanguageLists>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(LanguageLists lists) {
                handleLists(lists);
            }

            @Override
            public void onError(Throwable e) {
                ToastManager.getInstance().showToast(R.string.error_in_fetching_languages);
            }

            private void handleLists(LanguageLists lists) {
                if (recommendedLanguages != null) {
                    recommendedLanguages.clear();
                    recommendedLanguages.addAll(lists.recommended);
                    if (suggestedAdapter != null) {
                        suggestedAdapter.setLanguages(recommendedLanguages);
                    }
                }
            }
        });
    }

    private void loadAvailableLanguages() {
        // Same pipeline again over getAvailableLayouts, keeping only the available group for the
        // download list.
        LanguageLocalDataSource.getInstance().getAvailableLayouts().subscribeOn(Schedulers.io()).map(new Function<List<LayoutsModel>, LanguageLists>() {
            @Override
            public LanguageLists apply(List<LayoutsModel> layoutsModels) {
                return LanguageUtils.groupLanguages(layoutsModels);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<LanguageLists>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(LanguageLists lists) {
                handleLists(lists);
            }

            @Override
            public void onError(Throwable e) {
                ToastManager.getInstance().showToast(R.string.error_in_fetching_languages);
            }

            private void handleLists(LanguageLists lists) {
                if (availableLanguages != null) {
                    availableLanguages.clear();
                    availableLanguages.addAll(lists.available);
                    if (serverAdapter != null) {
                        serverAdapter.setLanguages(availableLanguages);
                    }
                }
            }
        });
    }

    /**
     * Display the language pager
     */
    private void openAddedLanguagePager(KeyboardLanguageModel languageModel) {

        // Unlike openLanguagePager, the layouts are fetched from the database by language id, so
        // the pager sees every layout of the language rather than the model's cached list.
        if (!isAdded()) return;

        LanguageLocalDataSource.getInstance().getLayouts(languageModel.id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<LayoutsModel>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(List<LayoutsModel> layouts) {
                handleLayouts(layouts);
            }

            @Override
            public void onError(Throwable e) {

            }

            private void handleLayouts(List<LayoutsModel> layoutsModels) {
                // Checked again because the fragment may have been detached while the query ran;
                // failures in onError are silently ignored.
                if (isAdded()) {
                    Intent intent = new Intent(context, AddedLanguagePagerActivity.class);
                    // The pager's result is handled in onActivityResult under
                    // LANGUAGE_PAGER_ACTVIVITY_REQUEST_CODE.
                    intent.putParcelableArrayListExtra("layout_model_key", new ArrayList<>(layoutsModels));
                    intent.putExtra("show_all_layouts", true);
                    intent.putExtra("is_language_downloaded", true);
                    startActivityForResult(intent, LANGUAGE_PAGER_ACTVIVITY_REQUEST_CODE);
                }
            }
        });
    }

    /**
     * Either list may be null. Example: selected layouts 5 and 6 of language 3 and unselected
     * layout 7 give ids [5, 6] and [7] with languageId 3; if both lists are empty, languageId
     * stays 0.
     */
    private void saveLayouts(List<LayoutsModel> selected, List<LayoutsModel> unselected, boolean isDeletedClicked) {

        long languageId = 0;
        if (selected != null && selected.size() > 0) {
            languageId = selected.get(0).getLanguageId();
        } else if (unselected != null && unselected.size() > 0) {
            languageId = unselected.get(0).getLanguageId();
        }

        List<Long> selectedIds = new ArrayList<>();
        if (selected != null) {
            for (LayoutsModel model : selected) {
                selectedIds.add(model.getId());
            }
        }

        List<Long> unselectedIds = new ArrayList<>();
        if (unselected != null) {
            for (LayoutsModel model : unselected) {
                unselectedIds.add(model.getId());
            }
        }

        // The save returns the stored layouts, whose first entry's language id drives the refresh.
        LanguageLocalDataSource.getInstance().saveLayoutSelection(selectedIds, unselectedIds, languageId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<LayoutsModel>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(List<LayoutsModel> list) {
                handleSaved(list);
            }

            @Override
            public void onError(Throwable e) {

            }

            private void handleSaved(List<LayoutsModel> list) {
                // An empty result stops here: no position update, no download or delete, no
                // onboarding flag and no analytics.
                if (list.size() > 0) {
                    long id = list.get(0).getLanguageId();
                    // The language id is taken from the saved result rather than the id computed
                    // above.
                    refreshLayouts(id, list, isDeletedClicked);

                    // Marks the user as onboarded once any layout selection has been saved.
                    UserPrefs.getInstance().setUserOnboarded(true);
                    UserPrefs.getInstance().apply();

                    AnalyticsLogger.logConfirmLanguageSelection(selected);
                }
            }
        });
    }

    /**
     * Chooses the position stored for the language: one past the last installed language's first
     * layout position, or the existing position when the language is already installed. Returns
     * without any update, download or reload when there are no installed languages or the last one
     * has no layouts.
     */
    private void refreshLayouts(long languageId, List<LayoutsModel> layouts, boolean isDeletedClicked) {

        // If there are no installed languages
        if (installedLanguages.size() == 0) {
            return;
        }

        // Reads installedLanguages as it was before this save, since the reload happens only after
        // the position update.
        KeyboardLanguageModel languageModel = installedLanguages.get(installedLanguages.size() - 1);
        if (languageModel.getLayoutsModelList().size() == 0) {
            return;
        }

        // Find next free position to insert the language layout item
        int position = languageModel.getLayoutsModelList().get(0).getCurrentPosition() + 1;

        // Check if language already exists and found its occurrence
        for (KeyboardLanguageModel model : installedLanguages) {
            if (model.getId() == languageId) {
                // An installed language with this id keeps its own position, e.g. 2; this requires
                // it to have at least one layout.
                position = model.getLayoutsModelList().get(0).getCurrentPosition();
                break;
            }
        }

        updateLayoutSelection(languageId, position, layouts,isDeletedClicked);
    }

    /**
     * After storing the position, either starts one download or deletes the removed layouts, then
     * reloads the installed list and whichever of recommended or available held the language. The
     * updated row count is not used and errors are ignored.
     */
    private void updateLayoutSelection(long languageId, final long position, final List<LayoutsModel> layouts, boolean isDeletedClicked) {
        LanguageLocalDataSource.getInstance().updateCurrentPosition(languageId, position).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Long>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(Long updatedRows) {
                handleResult(updatedRows);
            }

            @Override
            public void onError(Throwable e) {

            }

            private void handleResult(Long updatedRows) {

                /*Downloading the new selected language*/
                if (!isDeletedClicked) {
                    // The loop stops after the first layout that reports isDownloaded, so at most
                    // one download call is made per save.
                    for (LayoutsModel model : layouts) {
                        if (model.isDownloaded()) {
                            LanguageDownloadManager.getInstance().downloadLanguage(model);
                            break;
                        }
                    }

                } else {            // Removing the removed languages
                    LanguageDownloadManager.getInstance().deleteUnusedLanguages(layouts);
                }

                loadInstalledLanguages();

                // layouts is not empty here because handleSaved only continues when the saved list
                // has entries.
                if (layouts.get(0).isSuggested()) {
                    loadRecommendedLanguages();
                } else {
                    loadAvailableLanguages();
                }

                // Brings the request form back after the lists are reloaded.
                requestView.showRequestForm();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result without data, whatever the request code, is reported as a back action.
        if(data == null){
            if(actionListener!=null){
                actionListener.onAction("clicked_back");
            }
            return;
        }

        if(requestCode == LANGUAGE_PAGER_ACTVIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK){
            List<LayoutsModel> selected = data.getParcelableArrayListExtra("selected_layout_model");
            List<LayoutsModel> unselected = data.getParcelableArrayListExtra("unselected_layout_model");
            boolean isDeletedClicked = data.getBooleanExtra("is_language_deleted",false);
            // The save runs asynchronously, so the listeners below are notified before it and the
            // list reloads finish.
            saveLayouts(selected,unselected,isDeletedClicked);
            if(actionListener!=null){
                actionListener.onAction("clicked_confirm");
            }
            if(actionListener!=null){
                actionListener.onDone();
            }
            if(navigationListener != null){
                navigationListener.onLanguagesUpdated();
            }
        }

    }

    @Override
    public void onAddedLanguageSelected(KeyboardLanguageModel keyboardLanguageModel) {
        if (isClickThrottled()) {
            return;
        }
        openAddedLanguagePager(keyboardLanguageModel);
        AnalyticsLogger.logLanguageArrowClick(keyboardLanguageModel);
    }

    @Override
    public void onLanguageSelected(KeyboardLanguageModel keyboardLanguageModel) {
        // Both this and onLanguageIntentClick share one throttled path to the non-downloaded
        // pager.
        handleLanguageClick(keyboardLanguageModel);
    }

    @Override
    public void onLanguageIntentClick(KeyboardLanguageModel keyboardLanguageModel) {
        handleLanguageClick(keyboardLanguageModel);
    }

    private void handleLanguageClick(KeyboardLanguageModel keyboardLanguageModel){
        if (isClickThrottled()) {
            return;
        }

        openLanguagePager(keyboardLanguageModel);
        AnalyticsLogger.logLanguageArrowClick(keyboardLanguageModel);
    }


    /**
     * Passes the model's cached layouts straight to the pager, copied into an ArrayList as the
     * parcelable extra requires, marking them as not downloaded and not showing all layouts.
     */
    private void openLanguagePager(KeyboardLanguageModel languageModel) {

        if (isAdded()) {
            Intent intent = new Intent(context, LanguagePagerActivity.class);

            intent.putParcelableArrayListExtra("layout_model_key", new ArrayList<>(languageModel.getLayoutsModelList()));
            intent.putExtra("show_all_layouts", false);
            intent.putExtra("is_language_downloaded", false);
            startActivityForResult(intent, LANGUAGE_PAGER_ACTVIVITY_REQUEST_CODE);
        }
    }

    @Override
    public void onDownloadRequested(KeyboardLanguageModel keyboardLanguageModel) {
        handleLanguageAction(keyboardLanguageModel);
    }

    @Override
    public void onLanguageDownload(KeyboardLanguageModel keyboardLanguageModel) {
        handleLanguageAction(keyboardLanguageModel);
    }

    /**
     * Saves every layout of the language as selected without opening the pager, then notifies the
     * listeners right away while the save is still running.
     */
    private void handleLanguageAction(KeyboardLanguageModel keyboardLanguageModel){
        if (isClickThrottled()) {
            return;
        }
        applyLayoutSelection(keyboardLanguageModel);
        if(actionListener!=null){
            actionListener.onDone();
        }
        if(navigationListener != null){
            navigationListener.onLanguagesUpdated();
        }
    }

    // Apply the layout selection of the given language
    private void applyLayoutSelection(KeyboardLanguageModel languageModel) {
        saveLayouts(languageModel.getLayoutsModelList(), null, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume so no events arrive while paused.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    /**
     * Flattens the downloaded layouts of all installed languages, in list order and skipping null
     * entries, and hands them to ActiveLanguages.
     */
    private void updateActiveLayouts(){
        List<LayoutsModel> layouts = new ArrayList<>();

        for(int i = 0 ; i < installedLanguages.size() ; i++){
            if(installedLanguages.get(i)!=null){
                List<LayoutsModel> layoutsModels = installedLanguages.get(i).getLayoutsModelList();

                for(LayoutsModel model: layoutsModels){
                    if(model.isDownloaded()){
                        layouts.add(model);
                    }
                }
            }
        }

        ActiveLanguages.getInstance().setLayouts(layouts,false);
    }

    /**
     * Case-insensitive substring match on language name; e.g. "hin" matches "Hindi". Available and
     * recommended lists are filtered from their full lists, the installed list from its visible
     * languages after a reset.
     */
    public void filterLanguages(String query){

        showLanguageList(); // to show all the list items when user searches for any language

        // Adapters are null after releaseViews; the visibility changes from showLanguageList have
        // already been applied by then.
        if(serverAdapter == null || localAdapter == null || suggestedAdapter == null){
            return;
        }

        // An empty query restores every list and leaves the no-result view hidden by
        // showLanguageList.
        if(query.isEmpty()){
            serverAdapter.resetVisibleLanguages();
            serverAdapter.notifyDataSetChanged();

            localAdapter.resetVisibleLanguages();
            localAdapter.notifyDataSetChanged();

            suggestedAdapter.resetFilter();
            suggestedAdapter.notifyDataSetChanged();
        }
        else{
            serverAdapter.resetVisibleLanguages();
            List<KeyboardLanguageModel> serverList = serverAdapter.getLanguages();
            List<KeyboardLanguageModel> filteredServerList = new ArrayList<>();

            for(int i = 0 ; i < serverList.size() ; i++){
                KeyboardLanguageModel model = serverList.get(i);
                if(model.getName().toLowerCase().contains(query.toLowerCase())){
                    filteredServerList.add(model);
                }
            }

            serverAdapter.setFilteredLanguages(filteredServerList);

            suggestedAdapter.resetFilter();
            List<KeyboardLanguageModel> filteredSuggestedList = new ArrayList<>();
            List<KeyboardLanguageModel> suggestedList = suggestedAdapter.getLanguages();

            for(int i = 0 ; i < suggestedList.size() ; i++){
                KeyboardLanguageModel model = suggestedList.get(i);
                if(model.getName().toLowerCase().contains(query.toLowerCase())){
                    filteredSuggestedList.add(model);
                }
            }

            suggestedAdapter.setFilteredLanguages(filteredSuggestedList);

            localAdapter.resetVisibleLanguages();
            List<KeyboardLanguageModel> localList = localAdapter.getVisibleLanguages();
            List<KeyboardLanguageModel> filteredLocalList = new ArrayList<>();

            for(int i = 0 ; i < localList.size() ; i++){
                KeyboardLanguageModel model = localList.get(i);
                if(model.getName().toLowerCase().contains(query.toLowerCase())){
                    filteredLocalList.add(model);
                }
            }

            localAdapter.setVisibleLanguages(filteredLocalList);

            // The not-found view replaces the scroll view only when all three lists have no match.
            if(filteredLocalList.size() == 0 && filteredSuggestedList.size() == 0 && filteredServerList.size() == 0){
                noResultView.setSearchText(query);
                noResultView.showNotFound();
                noResultView.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
            }
            else{
                noResultView.setSearchText("");
                noResultView.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Search mode: hides the request form and try-out panel and shows the lists with the no-result
     * view reset.
     */
    public void showLanguageList(){

        if (requestView != null) {
            requestView.setVisibility(View.GONE);
        }
        if (tryOutLayout != null) {
            tryOutLayout.setVisibility(View.GONE);
        }

        if(noResultView != null){
            noResultView.setVisibility(View.GONE);
            noResultView.showNotFound();
        }

        if(scrollView !=null){
            scrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Request mode: shows the form and try-out panel and clears any search filter through
     * resetAdapters.
     */
    public void showRequestView(){

        if (requestView != null) {
            requestView.setVisibility(View.VISIBLE);
        }
        if (tryOutLayout != null) {
            tryOutLayout.setVisibility(View.VISIBLE);
        }

        if(noResultView != null){
            noResultView.setSearchText("");
            noResultView.setVisibility(View.GONE);
            noResultView.showNotFound();
        }

        if(scrollView !=null){
            scrollView.setVisibility(View.VISIBLE);
        }

        resetAdapters();
    }

    @Override
    public void onRequestReset() {
        // Clearing focus fires the focus listener, which detaches the layout listener and shows
        // the try-out panel.
        if (keyboardShown && searchEditText.hasFocus()) {
            searchEditText.clearFocus();
            keyboardShown = false;
        }
    }

    @Override
    public void onLanguageDownloadRequested(KeyboardLanguageModel keyboardLanguageModel) {
        // Goes through the same throttled save path as an adapter download request.
        onDownloadRequested(keyboardLanguageModel);

    }

    /**
     * Opens the database-backed pager when any layout of the language is downloaded, otherwise the
     * pager fed from the model's cached layouts; both routes are throttled.
     */
    @Override
    public void onLanguageRemoved(KeyboardLanguageModel model) {
        boolean downloaded = false;

        for(LayoutsModel layoutsModel:model.getLayoutsModelList()){
            if(layoutsModel.isDownloaded()){
                downloaded = true;
                break;
            }
        }

        if(downloaded){
            onAddedLanguageSelected(model);
        }
        else{
            onLanguageSelected(model);
        }

    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
        // Unlike hideTryOut and showTryOut, this sets the visibility unconditionally and does not
        // check the panel for null.
        if(hasFocus){
            tryOutLayout.setVisibility(View.GONE);
            return;
        }

        tryOutLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Finishes the hosting activity and restarts MainActivity in a fresh task landing on
     * "languages"; the event time is logged in seconds.
     */
    @Override
    public void onKeyboardEnabled() {
        if (!isAdded()) return;

        if (getActivity() != null) {
            getActivity().finish();

            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("landing", "languages");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);

            // Log this event on analytics
            EventTracker.getInstance().logEventAt("Language Screen Keyboard Education", "Keyboard Enabled", "keyboard_enabled", "", System.currentTimeMillis() / 1000, Constants.StepCount.ONE);
        }
    }

    @Override
    public void onEducationStepDone() {
        // Ending the education step hands control back to the host through onNavigateBack.
        if(navigationListener!=null){
            navigationListener.onNavigateBack();
        }
    }

    /**
     * Returns the request view from its found state to the form and stops the education overlay's
     * polling.
     */
    public void onPageReset() {
        if (requestView != null && requestView.isLanguageFoundVisible()) {
            requestView.showRequestForm();
            showRequestView();
        }

        if(educationView!=null){
            educationView.stopPolling();
        }
    }

    public void onKeyboardStatusChanged() {

        // Context is null before onAttach or after onDetach, and the status checks below need it.
        if (context == null) return;

        // The education panel is hidden only when the keyboard is both enabled and the default
        // input method; otherwise it is shown and its education flow started.
        if (KeyboardStatus.isBobbleEnabled(context) && KeyboardStatus.isBobbleDefaultIme(context)) {
            // Hide the panel
            educationView.setVisibility(View.GONE);
        } else {
            // Show the panel
            educationView.setVisibility(View.VISIBLE);
            educationView.startEducation();
        }
    }
}
