package review;

/** Logger of the review classes; the tag names the class that logs. */
public final class ReviewLogger {
    public ReviewLogger(String tag) {
    }
}
