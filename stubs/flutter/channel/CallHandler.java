package channel;

import messages.ChannelCall;
import messages.ChannelResult;

/**
 * Stand-in for the Flutter method channel's call handler.
 */
public interface CallHandler {
    void onCall(ChannelCall call, ChannelResult result);
}
