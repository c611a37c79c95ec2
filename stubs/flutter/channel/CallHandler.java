/*
 * Stand-in for the Flutter method channel's call handler.
 */
package channel;

import messages.ChannelCall;
import messages.ChannelResult;

public interface CallHandler {
    void onCall(ChannelCall call, ChannelResult result);
}
