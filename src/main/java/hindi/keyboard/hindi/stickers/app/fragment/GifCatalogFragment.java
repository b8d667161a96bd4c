package hindi.keyboard.hindi.stickers.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.greenrobot.event.EventBus;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.adapters2.GifStoreAdapter;
import hindi.keyboard.hindi.stickers.app.api.BobbleAnimationPackStore;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.custom.EmptyRecyclerView;
import hindi.keyboard.hindi.stickers.app.database.AnimationPackRecord;
import hindi.keyboard.hindi.stickers.app.database.repository.BobbleAnimationPackRepository;
import hindi.keyboard.hindi.stickers.app.autodownload.AutoDownloadManager;
import hindi.keyboard.hindi.stickers.app.services.ConnectivityReceiver;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;
import hindi.keyboard.hindi.stickers.app.util.ToastManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged GIF pack catalog. Each page asks for 10 packs, and results arrive through EventBus. Packs
 * the user already has are skipped, and permitted ones are held back until the server reports no
 * more packs.
 */
public class GifCatalogFragment extends Fragment {

    private final String TAG = GifCatalogFragment.class.getSimpleName();
    EmptyRecyclerView recyclerView;

    private Context context;
    private Activity activity;
    private GifStoreAdapter adapter;
    ProgressBar progressBar;
    private int pageNumber = 0;
    private String pageToken;
    private LinearLayoutManager layoutManager;
    private ConnectivityReceiver connectivityReceiver;

    private final int spanCount = 2;
    private final String emptyViewTag = "empty_view";

    /**
     * Once set to 1, scrolling to the end stops asking for pages until a deletion resets it to 0.
     */
    private int loadState = 0; // 0:load gifs or 1: gifLoadAttemptEnded
    /**
     * Set on every request, and checked by the connectivity and deletion handlers so they do not
     * start a second fetch. No shown code ever clears it.
     */
    private boolean requestPending = false;
    private boolean cachedPacksShown = false;
    /**
     * Permitted packs collected across pages. They are shown once, only when the server reports no
     * more packs.
     */
    private List<BobbleAnimationPackStore> pendingPacks = new ArrayList<>();

    public GifCatalogFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
        this.context = activity.getApplicationContext();
    }

    @Override
    public void onStart() {
        // Registered from onStart to onStop, so page results that arrive while the fragment is
        // stopped are missed.
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    public void onResume() {
        // A new receiver is registered on each resume and removed on pause, so two are never
        // registered at once.
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(connectivityReceiver, intentFilter);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (connectivityReceiver != null) {
            getActivity().unregisterReceiver(connectivityReceiver);
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // adapter.onRefresh() runs when the fragment is destroyed.
            adapter.onRefresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_pack, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (EmptyRecyclerView)
                view.findViewById(R.id.newPackRecyclerView);
        progressBar = (ProgressBar) view.findViewById(R.id.loadMoreProgress);
        // Falls back to the activity's or the application's context, because some Context is
        // needed before the adapter can be built.
        if (context == null) {
            if (getActivity() != null) {
                context = getActivity().getApplicationContext();
            } else {
                context = BobbleApp.getInstance().getApplicationContext();
            }
        }
        layoutManager = new LinearLayoutManager(
                getActivity().getApplicationContext(), LinearLayoutManager.VERTICAL,
                false);
        adapter = new GifStoreAdapter(context);
        adapter.setContext(activity != null ? activity.getBaseContext() : context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        if (NetworkInfoHelper.isConnected(context)) {
            // When online, a loading view is shown until the first packs arrive.
            showEmptyState(3);
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Logger.log(TAG, String.valueOf(layoutManager.
                        findLastCompletelyVisibleItemPosition()));
                // A page is requested once the last item is fully visible. Each scroll event at
                // the end can send another request while loadState stays 0.
                if (layoutManager.getItemCount() != 0) {
                    if (layoutManager.findLastCompletelyVisibleItemPosition()
                            == layoutManager.getItemCount() - 1) {
                        if (NetworkInfoHelper.isConnected(context)
                                && loadState == 0) {
                            progressBar.setVisibility(View.VISIBLE);
                            AnimationPackRequests.fetchAnimationPacks(context,
                                    10,
                                    pageNumber, pageToken);
                        } else if (loadState != 0) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        if (NetworkInfoHelper.isConnected(context)) {
            requestPending = true;
            AnimationPackRequests.fetchAnimationPacks(context,
                    10,
                    pageNumber, pageToken);
        } else {
            progressBar.setVisibility(View.GONE);
            showEmptyState(1);
            EventTracker.getInstance().logEventAt("GIf store screen",
                    "visited gif store",
                    "visited_gif_store",
                    "internet_not_available",
                    System.currentTimeMillis() / 1000,
                    Constants.StepCount.THREE);
        }

    }

    /**
     * Returns true only the first time there are held-back packs to add. Later calls return false,
     * so the end-of-catalog handling goes ahead.
     */
    private boolean showPendingPacks() {
        if (!cachedPacksShown &&
                pendingPacks != null && pendingPacks.size() > 0) {
            cachedPacksShown = true;
            adapter.addPacks(pendingPacks);
            return true;
        }
        return false;
    }

    // 1: no internet, 2: no more packs, 3: loading
    private void showEmptyState(int emptyViewCode) {
        switch (emptyViewCode) {
            case 1:
                LayoutInflater inflater = (LayoutInflater)
                        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view =
                        inflater.inflate(R.layout.empty_my_pack_view, null,
                                false);
                ViewGroup viewGroup = (ViewGroup) recyclerView.getParent();
                TextView tv = (TextView) view.findViewById(R.id.toLoadNew);
                TextView tv1 = (TextView) view.findViewById(R.id.slow_or_no_internet);
                tv1.setText(getContext().getResources().getString(R.string.no_internet_connection));
                TextView tv2 = (TextView) view.findViewById(R.id.textView4);
                tv2.setText(getContext().getResources().getString(R.string.no_internet_text1));
                tv.setText(getContext().getResources().getString(R.string.to_load_new_gifs));
                view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                view.setTag(emptyViewTag);
                removeEmptyView();
                viewGroup.addView(view);
                recyclerView.setEmptyView(view);
                break;
            case 2:
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.no_more_catalog_pack, null, false);
                viewGroup = (ViewGroup) recyclerView.getParent();

                view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                // Both the "no more packs" view and the loading view use tag 3, the tag
                // removeEmptyView looks for.
                view.setTag(3);
                removeEmptyView();
                viewGroup.addView(view);
                recyclerView.setEmptyView(view);
                break;

            case 3:
                LayoutInflater inflater1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View emptyView = inflater1.inflate(R.layout.empty_sticker_pack_loading, null, false);
                ViewGroup viewGroup1 = (ViewGroup) recyclerView.getParent();
                emptyView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                emptyView.setTag(3);
                removeEmptyView();
                viewGroup1.addView(emptyView);
                recyclerView.setEmptyView(emptyView);
                break;
        }
    }

    /**
     * Removes only the first child tagged as an empty view. It returns right away, so removing
     * while looping does not skip any children.
     */
    private void removeEmptyView() {
        ViewGroup viewGroup = (ViewGroup) recyclerView.getParent();
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View viewAt = viewGroup.getChildAt(i);
            if (viewAt.getTag() != null && (viewAt.getTag().equals(emptyViewTag) ||
                    viewAt.getTag().equals(3))) {
                viewGroup.removeView(viewAt);
                return;
            }
        }
    }

    public void onEventMainThread(List<BobbleAnimationPackStore> bobbleAnimationPackList) {
        Logger.log(TAG, "onEventMainThread bobbleAnimationPackList size is "
                + bobbleAnimationPackList.size());
        // The page counter moves forward on every response, even when nothing from that page is
        // shown.
        pageNumber++;
        List<BobbleAnimationPackStore> newPackBobbleAnimationPackList = new ArrayList<>();
        List<AnimationPackRecord> animationPackRecords =
                BobbleAnimationPackRepository.loadAll();
        List<AnimationPackRecord> finalAnimationPacks =
                AutoDownloadManager.removeUpcomingPacks(context,
                        animationPackRecords);
        List<Long> myPackIds = new ArrayList<>();
        List<Long> permittedPackIds = BobbleApp.getInstance().getPreferences().getPermittedPackIds();
        for (AnimationPackRecord apr : finalAnimationPacks) {
            myPackIds.add(apr.getPackId());
        }
        for (BobbleAnimationPackStore bobbleAnimationPackStore : bobbleAnimationPackList) {
            // Converted to long so contains() compares like with like. A Long never equals an
            // Integer.
            long bobbleAnimationPackId = Long.parseLong(String.valueOf(bobbleAnimationPackStore.getBobbleAnimationPackId()));
            if (myPackIds.contains(bobbleAnimationPackId)) {
                continue;
            } else if (permittedPackIds.contains(bobbleAnimationPackId)) {
                pendingPacks.add(bobbleAnimationPackStore);
                continue;
            }
            newPackBobbleAnimationPackList.add(bobbleAnimationPackStore);
        }
        // When everything on a page was filtered out, the next page is fetched at once, because
        // nothing new would appear to trigger a scroll. This keeps going until a page has
        // something to show or "noMoreGifPacks" arrives.
        if (newPackBobbleAnimationPackList.size() == 0) {
            AnimationPackRequests.fetchAnimationPacks(context,
                    10,
                    pageNumber, pageToken);
        } else {
            adapter.addPacks(newPackBobbleAnimationPackList);
        }
        Logger.log(TAG, "onEventMainThread newPackBobbleAnimationPackList size is "
                + newPackBobbleAnimationPackList.size());
        progressBar.setVisibility(View.GONE);
    }

    public void onEventMainThread(String event) {
        if (event.equalsIgnoreCase("noMoreGifPacks")) {
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
            // The first end-of-catalog event adds the held-back packs and keeps loading enabled.
            // The next end-of-catalog event stops loading and shows the toast.
            if (showPendingPacks()) {
                return;
            }
            loadState = 1;
            ToastManager.getInstance().show(context.getResources().getString(R.string.no_more_new_packs));
            if (adapter.getItemCount() == 0) {
                showEmptyState(2);
            }
        } else if (event.equalsIgnoreCase("connectivityReceiver")) {
            // After connectivity comes back, a fetch starts only if nothing is shown yet and no
            // request has been started.
            if (NetworkInfoHelper.isConnected(getActivity().getApplicationContext())
                    && adapter.getItemCount() == 0
                    && !requestPending) {
                requestPending = true;
                progressBar.setVisibility(View.VISIBLE);
                AnimationPackRequests.fetchAnimationPacks(context,
                        10,
                        pageNumber, pageToken);
            }
        } else if ("deletionOccured".equals(event)) {
            // A deletion restarts paging from page 0, but only while the list is empty. Resetting
            // loadState lets paging on scroll run again.
            if (NetworkInfoHelper.isConnected(context) && adapter.getItemCount() == 0 && !requestPending) {
                requestPending = true;
                pageNumber = 0;
                loadState = 0;
                adapter.clearPacks();
                AnimationPackRequests.fetchAnimationPacks(context,
                        10,
                        pageNumber, pageToken);
            }
        }
    }
}
