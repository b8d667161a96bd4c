/*
 * Shows a paged vertical list of server sticker categories that are not among the stored
 * categories, and asks for the next page when the last row is fully on screen. Requests go out
 * through AnimationPackRequests. Replies come back as EventBus events on the main thread while the
 * fragment is started. A list event adds a page. String events mark the end of the list, a
 * deletion that restarts from page zero, a connectivity change or a network error. The scroll
 * listener and the handlers share pageIndex, endReached and isLoading. When nothing can be shown,
 * a tagged placeholder is added beside the list, and the no-packs placeholder opens a dialog that
 * sends a free-text request.
 */
package hindi.keyboard.hindi.stickers.app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.greenrobot.event.EventBus;
import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.adapters2.StickerStoreAdapter;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.api.ApiStickerCategory;
import hindi.keyboard.hindi.stickers.app.custom.CustomButton;
import hindi.keyboard.hindi.stickers.app.custom.EmptyRecyclerView;
import hindi.keyboard.hindi.stickers.app.database.StickerCategoryEntity;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerCategoryRepository;
import hindi.keyboard.hindi.stickers.app.autodownload.AutoDownloadManager2;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.DevicePrefs;
import hindi.keyboard.hindi.stickers.app.services.ConnectivityReceiver;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.DeviceUtils;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewPackFragment extends Fragment {

    /**
     * Application context saved in onAttach. Network checks, toasts and placeholder inflation use
     * it, so they assume the fragment is already attached.
     */
    private Context context;
    private AppPreferences appConfig;
    private LinearLayoutManager layoutManager;
    private StickerStoreAdapter adapter;
    /**
     * Page number to ask for next. It starts at 0, goes up by one for each page event, including
     * pages whose categories were all filtered out, and goes back to 0 on a deletion event. The
     * error handler reads 0 as "nothing loaded yet".
     */
    private int pageIndex = 0;
    /**
     * Used as a flag: 0 while more pages may exist, 1 after "noMoreCategories". Only the deletion
     * event sets it back to 0.
     */
    private int endReached = 0;
    /**
     * Case labels in showEmptyView; they must stay compile-time constants to be legal in the
     * switch.
     */
    private final int noInternetState = 1;
    private final int noPacksState = 2;
    /**
     * Marks the placeholder inside the list's parent so removeEmptyView can find it before another
     * one is added.
     */
    private final String emptyViewTag = "empty_view";
    private ConnectivityReceiver connectivityReceiver;
    /**
     * Also cleared in onStop, because events posted after unregistering are not delivered here and
     * a flag left set would block later requests.
     */
    private boolean isLoading = false;

    EmptyRecyclerView recyclerView;

    ProgressBar progressBar;

    /**
     * Hosting activity saved in onAttach. It is passed to the adapter and used as the dialog's
     * context, since a dialog window needs an activity rather than the application context.
     */
    Activity activity;

    public NewPackFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_new_pack, container, false);
        recyclerView = (EmptyRecyclerView) view.findViewById(R.id.newPackRecyclerView);
        progressBar = (ProgressBar) view.findViewById(R.id.loadMoreProgress);
        // These settings are read only later, for the app version sent from the request dialog.
        appConfig = BobbleApp.getInstance().getSettings();
        layoutManager = new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        // Built with the context saved in onAttach, which runs before onCreateView.
        adapter = new StickerStoreAdapter(context);
        adapter.setActivity(activity);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Paging trigger: each scroll callback checks whether the last adapter row is fully
        // visible and, if so, may request pageIndex.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Logger.debug("NewPackFragment",String.valueOf(layoutManager.findLastCompletelyVisibleItemPosition()));
                // With no items, findLastCompletelyVisibleItemPosition returns -1 and
                // getItemCount() - 1 is also -1. Without this guard an empty list would count as
                // scrolled to the end.
                if(layoutManager.getItemCount() != 0) {
                    // Example: with 10 rows, the check passes once row 9 is completely visible.
                    // onScrolled keeps firing while the list rests at the bottom, so the
                    // end-of-screen event can be logged many times.
                    if ((layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1)) {
                        EventTracker.getInstance().logEventAt("Bobble store screen","End of screen","end_of_screen_reached","",System.currentTimeMillis()/1000L,Constants.StepCount.THREE);
                        // A request starts only when the device is online, the end has not been
                        // reached and no request is pending. The pending flag stops repeated
                        // bottom callbacks from sending duplicates.
                        if(NetworkInfoHelper.isNetworkAvailable(context) && endReached == 0 && !isLoading) {
                            isLoading = true;
                            progressBar.setVisibility(View.VISIBLE);
                            AnimationPackRequests.getNewStickerPacks(getActivity().getApplicationContext(), pageIndex, false, false, "");
                        }
                        // After the end of the list is known, every bottom-reaching scroll
                        // callback logs the end-of-store event again.
                        if(endReached!=0) {
                            EventTracker.getInstance().logEventAt("Bobble store screen", "End of Store", "end_of_store_reached", "",System.currentTimeMillis()/1000L,Constants.StepCount.THREE);
                        }
                    }
                }
            }
        });
        // First page on view creation. When offline, the no-internet placeholder is shown, and the
        // adapter stays empty so a later connectivity event is allowed to load.
        if(NetworkInfoHelper.isNetworkAvailable(context)) {
            // isLoading keeps the scroll listener and the connectivity event from starting a second
            // request while one is pending; it is cleared when a result, end or error arrives.
            isLoading = true;
            progressBar.setVisibility(View.VISIBLE);
            AnimationPackRequests.getNewStickerPacks(getActivity().getApplicationContext(), pageIndex, false, false, "");
        }else{
            progressBar.setVisibility(View.GONE);
            showEmptyView(noInternetState);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        // The bus delivers the onEventMainThread handlers only between this register and the
        // unregister in onStop. Events posted outside that window are not received.
        EventBus.getDefault().register(this);
        super.onStart();
        Logger.info("NewPackFragment", "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new receiver for connectivity broadcasts is registered each time the fragment resumes
        // and pairs with the unregister in onPause.
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(connectivityReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Guards a pause that comes before any resume has created the receiver.
        if(connectivityReceiver != null){
            getActivity().unregisterReceiver(connectivityReceiver);
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        isLoading = false;
        super.onStop();
        Logger.info("NewPackFragment", "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(adapter != null){
            // Lets the adapter free what it holds once the fragment is destroyed.
            adapter.release();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        Logger.info("NewPackFragment", "onAttach");
        this.activity = activity;
        super.onAttach(activity);
        // Set after super.onAttach. The application context outlives the activity and is kept for
        // toasts and inflation.
        context = activity.getApplicationContext();
    }

    /**
     * Handles a page of categories. pageIndex is raised first, so any follow-up request asks for
     * the next page. Server categories whose id matches a stored one are dropped: page ids 5, 6, 7
     * against stored id 6 add only 5 and 7.
     */
    public void onEventMainThread(List<ApiStickerCategory> stickerCategoryList){
        Logger.debug("NewPackFragment", "onEventMainThread stickerCategoryList size is " + stickerCategoryList.size());
        pageIndex ++;
        List<ApiStickerCategory> newPackStickerCategoryList = new ArrayList<>();
        // Stored categories after AutoDownloadManager2.filterFuturePacks narrows them. Only ids
        // that survive that step remove a server category from the page.
        List<StickerCategoryEntity> categoryEntityList = StickerCategoryRepository.getAll();
        categoryEntityList = AutoDownloadManager2.filterFuturePacks(context, categoryEntityList);
        List<Long> categoryList = new ArrayList<>();
        for(StickerCategoryEntity entity: categoryEntityList)
            categoryList.add(entity.getStickerCategoryId());
        for(ApiStickerCategory category : stickerCategoryList)
            if(!categoryList.contains(category.getStickerCategoryId()))
                newPackStickerCategoryList.add(category);
        // If every category was dropped, the next page is requested at once and isLoading stays
        // set. Pages holding only stored categories are skipped this way without the user
        // scrolling.
        if(newPackStickerCategoryList.size()==0){
            isLoading = true;
            AnimationPackRequests.getNewStickerPacks(getActivity().getApplicationContext(), pageIndex, false, false, "");
        }else{
            isLoading = false;
            adapter.addCategories(newPackStickerCategoryList);
        }
        Logger.debug("NewPackFragment", "onEventMainThread newPackStickerCategoryList size is " + newPackStickerCategoryList.size());
        // Hidden in both branches, so no spinner is shown while the follow-up request for the next
        // page runs.
        progressBar.setVisibility(View.GONE);
    }

    /**
     * String events are matched ignoring case; any other message is ignored.
     */
    public void onEventMainThread(String message){
        if(message.equalsIgnoreCase("noMoreCategories")) {
            Logger.debug("NewPackFragment", "noMoreCategories event");
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
            // From here on the scroll listener stops asking for pages.
            endReached = 1;
            isLoading = false;
            Toast.makeText(context, context.getResources().getString(R.string.no_more_new_packs), Toast.LENGTH_SHORT).show();
            // The no-packs placeholder appears only when nothing was ever shown. A list that
            // already has rows gets only the toast.
            if(adapter.getItemCount() == 0){
                showEmptyView(noPacksState);
            }
        }else if(message.equalsIgnoreCase("deletionOccured")) {
            if (NetworkInfoHelper.isNetworkAvailable(context)) {
                pageIndex = 0;
                endReached = 0;
                adapter.clearCategories();
                isLoading = true;
                AnimationPackRequests.getNewStickerPacks(getActivity().getApplicationContext(), pageIndex, false, false, "");
            }
        }else if(message.equalsIgnoreCase("connectivityReceiver")) {
            // The connectivity event reloads only when nothing is shown yet and no load is
            // pending, so a regained connection does not duplicate pages already in the adapter.
            if(NetworkInfoHelper.isNetworkAvailable(getActivity().getApplicationContext()) && adapter.getItemCount() == 0 && !isLoading){
                isLoading = true;
                progressBar.setVisibility(View.VISIBLE);
                AnimationPackRequests.getNewStickerPacks(getActivity().getApplicationContext(), pageIndex, false, false, "");            }
        }else if(message.equalsIgnoreCase("getNewStickerPacksNetworkError")){
            isLoading = false;
            // pageIndex 0 means no page event has arrived, so the full no-internet placeholder
            // replaces the empty list. Otherwise the loaded rows stay and only a toast is shown.
            if(pageIndex == 0){
                progressBar.setVisibility(View.GONE);
                showEmptyView(noInternetState);
            } else {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getActivity().getApplicationContext(), R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds a placeholder that fills the list's parent. It uses RelativeLayout params, so the
     * parent is expected to be a RelativeLayout. Any earlier tagged placeholder is removed, the
     * new one is added and handed to setEmptyView. An unknown state does nothing.
     */
    private void showEmptyView(int state){
        switch (state){
            case noInternetState:
                LayoutInflater inflater  = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with a null root, so its layout params are set by hand before it is
                // added.
                final View view = inflater.inflate(R.layout.empty_my_pack_view,null,false);
                ViewGroup parent = (ViewGroup)recyclerView.getParent();

                TextView textView1 = (TextView)view.findViewById(R.id.textView4);
                textView1.setText(getContext().getResources().getString(R.string.no_internet_text1));

                TextView textView2 = (TextView)view.findViewById(R.id.toLoadNew);
                textView2.setText(getContext().getResources().getString(R.string.no_internet_text2));

                TextView textView3= (TextView)view.findViewById(R.id.slow_or_no_internet);
                textView3.setText(getContext().getResources().getString(R.string.no_internet_connection));

                view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
                view.setTag(emptyViewTag);
                // Removing the old placeholder before adding the new one keeps at most one tagged
                // child in the parent.
                removeEmptyView();
                parent.addView(view);
                recyclerView.setEmptyView(view);
                break;
            case noPacksState:
                inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View noPacksView = inflater.inflate(R.layout.empty_no_new_pack_view,null,false);

                CardView cardView = (CardView)noPacksView.findViewById(R.id.cardView);

                // Tapping the card opens the pack request dialog.
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRequestStoryDialog();
                    }
                });

                parent = (ViewGroup)recyclerView.getParent();
                noPacksView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
                noPacksView.setTag(emptyViewTag);
                removeEmptyView();
                parent.addView(noPacksView);
                recyclerView.setEmptyView(noPacksView);
                break;
            default:
                break;
        }
    }

    /**
     * Removes the first child that carries the tag. It stops right away, which relies on
     * showEmptyView never leaving more than one such child, and avoids walking indexes that
     * shifted after the removal.
     */
    private void removeEmptyView(){
        ViewGroup parent = (ViewGroup)recyclerView.getParent();
        for(int i=0;i<parent.getChildCount();i++) {
            View view = parent.getChildAt(i);
            if(view.getTag() != null && view.getTag().equals(emptyViewTag)){
                parent.removeView(view);
                break;
            }
        }
    }

    public Dialog showRequestStoryDialog() {

        LayoutInflater layoutinflater = LayoutInflater.from(activity);
        View dialog_content = layoutinflater.inflate(R.layout.popup_request_story,null);

        final EditText write_content = (EditText) dialog_content.findViewById(R.id.editText);

        final CustomButton btn_sign_out = (CustomButton) dialog_content.findViewById(R.id.negativeButton);
        final CustomButton btn_cancel = (CustomButton) dialog_content.findViewById(R.id.positiveButton);

        TextView header = (TextView) dialog_content.findViewById(R.id.header);

        final Dialog dialog = new Dialog(activity);
        // clear the not-focusable flags so the text field can take focus and show the keyboard
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // requestWindowFeature must run before setContentView; Android throws if a feature is
        // requested after content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(dialog_content);

        // Header text comes from the activity when attached and from the saved application context
        // otherwise.
        if(getActivity() != null)
            header.setText(getActivity().getBaseContext().getResources().getString(R.string.request_for_sticker_pack));
        else
            header.setText(context.getResources().getString(R.string.request_for_sticker_pack));


        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Back is handled on key-up only; key-down returns false and goes to default
                // handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    dialog.cancel();
                    return true;
                }
                return false;
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        // Despite its name, this is the negative button; it closes the dialog without sending
        // anything.
        btn_sign_out.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // This is the positive button; it sends the typed text when it is not empty.
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Text made only of spaces still counts as non-empty and is sent.
                if(!write_content.getText().toString().isEmpty() && write_content.getText().toString().length()>0){

                    HashMap<String, String> map = new HashMap<>();
                    // The request payload is the device id, app version, OS release, the account
                    // name from DeviceUtils, the message and the fixed type "storyRequest".
                    map.put("deviceId", DevicePrefs.getInstance().getDeviceId());
                    map.put("appVersion", String.valueOf(appConfig.getAppVersion().get()));
                    map.put("sdkVersion", Build.VERSION.RELEASE);
                    map.put("email", DeviceUtils.getGoogleAccountName(context));
                    map.put("message", write_content.getText().toString());
                    map.put("type", "storyRequest");
                    AnimationPackRequests.sendRequest(getActivity().getApplicationContext(),map,null);
                    dialog.cancel();

                    // The toast reflects only a connectivity check made after the request was
                    // handed off; it does not wait for a server reply.
                    if(NetworkInfoHelper.isNetworkAvailable(context))
                        Toast.makeText(context,
                                "Request Sent", Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(context,
                                "Check your internet connection", Toast.LENGTH_LONG).show();
                }else{
                    if(write_content.getText().toString().length()==0)
                        Toast.makeText(context,
                                "Request field can't be empty", Toast.LENGTH_LONG).show();
                }

            }
        });

        // The shown dialog is also returned to the caller, which may keep or dismiss it.
        dialog.show();

        return dialog;

    }
}
