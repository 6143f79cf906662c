package textutil;

public final class PathBuilder {
    public static StringBuilder newBuilder(String value) {
        return new StringBuilder(value);
    }
}
