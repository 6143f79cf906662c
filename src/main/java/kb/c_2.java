package kb;

/** Logger of the review classes; the tag names the class that logs. */
public final class c_2 {
    public c_2(String tag) {
    }
}
