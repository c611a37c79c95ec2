package messages;

/**
 * Stand-in for the Flutter method channel's reply.
 */
public interface ChannelResult {
    void success(Object result);

    void notImplemented();
}
