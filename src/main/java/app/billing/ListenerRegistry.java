package app.billing;

/** Where a BroadcastManager's listeners are registered. */
public final class ListenerRegistry {
}
