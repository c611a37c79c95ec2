/*
 * Stand-in for the Flutter method channel's reply.
 */
package messages;

public interface ChannelResult {
    void success(Object result);

    void notImplemented();
}
