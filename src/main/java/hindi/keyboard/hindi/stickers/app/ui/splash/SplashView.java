package hindi.keyboard.hindi.stickers.app.ui.splash;

import android.app.Activity;
import android.content.Context;

import hindi.keyboard.hindi.stickers.app.ui.base.MvpView;

/**
 * What SplashPresenter2 asks of the splash screen. The routes the presenter names lead to the
 * screen methods SplashActivity implements.
 */
public interface SplashView extends MvpView {

    void openMainForDeeplink(long stickerId, long animationId, long personaId, String shareKey, String shareId);

    void openMainForLanding(String landing, long id);

    void openCamera();

    void openHomeScreen();

    void openGrowthOnboarding();

    void resolveLanguageAndOpen();

    void openWebView(String link);

    void showPrivacyPolicy();

    void checkStorageAndPermissions();

    Context getViewContext();

    // Returning to the splash: privacy is accepted, so storage and permissions come next.
    default void openMainScreen() { checkStorageAndPermissions(); }

    // First start: the privacy policy opens onboarding.
    default void openOnboarding() { showPrivacyPolicy(); }

    default void openSelfie() { openCamera(); }

    default void openTarget(String landing, long id) { openMainForLanding(landing, id); }

    default void openWelcomeScreen() { openHomeScreen(); }

    default void openLanguageScreen() { resolveLanguageAndOpen(); }

    default void openDownloadFlow(long stickerId, long animationId, long personaId, String shareKey, String shareId) {
        openMainForDeeplink(stickerId, animationId, personaId, shareKey, shareId);
    }

    default void openEnableKeyboardScreen() { openHomeScreen(); }

    default Activity getActivity() { return (Activity) getViewContext(); }
}
