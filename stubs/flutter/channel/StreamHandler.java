/*
 * Stand-in for the Flutter event channel's stream handler: told when the Dart side listens and
 * when it cancels.
 */
package channel;

import R0.g_2;

public interface StreamHandler {
    void onListen(Object arguments, g_2 events);

    void onCancel(Object arguments);
}
