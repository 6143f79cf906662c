package relay;

/** A store whose listeners are told when it changes. */
public class ObservableStore extends observe.ObservableListeners {
}
