/*
 * Checks the two one-shot completion signals of the shared SignalHub. An observer subscribed
 * before completePrimary is completed by it, and one subscribed afterwards completes at once. The
 * secondary signal stays pending and undisposed throughout.
 */
package hindi.keyboard.hindi.stickers.app.analytics2;

import static org.junit.Assert.assertFalse;

import io.reactivex.observers.TestObserver;

import org.junit.Test;

public class SignalHubTest {

    @Test
    public void primaryCompletionReachesEarlyAndLateObservers() {
        SignalHub hub = SignalHub.getInstance();
        TestObserver<Void> early = hub.observePrimary().test();
        TestObserver<Void> secondary = hub.observeSecondary().test();
        early.assertNotComplete();

        hub.completePrimary();

        early.assertComplete();
        // A subscription made after completePrimary completes immediately, so the primary signal
        // keeps its finished state for late observers.
        hub.observePrimary().test().assertComplete();
        // The two signals are independent: completing one leaves the other pending.
        secondary.assertNotComplete();
        assertFalse(secondary.isDisposed());
    }
}
