/*
 * Stand-in for the Flutter event channel's stream handler: told when the Dart side listens and
 * when it cancels.
 */
package channel;

public interface StreamHandler {
    void onListen(Object arguments, EventSink events);

    void onCancel(Object arguments);
}
