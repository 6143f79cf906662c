package f4;

public final class e_2 {
    /** Handed to the review service binder with its intent. */
    public static final Object g = new Object();
}
