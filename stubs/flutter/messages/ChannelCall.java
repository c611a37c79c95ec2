/*
 * Stand-in for the Flutter method call: the method's name and its arguments, passed as they are.
 */
package messages;

public final class ChannelCall {
    public final String method;
    public final Object arguments;

    public ChannelCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }
}
