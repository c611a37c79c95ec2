package compat.platform;

/** Names the arguments of an accessibility action; only its class literal is used. */
public final class MoveWindowArguments {
}
