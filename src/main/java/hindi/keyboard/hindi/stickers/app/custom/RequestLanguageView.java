/*
 * A compound view that takes a typed language name, looks it up among locally stored keyboard
 * layouts, and either lists the matching languages or posts a language request to the server. A
 * button press runs searchLanguage, which shows the progress panel and then ends in showLanguages
 * or sendRequest; sendRequest in turn ends in showSuccess, a toast plus showRequestForm, or a
 * delayed return to the form. The four panels are shared state: each show method makes one of them
 * visible and hides the other three. An optional RequestListener receives reset, focus, download
 * and removal events, and every call to it is null-checked.
 */
package hindi.keyboard.hindi.stickers.app.custom;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.prefs.DevicePrefs;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.AnalyticsLogger;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;
import hindi.keyboard.hindi.stickers.app.util.DeviceUtils;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.languages.adapters.SearchLanguageAdapter;
import hindi.keyboard.hindi.stickers.app.languages.data.local.LanguageLocalDataSource;
import hindi.keyboard.hindi.stickers.app.roomDB.model.KeyboardLanguageModel;
import hindi.keyboard.hindi.stickers.app.roomDB.model.LayoutsModel;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RequestLanguageView extends LinearLayout implements SearchLanguageAdapter.SearchListener {

    private Context context;
    /**
     * The four mutually exclusive panels (form, results list, success message, progress) that the
     * show methods toggle as a group.
     */
    private View requestLayout, languageFoundView, requestSuccessView, progressFrame;
    /**
     * Stays null until setRequestInterface is called, so every use is guarded.
     */
    private RequestListener requestListener;
    private AppCompatEditText languageEditText;
    private SearchLanguageAdapter languageAdapter;

    public RequestLanguageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public RequestLanguageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Inflates the layout with this view as root, so the inflated children are attached here, then
     * wires the adapter, the text watcher, the button and the focus listener.
     */
    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_request_language, this);

        requestLayout = view.findViewById(R.id.llRequestLanguage);
        languageFoundView = view.findViewById(R.id.languageFound);
        requestSuccessView = view.findViewById(R.id.requestLangSuccess);
        progressFrame = view.findViewById(R.id.frameProgress);
        ((TextView) view.findViewById(R.id.requestNewLanguage)).setText(context.getResources().getString(R.string.request_new_language));

        RecyclerView languageRecyclerView = view.findViewById(R.id.languageRequestRecyclerView);
        // The adapter is given this view as its SearchListener, so taps in the result list come
        // back through onDownloadRequested and onLanguageSelected.
        languageAdapter = new SearchLanguageAdapter(this);
        languageRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        languageRecyclerView.setAdapter(languageAdapter);

        Button requestBt = (Button) view.findViewById(R.id.btRequest);
        requestBt.setText(getResources().getString(R.string.request));

        languageEditText = view.findViewById(R.id.etRequestnewLanguage);
        languageEditText.setHint(getResources().getString(R.string.name_of_language));

        languageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Keeps the request button's enabled state in step with the text on every edit;
                // the state before the first edit comes from the layout.
                if (StringUtils2.isEmpty(s.toString())) {
                    requestBt.setEnabled(false);
                } else {
                    requestBt.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        requestBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The order matters: the listener is reset and the keyboard hidden before the
                // search starts, and the search may synchronously switch panels before the
                // analytics call runs.
                if (languageEditText.getText() != null) {
                    if (requestListener != null)
                        requestListener.onRequestReset();
                    hideKeyboard();
                    // search the local layouts before sending a request
                    searchLanguage(languageEditText.getText().toString());

                    AnalyticsLogger.logLanguageRequested(languageEditText.getText().toString());
                }
            }
        });

        languageEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (requestListener != null)
                    requestListener.onFocusChanged(hasFocus);
            }
        });
    }


    public void setRequestInterface(RequestListener requestListener) {
        this.requestListener = requestListener;
    }


    /**
     * Shared exit path for both short inputs and failed or empty local searches; every branch
     * either leaves a toast, changes the visible panel, or starts the network call.
     */
    private void sendRequest(String requestText) {

        // will occur if no data connection available
        if (!NetworkInfoHelper.isNetworkAvailable(context)) {
            Toast.makeText(getContext(), context.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
            showRequestForm();
            return;
        }

        // will occur if user clicks on request without typing anything
        if (requestText.trim().isEmpty()) {
            Toast.makeText(getContext(), context.getResources().getString(R.string.empty_request), Toast.LENGTH_LONG).show();
        }
        else {

            // skip input made only of spaces and underscores
            if (!requestText.matches("[_ ]+")) {

                // Request body for the feedback call; the message is the raw text, not trimmed.
                HashMap<String, String> params = new HashMap<>();
                params.put("deviceId", DevicePrefs.getInstance().getDeviceId());
                params.put("appVersion", String.valueOf(BobbleApp.getInstance().getSettings().initSingletons().get()));
                params.put("sdkVersion", Build.VERSION.RELEASE);
                params.put("email", DeviceUtils.getGoogleAccountName(context.getApplicationContext()));
                params.put("message", requestText);
                params.put("type", "languageRequest");

                // The application context is passed so the request does not hold this view's
                // context.
                AnimationPackRequests.sendFeedback(context.getApplicationContext(), params, new AnimationPackRequests.ResultCallback() {
                    @Override
                    public void onSuccess() {
                        showSuccess();
                        // keep the success message visible for a while before showing the request form again
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                languageEditText.setText("");
                                showRequestForm();
                            }
                        }, 4000);
                    }

                    @Override
                    public void onFailure() {
                        Toast.makeText(getContext(), context.getResources().getString(R.string.request_failed), Toast.LENGTH_LONG).show();
                        showRequestForm();
                    }
                });
            }
            else {
                Toast.makeText(getContext(), context.getResources().getString(R.string.empty_request), Toast.LENGTH_LONG).show();
                showRequestForm();
            }
        }
    }


    /**
     * Entry point from the request button. Blank input only shows a toast and leaves the current
     * panel as it is; otherwise the progress panel is shown until a result or request path
     * replaces it.
     */
    private void searchLanguage(final String searchLanguage) {
        if (searchLanguage.trim().isEmpty()) {
            Toast.makeText(getContext(), context.getResources().getString(R.string.empty_request), Toast.LENGTH_LONG).show();
        }
        else {
            showLoading();

            // inputs shorter than three characters skip the local search and are sent as a request
            if( searchLanguage.trim().length()<3){
                sendRequest(searchLanguage);
                return;
            }

            // The layouts are loaded and grouped on the io scheduler; the result is delivered on
            // the main thread so the panels can be changed.
            LanguageLocalDataSource.getInstance().getAllLayouts()
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .map(new Function() {
                        @Override
                        public Object apply(Object layouts) {
                            return mapLayoutsToLanguages((List) layouts);
                        }

                        // Two passes. The first collects distinct language ids, in first-seen
                        // order, whose name contains the trimmed query, ignoring case. The second,
                        // for each id, gathers every layout with that id, including layouts whose
                        // own name does not match. For the query "tam" with layouts (5, "Tamil",
                        // A), (5, "Tamil", B) and (7, "Hindi", C), the ids are [5] and the result
                        // is one language holding A and B. Name and code are overwritten on each
                        // match, so the last matching layout's values win.
                        public List<KeyboardLanguageModel> mapLayoutsToLanguages(List<LayoutsModel> layoutsModelList) {
                            List<Long> languageIds = new ArrayList<>();
                            for (LayoutsModel layoutModel: layoutsModelList) {
                                if (layoutModel.getLanguageName() != null && layoutModel.getLanguageName().toLowerCase().contains(searchLanguage.trim().toLowerCase())) {
                                    final long languageId = layoutModel.getLanguageId();
                                    if (!languageIds.contains(languageId)) {
                                        languageIds.add(languageId);
                                    }
                                }
                            }

                            List<KeyboardLanguageModel> languageModelList = new ArrayList<>();
                            for (long languageId: languageIds) {
                                KeyboardLanguageModel language = new KeyboardLanguageModel();
                                language.setId(languageId);
                                for (LayoutsModel layoutModel: layoutsModelList) {
                                    if (languageId == layoutModel.getLanguageId()) {
                                        language.setName(layoutModel.getLanguageName());
                                        language.setCode(layoutModel.getLanguageCode());
                                        language.addLayoutsModel(layoutModel);
                                    }
                                }
                                languageModelList.add(language);
                            }

                            return languageModelList;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(Object languages) {
                            List<KeyboardLanguageModel> languageModelList = (List<KeyboardLanguageModel>) languages;
                            handleResult(languageModelList);
                        }

                        public void handleResult(List<KeyboardLanguageModel> languageModelList) {
                            // An empty match list turns the typed text into a server request, so
                            // unknown languages are requested rather than reported as missing.
                            if (languageModelList != null && languageModelList.isEmpty()) {
                                // will occur if no language is found
                                sendRequest(searchLanguage);
                            } else {
                                // will occur if languages are found
                                showLanguages(languageModelList);
                            }
                        }

                        // A failed local lookup also falls back to sending the request.
                        @Override
                        public void onError(Throwable e) {
                            // Error occurred while fetching languages
                            sendRequest(searchLanguage);
                        }
                    });
        }
    }


    public void showLoading() {
        languageFoundView.setVisibility(GONE);
        requestSuccessView.setVisibility(GONE);
        requestLayout.setVisibility(GONE);
        progressFrame.setVisibility(VISIBLE);
    }

    /**
     * True only while the results panel is showing; the null check covers calls made before the
     * views are bound.
     */
    public boolean isLanguageFoundVisible() {
        return languageFoundView != null &&
                languageFoundView.getVisibility() == VISIBLE;
    }

    public void showLanguages(List<KeyboardLanguageModel> languageList) {
        languageFoundView.setVisibility(VISIBLE);
        requestSuccessView.setVisibility(GONE);
        requestLayout.setVisibility(GONE);
        progressFrame.setVisibility(GONE);

        // The subtitle is plural only for more than one language; zero, one or a null list gets
        // the singular text.
        TextView subtitle = (TextView) languageFoundView.findViewById(R.id.requestTextView);

        // check languages length and change subtitles accordingly
        if( languageList != null && languageList.size() > 1)
            subtitle.setText(R.string.here_are_your_requested_languages);
        else
            subtitle.setText(R.string.here_is_your_requested_language);

        languageAdapter.setLanguages(languageList);
    }

    public void showSuccess() {
        languageFoundView.setVisibility(GONE);
        requestSuccessView.setVisibility(VISIBLE);
        requestLayout.setVisibility(GONE);
        progressFrame.setVisibility(GONE);
    }

    public void showRequestForm() {
        languageFoundView.setVisibility(GONE);
        requestSuccessView.setVisibility(GONE);
        requestLayout.setVisibility(VISIBLE);
        progressFrame.setVisibility(GONE);
        // Clearing the text also fires the text watcher, which updates the request button's
        // enabled state.
        languageEditText.setText("");
    }

    /**
     * Any exception while hiding the keyboard, for example a missing service or window token, is
     * printed and swallowed so the search still runs.
     */
    public void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(languageEditText.getWindowToken(), 0);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Forwards a download tap from the result list to the listener, if one is set.
     */
    @Override
    public void onDownloadRequested(KeyboardLanguageModel language) {
        if (requestListener != null) {
            requestListener.onLanguageDownloadRequested(language);
        }
    }

    @Override
    public void onLanguageSelected(KeyboardLanguageModel language) {
        // A selection in the result list is reported to the listener as onLanguageRemoved.
        if (requestListener != null) {
            requestListener.onLanguageRemoved(language);
        }
    }


    // callbacks for user actions in this view
    public interface RequestListener {

        /**
         * Called at the start of every request button press, before the search begins.
         */
        void onRequestReset();

        /**
         * Receives the focus state of the language text field each time it changes.
         */
        void onFocusChanged(boolean focus);

        void onLanguageDownloadRequested(KeyboardLanguageModel language);

        void onLanguageRemoved(KeyboardLanguageModel language);
    }
}
