package events;

/** Something published to EventHandlers. */
public interface Event {
}
