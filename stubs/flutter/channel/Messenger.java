/*
 * Stand-in for the Flutter engine's messenger with its method and event channels. Java objects
 * pass as they are, with no codec. invokeMethod, listen and cancel are the Dart side's calls.
 */
package channel;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import messages.ChannelCall;
import messages.ChannelResult;

public final class Messenger {
    /** What invokeMethod answers when the handler replies notImplemented or none is registered. */
    public static final Object NOT_IMPLEMENTED = "notImplemented";

    private final Map<String, CallHandler> callHandlers = new HashMap<>();
    private final Map<String, StreamHandler> streamHandlers = new HashMap<>();
    private final Map<String, AtomicReference<EventSink>> activeSinks = new HashMap<>();

    public void setMethodCallHandler(String channel, CallHandler handler) {
        callHandlers.put(channel, handler);
    }

    public void setStreamHandler(String channel, StreamHandler handler) {
        streamHandlers.put(channel, handler);
        activeSinks.put(channel, new AtomicReference<>());
    }

    /** Calls a method on a channel and returns the handler's reply. */
    public Object invokeMethod(String channel, String method, Object arguments) {
        final Object[] reply = {NOT_IMPLEMENTED};
        final CallHandler handler = callHandlers.get(channel);
        if (handler != null) {
            handler.onCall(new ChannelCall(method, arguments), new ChannelResult() {
                @Override
                public void success(Object result) {
                    reply[0] = result;
                }

                @Override
                public void notImplemented() {
                    reply[0] = NOT_IMPLEMENTED;
                }
            });
        }
        return reply[0];
    }

    /** Listens to an event channel; its events go to listener until cancel. */
    public void listen(String channel, Object arguments, Consumer<Object> listener) {
        final EventSink sink = new EventSink(activeSinks.get(channel), listener);
        activeSinks.get(channel).set(sink);
        streamHandlers.get(channel).onListen(arguments, sink);
    }

    public void cancel(String channel, Object arguments) {
        if (activeSinks.get(channel).getAndSet(null) != null) {
            streamHandlers.get(channel).onCancel(arguments);
        }
    }
}
