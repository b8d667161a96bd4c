/*
 * Shows story templates in a vertical list and requests them from AnimationPackRequests one page
 * at a time. The paging state lives in static fields, so it outlives any one fragment instance.
 * loadPage records the page and marks a load pending before sending the request. The scroll
 * listener and onRequestStory ask for the following page, and onCreateView and onStart restart
 * from page 0. TemplateAdapter reports shares, touches and requests for more through the
 * StoryListener callbacks.
 */
package hindi.keyboard.hindi.stickers.app.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.adapters2.TemplateAdapter;
import hindi.keyboard.hindi.stickers.app.managers.NewArrivalsSearchController;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;

/**
 * The stories tab of MainActivity: the story templates page by page from the server, with a
 * search bar. TemplateAdapter and NewArrivalsSearchController share the paging state below.
 */
public class StoryFragment extends Fragment implements TemplateAdapter.StoryListener {

    public static int pageNumber = 0;
    public static String pagingCursor = "";
    public static String sourceTag = "";
    public static String lastSource = "";
    public static boolean refreshRequested;
    /**
     * Every loadPage sets this true and this class never sets it false; while it is true, the
     * scroll listener sends no further page request.
     */
    public static boolean pendingLoad;
    public static boolean resetOnStart;

    private TemplateAdapter adapter;
    private NewArrivalsSearchController searchController;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_story, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.storyRecyclerView);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TemplateAdapter(getContext(), getActivity());
        adapter.setLayoutManager(layoutManager);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // dy > 0 limits this to downward scrolls. For example, with 20 items, a last visible
            // position of 19 meets 20 - 1, and if nothing is pending, page pageNumber + 1 is
            // requested.
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // Next page once the last story is in view and no page is on its way.
                if (dy > 0 && !pendingLoad
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loadPage(pageNumber + 1);
                }
            }
        });
        searchController = new NewArrivalsSearchController(view, getContext());
        // The box's search key (imeOptions actionSearch) sends the typed text as the search.
        EditText searchBox = view.findViewById(R.id.new_arrivals_search_edit_text);
        searchBox.setOnEditorActionListener((box, actionId, event) -> {
            // Only the search action is consumed; any other action returns false, so the editor's
            // default handling still runs.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchController.resetSearch();
                return true;
            }
            return false;
        });
        // The static paging fields may still hold a previous instance's values, so they are
        // cleared before the first page is requested.
        sourceTag = "";
        pagingCursor = "";
        refreshRequested = true;
        loadPage(0);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A story was edited and saved: the list starts again from its first page.
        if (resetOnStart) {
            resetOnStart = false;
            pagingCursor = "";
            refreshRequested = true;
            loadPage(0);
        }
    }

    @Override
    public void onDestroyView() {
        // The adapter is released and both references are cleared, so nothing here keeps the
        // destroyed view's objects.
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        searchController = null;
        super.onDestroyView();
    }

    private void loadPage(int page) {
        // pageNumber is stored before the request, so later next-page requests count from it even
        // while this one is in flight.
        pageNumber = page;
        pendingLoad = true;
        AnimationPackRequests.getTemplates(getContext(), "auto_call", pageNumber, pagingCursor);
    }

    @Override
    public void onShareRequested(Uri imageUri, String tab, long templateId, int position) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, imageUri);
        // Lets the app picked in the chooser read the image's content URI.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, getString(R.string.share_story)));
    }

    @Override
    public void onStoryTouched() {
        searchController.hideProgress();
    }

    @Override
    public void onRequestStory() {
        // Unlike the scroll listener, this does not check pendingLoad.
        loadPage(pageNumber + 1);
    }
}
