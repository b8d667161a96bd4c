package hindi.keyboard.hindi.stickers.app.ui.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Activities hand their presenter back through getPresenter so the view reference is dropped on
 * destroy.
 */
public abstract class BaseActivity extends AppCompatActivity implements MvpView {
    @Override
    protected void onDestroy() {
        // Detach the presenter when the view is no longer being used
        if (getPresenter() != null) {
            getPresenter().detach();
        }

        // Detaching before super keeps the presenter from reaching a destroyed view.
        super.onDestroy();
    }
}
