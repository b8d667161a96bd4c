/*
 * Keeps one view reference between attach and detach, so getView returns null before attach or
 * after detach.
 */
package hindi.keyboard.hindi.stickers.app.ui.base;

public abstract class BasePresenter<V extends MvpView>  implements MvpPresenter<V> {
    private V view;

    @Override
    public void attach(V view) {
        this.view = view;
    }

    @Override
    public void detach() {
        view = null;
    }

    public V getView() {
        return view;
    }
}
