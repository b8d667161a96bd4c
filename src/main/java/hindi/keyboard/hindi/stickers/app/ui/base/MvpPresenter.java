package hindi.keyboard.hindi.stickers.app.ui.base;

/**
 * Implementations must tolerate detach being called without a prior attach.
 */
public interface MvpPresenter<V extends MvpView> {
    /**
     * Attach a view to this presenter
     * @param view
     */
    void attach(V view);

    /**
     * Release the reference to the attached view
     */
    void detach();
}
