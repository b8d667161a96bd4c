/*
 * Creates a PublishSubject of Boolean values on construction and keeps it in a private final field
 * without an accessor.
 */
package hindi.keyboard.hindi.stickers.app.analytics2;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public final class EventSubjectHolder {

    public EventSubjectHolder() {
        PublishSubject<Boolean> publishSubject = PublishSubject.create();
        this.subject = publishSubject;
    }

    private final Subject<Boolean> subject;
}
