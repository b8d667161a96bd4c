/*
 * Splash presenter contract: the activity reports start, resume, policy acceptance and finished
 * seeding, and delegates deep-link handling and proceeding.
 */
package hindi.keyboard.hindi.stickers.app.ui.splash;

import android.app.Activity;

import hindi.keyboard.hindi.stickers.app.ui.base.MvpPresenter;

public interface SplashPresenter<V extends SplashView> extends MvpPresenter<V> {

    void proceedWithActivity(Activity activity);

    void handleDeepLink(String selfieMode);

    void onViewResumed();

    void onPolicyAccepted();

    void onSplashFinished();

    void onViewStarted();
}
