/*
 * Wraps the inflated dynamic_tab_content layout, whose root LinearLayout doubles as container, and
 * holds one DynamicTabData and a tap listener set by the caller. The caller sets the data and then
 * calls executePendingBindings to copy it into the two text views; setTabData alone leaves the
 * views unchanged.
 */
package hindi.keyboard.hindi.stickers.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.keyboard.clipboard.interfaces.ListnerOnTap;
import com.android.inputmethod.keyboard.clipboard.model.DynamicTabData;

import hindi.keyboard.hindi.stickers.app.R;

/**
 * The views of one quick-reply phrase (layout dynamic_tab_content) and the phrase bound to them:
 * executePendingBindings shows the phrase's final text and, when there is one, its author.
 */
public final class DynamicTabContentBinding {
    private final LinearLayout rootView;
    public final LinearLayout container;
    public final TextView tvContent;
    public final TextView tvAuthor;
    private DynamicTabData mTabData;
    private ListnerOnTap mListener;

    private DynamicTabContentBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.container = rootView;
        this.tvContent = rootView.findViewById(R.id.tvContent);
        this.tvAuthor = rootView.findViewById(R.id.tvAuthor);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static DynamicTabContentBinding inflate(LayoutInflater inflater) {
        // No parent is passed, so the root's XML layout parameters are not applied; the caller
        // attaches the view and gives it parameters.
        return new DynamicTabContentBinding((LinearLayout) inflater.inflate(R.layout.dynamic_tab_content, null, false));
    }

    public DynamicTabData getTabData() {
        return mTabData;
    }

    public void setTabData(DynamicTabData tabData) {
        mTabData = tabData;
    }

    public ListnerOnTap getListener() {
        return mListener;
    }

    public void setListener(ListnerOnTap listener) {
        mListener = listener;
    }

    public void executePendingBindings() {
        // Without data, the views keep whatever text they last showed.
        if (mTabData == null) {
            return;
        }
        tvContent.setText(mTabData.getFinalText());
        String author = mTabData.getGetAuthorName();
        tvAuthor.setText(author);
        // GONE rather than INVISIBLE, so an empty author takes no space under the content.
        tvAuthor.setVisibility(author.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
