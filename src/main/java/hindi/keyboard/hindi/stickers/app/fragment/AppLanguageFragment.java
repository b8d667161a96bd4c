/*
 * Shows a list or grid of language choices and reports the tapped one to the hosting Activity.
 * onCreate builds the items from the arguments that newInstance writes, or from
 * OnboardingLanguages when there are none. Outside Hindi it also adds an "Others" entry.
 * onCreateView then binds those items to an EmptyRecyclerView, using a linear or grid layout
 * chosen by the column count. The click listener is taken from the Activity in onAttach, which
 * runs before onCreateView hands it to the adapter, and the field is cleared in onDetach.
 */
package hindi.keyboard.hindi.stickers.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.custom.EmptyRecyclerView;
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages;
import hindi.keyboard.hindi.stickers.app.model.AppLanguageItem;
import hindi.keyboard.hindi.stickers.app.prompts.OnboardingLanguages;
import hindi.keyboard.hindi.stickers.app.roomDB.model.LayoutsModel;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import java.util.ArrayList;

public class AppLanguageFragment extends Fragment {
    /**
     * The default of 2 lasts only while there are no arguments; with arguments, onCreate
     * overwrites it, and a missing key yields 0.
     */
    private int columnCount = 2;
    private OnLanguageItemClickListener listener;

    /**
     * After onCreate this is never null, because the fallback fills it whenever the arguments
     * supplied no list.
     */
    ArrayList<AppLanguageItem> languageItems;

    public interface OnLanguageItemClickListener {
        void onLanguageItemClicked(AppLanguageItem item);
    }

    /**
     * The two keys written here are the ones onCreate reads back, so renaming one means renaming
     * both. A null list is allowed and sends onCreate to the OnboardingLanguages fallback.
     */
    public static AppLanguageFragment newInstance(int columnCount, ArrayList<AppLanguageItem> languageItems) {
        AppLanguageFragment fragment = new AppLanguageFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("appLanguageOnboardingHelper", languageItems);
        args.putInt("column-count", columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // If the key is absent this gives 0, which onCreateView treats like 1 and shows as a
            // single-column list.
            columnCount = getArguments().getInt("column-count");
            languageItems = getArguments().getParcelableArrayList("appLanguageOnboardingHelper");
            // Outside Hindi, an "Others" entry built from the default layout goes last. It is
            // appended to a copy of the list taken from the arguments, so a recreated fragment
            // does not find it there and add it again; without that list the fallback below
            // appends it.
            if(!AppUtils.isHindiLanguage() && languageItems != null) {
                languageItems = new ArrayList<>(languageItems);
                LayoutsModel model = ActiveLanguages.getInstance().createDefaultLayout();
                languageItems.add(new AppLanguageItem((int) model.getLanguageId(), model.getLanguageCode(), "Others", R.drawable.translation_1, null, getResources().getColor(R.color.language_other_background)));
            }
        }

        // Covers both no arguments at all and arguments whose list is null.
        if(languageItems == null) {
            OnboardingLanguages helper = new OnboardingLanguages();
            helper.loadLanguages(getContext());
            // Copies the helper's list so the appended "Others" entry does not change the helper's
            // own list.
            languageItems = new ArrayList<>(helper.languageItems);
            if(!AppUtils.isHindiLanguage()) {
                LayoutsModel model = ActiveLanguages.getInstance().createDefaultLayout();
                // Same "Others" entry as in the argument branch; the layout's long language id is
                // narrowed to int.
                languageItems.add(new AppLanguageItem((int) model.getLanguageId(), model.getLanguageCode(), "Others", R.drawable.translation_1, null, getResources().getColor(R.color.language_other_background)));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_language_list, container, false);
        TextView title = view.findViewById(R.id.titleTextView);
        if(AppUtils.isHindiLanguage())
        {
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        }

        TextView tv = view.findViewById(R.id.textViewds5);
        // This extra text is shown only when the app language is Hindi.
        tv.setVisibility(AppUtils.isHindiLanguage() ? View.VISIBLE : View.GONE);
        EmptyRecyclerView recyclerView = (EmptyRecyclerView) view.findViewById(R.id.app_language_recyclerview);
        if (recyclerView != null) {
            // Inserts a loading layout beside the RecyclerView and registers it as the empty view;
            // with no context attached, the list is set up without one.
            addEmptyView(recyclerView);
            Context context = recyclerView.getContext();

            final AppLanguageAdapter adapter = new AppLanguageAdapter(languageItems, listener,getContext());;
            // A column count of 0 or 1 gives a vertical list whose width wraps its content. The
            // cast needs the RecyclerView's parent to be a RelativeLayout. With two items or
            // fewer, the height also wraps and the top margin is dropped, so the list sits as a
            // compact block.
            if (columnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                if (languageItems != null && languageItems.size() <= 2) {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.topMargin = 0;
                }
                recyclerView.setLayoutParams(params);
            } else {
                // With columnCount 2, each view-type-1 item fills one of two cells, so such items
                // pair up side by side; any other type spans both cells.
                final GridLayoutManager layoutManager = new GridLayoutManager(context, columnCount);
                recyclerView.setLayoutManager(layoutManager);
                layoutManager
                        .setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                // view type 1 takes a single column, every other type the whole row
                                int spanSize = columnCount;
                                if (adapter != null) {
                                    switch (adapter.getItemViewType(position)) {
                                        case 1:
                                            spanSize = 1;
                                            break;
                                        default:
                                            spanSize = columnCount;
                                            break;
                                    }
                                }
                                return spanSize;
                            }
                        });
            }
            recyclerView.setAdapter(adapter);
            // Adds bounce over-scroll; 0 is the library's vertical orientation constant.
            OverScrollDecoratorHelper.setUpOverScroll(recyclerView, 0);
        }
        return view;
    }

    private void addEmptyView(EmptyRecyclerView recyclerView) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the next lines give it RelativeLayout params that fill the
        // RecyclerView's parent.
        View emptyView = inflater.inflate(R.layout.empty_sticker_pack_loading, null, false);
        ViewGroup viewGroup = (ViewGroup) recyclerView.getParent();
        emptyView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setTag(1);
        viewGroup.addView(emptyView);
        recyclerView.setEmptyView(emptyView);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host Activity must implement OnLanguageItemClickListener; otherwise attaching throws
        // and the fragment cannot be shown.
        if (context instanceof OnLanguageItemClickListener) {
            listener = (OnLanguageItemClickListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops this fragment's reference to the detached Activity; the adapter built earlier
        // still holds the value it was passed.
        listener = null;
    }
}
