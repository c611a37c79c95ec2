/*
 * Stand-in for the Flutter event channel's sink: hands an event to the Dart side's listener only
 * while this sink is the channel's active stream; a cancel or a new listen ends it.
 */
package channel;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

public final class EventSink {
    private final AtomicReference<EventSink> activeSink;
    private final Consumer<Object> listener;

    public EventSink(AtomicReference<EventSink> activeSink, Consumer<Object> listener) {
        this.activeSink = activeSink;
        this.listener = listener;
    }

    public void success(Object event) {
        if (activeSink.get() == this) {
            listener.accept(event);
        }
    }
}
