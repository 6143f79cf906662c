package markers;

/** Marks AppMeasurementTask's (payload, target, kind) constructor. */
public final class ConstructorMarker {
}
