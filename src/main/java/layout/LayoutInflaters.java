package layout;

import java.util.Objects;

public final class LayoutInflaters {
    public static void verify(Object value) {
        Objects.requireNonNull(value);
    }
}
