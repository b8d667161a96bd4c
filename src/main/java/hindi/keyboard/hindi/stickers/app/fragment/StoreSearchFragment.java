/*
 * Drives the sticker store's search screen: it shows trending search terms, runs a paged search
 * for sticker packs, and offers ways to ask for a pack when a search finds nothing. Requests go
 * out through AnimationPackRequests, and their answers come back as EventBus events to the
 * onEventMainThread overloads, so the fragment hears them only between onStart and onStop. The
 * load-more progress bar's visibility doubles as the mark that a page request is pending.
 * searchDue and askDueSearch keep a late page of an older query from being taken for a newer one.
 * pageNumber, noMoreCategories and query hold the paging state that search resets.
 */
package hindi.keyboard.hindi.stickers.app.fragment;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import de.greenrobot.event.EventBus;
import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.activities.BobbleStoreActivity;
import hindi.keyboard.hindi.stickers.app.adapters2.StickerPackAdapter;
import hindi.keyboard.hindi.stickers.app.adapters2.TrendingSearchAdapter;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics2.KeyedItems;
import hindi.keyboard.hindi.stickers.app.api.ApiStickerCategory;
import hindi.keyboard.hindi.stickers.app.custom.CustomButton;
import hindi.keyboard.hindi.stickers.app.custom.EmptyRecyclerView;
import hindi.keyboard.hindi.stickers.app.database.StickerCategoryEntity;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerCategoryRepository;
import hindi.keyboard.hindi.stickers.app.autodownload.AutoDownloadManager2;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.DevicePrefs;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.DeviceUtils;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;
import hindi.keyboard.hindi.stickers.app.util.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the click listener for the trending-search adapter that the KeyedItems handler builds.
 */
public class StoreSearchFragment extends Fragment implements TrendingSearchAdapter.OnTrendClickListener{
    private RecyclerView trendingSearchesRecyclerView;
    private EmptyRecyclerView searchRecyclerView;
    private StickerPackAdapter stickerAdapter;
    private ProgressBar loadMoreProgress;
    private LinearLayoutManager layoutManager;
    private TextView trendingSearchesText;
    private Context appContext;
    private Context baseContext;
    private RelativeLayout trendingSearchesLayout;
    /**
     * Index of the next page to ask for. search sets it back to 0, and each handled page answer
     * advances it by one.
     */
    private int pageNumber = 0;
    /**
     * Set to 1 once the server reports that no more categories exist for the current query,
     * otherwise 0. While it is 1, scrolling to the bottom asks for nothing until search resets it.
     */
    private int noMoreCategories = 0;
    /**
     * Sent with every page request, and used in the empty view's texts and in pack requests.
     */
    private String query = "";
    /**
     * Query last sent as a pack request. Facebook and Twitter clicks with the same query don't
     * send it again. It starts empty, so the first request for any non-empty query goes out.
     */
    private String lastRequestedQuery = "";
    /**
     * Set while a search waits for a page of the previous query that is still on its way. The new
     * query's first page is asked for once that answer has come, so the answer is not taken for it.
     */
    private boolean searchDue = false;
    /**
     * Marks the inflated empty view so removeEmptyView can find it among the list's siblings.
     */
    private final String emptyViewTag = "empty_view";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_store_search, container, false);
        trendingSearchesLayout = (RelativeLayout) fragmentView.findViewById(R.id.trendingSearches);
        trendingSearchesText = (TextView) fragmentView.findViewById(R.id.trendingSearchesText);
        trendingSearchesRecyclerView = (RecyclerView) fragmentView.findViewById(R.id.trendingSearchesRecyclerView);
        searchRecyclerView = (EmptyRecyclerView) fragmentView.findViewById(R.id.storeSearchRecyclerView);
        loadMoreProgress = (ProgressBar) fragmentView.findViewById(R.id.loadMoreProgress);

        // Requests, adapters and toasts use the application context, while displayed strings are
        // read through the base context.
        appContext = getActivity().getApplicationContext();
        baseContext = getActivity().getBaseContext();

        layoutManager = new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        // Holds the result rows across pages and is released in onDestroy.
        stickerAdapter = new StickerPackAdapter(appContext);
        searchRecyclerView.setLayoutManager(layoutManager);
        searchRecyclerView.setAdapter(stickerAdapter);
        searchRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Load the next page once the last item is fully visible
                if(layoutManager.getItemCount() != 0 && layoutManager.findLastCompletelyVisibleItemPosition() == (layoutManager.getItemCount() - 1)){
                    // Skipped offline or after the server has reported that no more categories
                    // exist. Otherwise each scroll at the bottom would keep re-requesting.
                    // The progress bar stays visible while a page request is pending, so no
                    // second request is sent until that page has arrived.
                    if(NetworkInfoHelper.isNetworkAvailable(appContext) && noMoreCategories == 0 && loadMoreProgress.getVisibility() != View.VISIBLE) {
                        loadMoreProgress.setVisibility(View.VISIBLE);
                        AnimationPackRequests.getNewStickerPacks(getActivity().getApplicationContext(), pageNumber, false, false, query);
                    }
                }
            }
        });
        return fragmentView;
    }

    @Override
    public void onStart() {
        // Registering before askDueSearch lets the answer to the request made there be delivered
        // to this fragment.
        EventBus.getDefault().register(this);
        // The answer a search waited for may have come while stopped and been lost.
        if (searchDue) {
            loadMoreProgress.setVisibility(View.VISIBLE);
            askDueSearch();
        }
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // No events reach the fragment from here until onStart registers it again.
        EventBus.getDefault().unregister(this);
        // A page answer that arrives while stopped is lost, so the pending mark is cleared and a
        // later scroll asks again.
        loadMoreProgress.setVisibility(View.GONE);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is created only in onCreateView, so it is null if that never ran.
        if(stickerAdapter != null)
            stickerAdapter.release();
    }

    @Override
    public void onTrendClick(String searchTerm) {
        // Runs the search here, then copies the term into the activity's search box, stores it as
        // a recent search and hides the keyboard.
        search(searchTerm);
        ((BobbleStoreActivity)getActivity()).setSuppressSearch(true);
        ((BobbleStoreActivity)getActivity()).setSearchText(searchTerm);
        ((BobbleStoreActivity)getActivity()).saveRecentSearch(searchTerm);
        ((BobbleStoreActivity)getActivity()).hideKeyboard();

        // The time is passed in whole seconds (milliseconds divided by 1000).
        EventTracker.getInstance().logEventAt("Quill store screen", "Trending Search Clicked",
                "trending_search_clicked", searchTerm,
                System.currentTimeMillis()/1000, Constants.StepCount.THREE);
    }

    /**
     * Starts a fresh search. The page number and the end-of-list flag are reset, and old results
     * and any empty view are removed, so paging restarts from page 0 for the new query. While a
     * page of the previous query is pending, the new query waits for its answer (askDueSearch).
     */
    public void search(String searchQuery){
        // This must be read before the bar is made visible on the next line. Read afterwards, it
        // would always be VISIBLE and every search would wait. For example, if a page for "cat" is
        // still pending when "dog" is searched, searchDue becomes true and no request is sent for
        // "dog" yet.
        searchDue = loadMoreProgress.getVisibility() == View.VISIBLE;
        loadMoreProgress.setVisibility(View.VISIBLE);
        pageNumber = 0;
        noMoreCategories = 0;
        query = searchQuery;
        searchRecyclerView.setVisibility(View.VISIBLE);
        trendingSearchesLayout.setVisibility(View.GONE);
        ((BobbleStoreActivity)getActivity()).hideRecentSearches();
        // Old rows and any empty view are cleared so the new query's results start from an empty
        // list.
        stickerAdapter.clearCategories();
        removeEmptyView();
        // When the search waits, the request is made instead by askDueSearch when the pending
        // answer arrives, or in onStart.
        if (!searchDue)
            AnimationPackRequests.getNewStickerPacks(appContext, pageNumber, false, false, searchQuery);
    }

    public void onEventMainThread(KeyedItems keyedItems) {
        // Each KeyedItems event builds a new layout manager and adapter, replacing whatever
        // trending list was shown before.
        trendingSearchesText.setText(baseContext.getResources().getString(R.string.trending_searches));
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false);
        trendingSearchesRecyclerView.setLayoutManager(layoutManager);
        trendingSearchesRecyclerView.setAdapter(new TrendingSearchAdapter(keyedItems.getItems(),this,appContext));
    }

    /**
     * Handles one page of search results, unless it is the previous query's page that a search
     * waited for. The page number is advanced before anything else, so both the retry below and
     * the next scroll-triggered load ask for the following page.
     */
    public void onEventMainThread(List<ApiStickerCategory> stickerCategoryList) {
        Logger.d("StoreSearchFragment", "onEventMainThread stickerCategoryList size is " + stickerCategoryList.size());
        // While a search waits, this page belongs to the previous query. It is dropped before
        // pageNumber is advanced, so the waiting query still asks for page 0.
        if (askDueSearch())
            return;
        pageNumber++;
        List<ApiStickerCategory> searchStickerCategoryList = new ArrayList<>();
        // Collects the ids of locally stored categories that pass filterFuturePacks. These are the
        // ids treated as already downloaded below.
        List<StickerCategoryEntity> stickerCategoryEntities = StickerCategoryRepository.getAll();
        List<StickerCategoryEntity> supportedCategooryList = AutoDownloadManager2.filterFuturePacks(appContext,stickerCategoryEntities);
        ArrayList<Long> downloadedCategories = new ArrayList<Long>();
        for(StickerCategoryEntity entity : supportedCategooryList)
            downloadedCategories.add(entity.getStickerCategoryId());

        // Every category from the server is kept, and those whose id is in the local list are
        // marked download-complete. For example, 5 returned categories, 2 of whose ids are stored
        // locally, give 5 rows with 2 marked. contains scans the whole id list once per category.
        for(ApiStickerCategory cat: stickerCategoryList) {
            if(!downloadedCategories.contains(cat.getStickerCategoryId())) {
                searchStickerCategoryList.add(cat);
            }
            else {
                cat.setDownloadComplete(true);
                searchStickerCategoryList.add(cat);
            }
        }
        // An empty page adds nothing, so the next page is asked for straight away, using the
        // pageNumber already advanced above.
        if(searchStickerCategoryList.size() == 0) {
            AnimationPackRequests.getNewStickerPacks(getActivity().getApplicationContext(), pageNumber, false, false, query);
        } else {
            stickerAdapter.addCategories(searchStickerCategoryList);

        }
        Logger.d("StoreSearchFragment", "onEventMainThread searchStickerCategoryList size is " + searchStickerCategoryList.size());
        // Clears the pending mark, so the next scroll to the bottom may load another page.
        loadMoreProgress.setVisibility(View.GONE);
        // Tags the adapter's rows with the query they were found for.
        stickerAdapter.setSource(query);
    }

    /**
     * Plain string events are matched case-insensitively. Only "noMoreCategories" and a page's
     * network error are acted on; any other string is ignored.
     */
    public void onEventMainThread(String event) {
        // Both a failure and the end of the list end the pending request. A waiting search
        // therefore takes that moment to ask for its own first page, and the event is not applied
        // to the new query.
        if ((event.equalsIgnoreCase("getNewStickerPacksNetworkError") || event.equalsIgnoreCase("noMoreCategories")) && askDueSearch()) {
            return;
        }
        if (event.equalsIgnoreCase("getNewStickerPacksNetworkError")) {
            // The failed page is no longer pending, so a later scroll asks for it again.
            loadMoreProgress.setVisibility(View.GONE);
        } else if (event.equalsIgnoreCase("noMoreCategories")) {
            Logger.d("StoreSearchFragment","noMoreCategories event");
            if (loadMoreProgress.getVisibility() == View.VISIBLE)
                loadMoreProgress.setVisibility(View.GONE);
            // Stops scroll loading for this query until the next search resets the flag.
            noMoreCategories = 1;
            // With no rows at all, the empty view with request options replaces the list.
            // Otherwise a toast says no more packs exist and the loaded rows stay.
            if (stickerAdapter.getItemCount() == 0)
                showEmptyView();
            else {
                ToastManager.getInstance().showToast(appContext.getResources().getString(R.string.no_more_new_packs));
            }
        }
    }

    /**
     * Builds the "nothing found" view for the current query. It offers a Facebook share, a Twitter
     * post and a mail-style dialog to ask for a matching pack.
     */
    private void showEmptyView() {
        LayoutInflater inflater = (LayoutInflater) appContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
        View emptyStoreSearchView = inflater.inflate(R.layout.empty_store_search_view, null, false);

        final LinearLayout layoutFb = (LinearLayout) emptyStoreSearchView.findViewById(R.id.layoutFb);
        final LinearLayout layoutTwitter = (LinearLayout) emptyStoreSearchView.findViewById(R.id.layoutTwitter);
        final LinearLayout layoutMail = (LinearLayout) emptyStoreSearchView.findViewById(R.id.layoutMail);
        final TextView fbText = (TextView) emptyStoreSearchView.findViewById(R.id.textFb);
        final TextView twitterText = (TextView) emptyStoreSearchView.findViewById(R.id.textTwitter);
        final TextView mailText = (TextView) emptyStoreSearchView.findViewById(R.id.textMail);
        final TextView infoText1 = (TextView) emptyStoreSearchView.findViewById(R.id.text1);
        final TextView infoText2 = (TextView) emptyStoreSearchView.findViewById(R.id.empty_store_search);
        infoText2.setText(baseContext.getResources().getString(R.string.empty_store_search2));
        // The first line is the empty-search string, a space, and the query in double quotes. For
        // the query cats it ends in "cats" with the quotes.
        infoText1.setText(baseContext.getResources().getString(R.string.empty_store_search1) + " "
                + "\"" + query + "\"");
        // All three labels share one text: the request_for string, a space, a hashtag of the
        // query, a space, and the bobble_stickers string in lower case.
        fbText.setText(baseContext.getResources().getString(R.string.request_for) + " #" + query + " " + appContext.getString(R.string.bobble_stickers).toLowerCase());
        twitterText.setText(baseContext.getResources().getString(R.string.request_for) + " #" + query + " " + appContext.getString(R.string.bobble_stickers).toLowerCase());
        mailText.setText(baseContext.getResources().getString(R.string.request_for) + " #" + query + " " + appContext.getString(R.string.bobble_stickers).toLowerCase());

        layoutFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share dialog is used only when the Facebook app's package is installed.
                // Otherwise a toast says the app is missing.
                if (DeviceUtils.isPackageInstalled(getActivity().getApplicationContext(), "com.facebook.katana")) {
                    try {
                        ShareLinkContent content = new ShareLinkContent.Builder()
                                .setContentTitle("QuillStickerRequest")
                                .setContentDescription(String.format(appContext.getString(R.string.sticker_request), query))
                                .setContentUrl(Uri.parse("http://quill.example/sticker-pack-request")).build();
                        ShareDialog shareDialog = new ShareDialog(getActivity());
                        shareDialog.show(content);
                    } catch (Exception ex) {
                        ex.printStackTrace();

                    }
                } else {
                    ToastManager.getInstance().showToast(getActivity().getApplicationContext().getResources().getString(R.string.app_not_installed_facebook));
                }
                // The request goes out at most once per query through lastRequestedQuery, whether
                // or not the share dialog opened.
                if(!lastRequestedQuery.equals(query))
                    sendStickerPackRequest();
                EventTracker.getInstance().logEventAt("Quill store screen", "Search Request Sticker pack",
                        "search_request_sticker_pack", "facebook",
                        System.currentTimeMillis()/1000, Constants.StepCount.THREE);
            }
        });
        layoutTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (DeviceUtils.isPackageInstalled(getActivity().getApplicationContext(), "com.twitter.android")) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        final String TWITTER = "com.twitter.android";
                        // Aims the send intent at the component found for the Twitter package,
                        // instead of letting the system show a chooser.
                        ComponentName componentName = AppUtils.findComponentForPackage(getContext(), intent, TWITTER);
                        String message = String.format(appContext.getString(R.string.sticker_request_twitter), query);
                        intent.putExtra(Intent.EXTRA_TEXT, message);
                        intent.setComponent(componentName);
                        // Starts the activity only if the intent resolves, so a missing component
                        // leads to no launch.
                        if (intent.resolveActivity(getActivity().getApplicationContext().getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    } else {
                        ToastManager.getInstance().showToast(getActivity().getApplicationContext().getResources().getString(R.string.app_not_installed_twitter));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();

                }
                if(!lastRequestedQuery.equals(query))
                    sendStickerPackRequest();
                EventTracker.getInstance().logEventAt("Quill store screen", "Search Request Sticker pack",
                        "search_request_sticker_pack", "twitter",
                        System.currentTimeMillis()/1000, Constants.StepCount.THREE);
            }
        });
        layoutMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This option only opens the request dialog. The pack request is sent from that
                // dialog's positive button, not here.
                showRequestDialog();
                EventTracker.getInstance().logEventAt("Quill store screen", "Search Request Sticker pack",
                        "search_request_sticker_pack", "mail",
                        System.currentTimeMillis()/1000, Constants.StepCount.THREE);
            }
        });
        // The view is added as a sibling of the list and fills its RelativeLayout parent. The tag
        // lets the next search remove it.
        ViewGroup parent = (ViewGroup)searchRecyclerView.getParent();
        emptyStoreSearchView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        emptyStoreSearchView.setTag(emptyViewTag);
        parent.addView(emptyStoreSearchView);
        searchRecyclerView.setEmptyView(emptyStoreSearchView);
    }

    /**
     * Shows a dialog with the query prefilled for the user to edit and send as a pack request, and
     * returns the shown dialog.
     */
    public Dialog showRequestDialog() {
        LayoutInflater inflator = LayoutInflater.from(getActivity());
        final View view = inflator.inflate(R.layout.popup_request_story, null);
        final EditText editText = (EditText) view.findViewById(R.id.editText);
        final CustomButton negativeButton = (CustomButton) view.findViewById(R.id.negativeButton);
        final CustomButton positiveButton = (CustomButton) view.findViewById(R.id.positiveButton);
        final TextView header = (TextView) view.findViewById(R.id.header);
        final Dialog dialog = new Dialog(getActivity());
        // Clearing these two flags lets the EditText take focus and bring up the soft keyboard
        // inside the dialog.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        header.setText(baseContext.getResources().getString(R.string.request_for_sticker_pack));
        editText.setText(query);
        // Puts the cursor at the end of the prefilled query.
        editText.setSelection(editText.getText().length());
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Back cancels the dialog only on key-up. Other keys return false and are handled
                // as usual.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    dialog.cancel();
                    return true;
                } else
                    return false;
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text is accepted when it is non-empty and not made only of underscores and
                // spaces. For example, "_ _" is rejected while "a_b" is accepted.
                if (!editText.getText().toString().isEmpty() && editText.getText().toString().length() > 0 && !editText.getText().toString().matches("[_ ]+")) {
                    // Text equal to the last requested query sends nothing again. The user still
                    // sees the same toast as for a new request.
                    if(editText.getText().toString().equals(lastRequestedQuery)) {
                        dialog.cancel();
                        if(NetworkInfoHelper.isNetworkAvailable(appContext)) {
                            ToastManager.getInstance().showToast(appContext.getResources().getString(R.string.request_sent));
                            // Records the fragment's query, not the edited text, as the last
                            // request.
                            lastRequestedQuery = query;
                        }
                        else
                            ToastManager.getInstance().showToast(appContext.getResources().getString(R.string.no_internet_connection));
                    } else {
                        final AppPreferences appPrefs = BobbleApp.getInstance().getSettings();
                        HashMap<String, String> feedbackResponse = new HashMap<>();
                        feedbackResponse.put("deviceId", DevicePrefs.getInstance().getDeviceId());
                        feedbackResponse.put("appVersion", String.valueOf(appPrefs.appVersion().get()));
                        feedbackResponse.put("sdkVersion", Build.VERSION.RELEASE);
                        feedbackResponse.put("email", DeviceUtils.getGoogleAccountName(appContext));
                        feedbackResponse.put("message", editText.getText().toString());
                        feedbackResponse.put("type", "stickerPackRequest-search");
                        AnimationPackRequests.sendFeedback(appContext, feedbackResponse, null);
                        dialog.cancel();
                        // Which toast shows depends only on network availability at this moment,
                        // not on the outcome of sendFeedback.
                        if(NetworkInfoHelper.isNetworkAvailable(appContext)) {
                            ToastManager.getInstance().showToast(appContext.getResources().getString(R.string.request_sent));
                            lastRequestedQuery = query;
                        }
                        else
                            ToastManager.getInstance().showToast(appContext.getResources().getString(R.string.no_internet_connection));
                    }
                } else if (editText.getText().toString().length() == 0 || editText.getText().toString().matches("[_ ]+"))
                    ToastManager.getInstance().showToast(appContext.getResources().getString(R.string.empty_request));
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Sends the current query as a pack request, but only while a network is available. Offline it
     * does nothing and leaves lastRequestedQuery unchanged, so a later click tries again.
     */
    private void sendStickerPackRequest() {
        if(NetworkInfoHelper.isNetworkAvailable(getContext())) {
            final AppPreferences appPrefs = BobbleApp.getInstance().getSettings();
            HashMap<String, String> feedbackResponse = new HashMap<>();
            feedbackResponse.put("deviceId", DevicePrefs.getInstance().getDeviceId());
            feedbackResponse.put("appVersion", String.valueOf(appPrefs.appVersion().get()));
            feedbackResponse.put("sdkVersion", Build.VERSION.RELEASE);
            feedbackResponse.put("email", DeviceUtils.getGoogleAccountName(getContext()));
            feedbackResponse.put("message", query);
            feedbackResponse.put("type", "stickerPackRequest-search");
            AnimationPackRequests.sendFeedback(getContext(), feedbackResponse, null);
            lastRequestedQuery = query;
        }
    }

    /**
     * When a search waits, the page answer that has come is the previous query's: it is dropped
     * (true is returned) and the waiting query's first page is asked for.
     */
    private boolean askDueSearch() {
        // pageNumber is still the 0 that search set, because the page handler returns through this
        // method before advancing it.
        if (!searchDue)
            return false;
        searchDue = false;
        AnimationPackRequests.getNewStickerPacks(appContext, pageNumber, false, false, query);
        return true;
    }

    /**
     * Removes the first sibling carrying the empty-view tag and stops after that one.
     */
    private void removeEmptyView() {
        ViewGroup parent = (ViewGroup) searchRecyclerView.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getTag() != null && child.getTag().equals(emptyViewTag)) {
                parent.removeView(child);
                break;
            }
        }
    }
}
