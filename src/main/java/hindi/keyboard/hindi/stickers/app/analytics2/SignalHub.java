package hindi.keyboard.hindi.stickers.app.analytics2;

/**
 * Small hub to hold two completion signals (primary and secondary).
 * Allows multiple observers to wait on the same completion.
 */
public class SignalHub {
    /**
     * Eager singleton, so both signals exist before any observer subscribes.
     */
    private static final SignalHub instance = new SignalHub();

    // Primary signal, only its completion is used
    private final io.reactivex.subjects.PublishSubject<Boolean> primarySignal = io.reactivex.subjects.PublishSubject.create();
    // Secondary signal, only its completion is used
    private final io.reactivex.subjects.PublishSubject<Boolean> secondarySignal = io.reactivex.subjects.PublishSubject.create();

    private SignalHub() {}

    public static SignalHub getInstance() {
        return instance;
    }

    // Observe primary signal completion
    public io.reactivex.Completable observePrimary() {
        // Only completion is exposed, so any value emitted on the signal never reaches observers.
        return primarySignal.ignoreElements();
    }

    // Complete primary signal
    public void completePrimary() {
        // Completing is terminal; later calls have no effect and the signal cannot be reset.
        primarySignal.onComplete();
    }

    // Observe secondary signal completion
    public io.reactivex.Completable observeSecondary() {
        return secondarySignal.ignoreElements();
    }

    // Complete secondary signal
    public void completeSecondary() {
        secondarySignal.onComplete();
    }
}
