package hindi.keyboard.hindi.stickers.app.growthapps;

import hindi.keyboard.hindi.stickers.app.activities.OnboardingV3Activity;

/**
 * The onboarding of the growth flow: the app language choice of OnboardingV3Activity, started
 * with the same "isFromSplash" extra.
 */
public class GrowthOnboarding extends OnboardingV3Activity {
}
