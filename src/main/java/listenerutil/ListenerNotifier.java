package listenerutil;

/** Holds a listener (null once it is gone) that notifiers are delivered to. */
public final class ListenerNotifier {
    public interface Notifier {
        void notifyListener(Object listener);

        void onNotifyListenerFailed();
    }

    /**
     * volatile, so when one thread clears it to null, a thread delivering notifiers sees the
     * change.
     */
    public volatile Object listener;

    public ListenerNotifier(Object listener) {
        this.listener = listener;
    }
}
