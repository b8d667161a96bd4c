package hindi.keyboard.hindi.stickers.app.fragment;

import androidx.fragment.app.Fragment;

/**
 * Base fragment with hooks that subclasses implement.
 */
public abstract class BaseFragment extends Fragment{

    /**
     * Subclasses free held resources here.
     */
    public abstract void releaseResources();

    public abstract void clearContent();

    public abstract void refreshContent();

    public abstract void loadData();

}
