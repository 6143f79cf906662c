package kb;

/** Logger of the review classes; the tag names the class that logs. */
public final class c_2 {
    public final String tag;

    public c_2(String tag) {
        this.tag = tag;
    }
}
