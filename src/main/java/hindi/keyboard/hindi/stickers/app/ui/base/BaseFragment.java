package hindi.keyboard.hindi.stickers.app.ui.base;

import androidx.fragment.app.Fragment;

/**
 * Fragments detach in onDestroyView, since the view can be recreated while the fragment lives.
 */
public abstract class BaseFragment extends Fragment implements MvpView {
    @Override
    public void onDestroyView() {
        // Detach the presenter when the view is no longer being used
        getPresenter().detach();
        // Unlike the activity, a null presenter here throws, so getPresenter must never return
        // null.
        super.onDestroyView();
    }
}
