package internal;

/** Null checks of Kotlin-compiled code and the colour constants of ViewingConditions. */
public final class KotlinHelper {
    /** D65 white point in XYZ. */
    public static final float[] whitePoint = {95.047f, 100.0f, 108.883f};
    /** XYZ to CAM16 cone responses. */
    public static final float[][] rgbMatrix = {
            {0.401288f, 0.650173f, -0.051461f},
            {-0.250268f, 1.204414f, 0.045854f},
            {-0.002079f, 0.048952f, 0.953127f}};

    /** Luminance Y of a mid-grey background (L* 50). */
    public static float backgroundLuminance() {
        // ((50 + 16) / 116)^3 * 100 is about 18.42.
        return (float) (100.0d * Math.pow((50.0d + 16.0d) / 116.0d, 3.0d));
    }

    public static void checkParameter(Object value, String name) {
        if (value == null) {
            // The message names the parameter, so the failure points at the argument that was
            // null.
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    public static void checkValue(Object value, String expression) {
        if (value == null) {
            // The same check for a value, naming the expression that produced it.
            throw new NullPointerException(expression + " must not be null");
        }
    }
}
