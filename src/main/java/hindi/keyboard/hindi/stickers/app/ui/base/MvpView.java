package hindi.keyboard.hindi.stickers.app.ui.base;

/**
 * Both base classes call getPresenter during teardown to detach it.
 */
public interface MvpView {
    // Getter for presenter so that it can be detached from the view when not being used
    MvpPresenter getPresenter();
}
