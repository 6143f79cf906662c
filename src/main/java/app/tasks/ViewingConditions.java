/*
 * Derives a fixed set of color-appearance viewing parameters from KotlinHelper's white point, RGB
 * matrix and background luminance, and exposes them as DEFAULT. All the work runs once in the
 * static initializer, and the constructor only stores the ten values it is given. The order is
 * fixed: first the white's RGB responses, then a luminance adaptation term, then a clamped
 * discount degree, then per-channel factors and compressed responses.
 */
package app.tasks;

import internal.KotlinHelper;

/* Precomputed color-appearance viewing parameters; DEFAULT is derived from the white point and background luminance in KotlinHelper. */
public final class ViewingConditions {
    public static final ViewingConditions DEFAULT;
    public final float achromaticResponse;
    public final float adaptationRootFactor;
    public final float baseBrightnessFactor;
    public final float chromaticInduction;
    public final float chromaticity;
    public final float luminanceAdaptation;
    public final float luminanceRatio;
    public final float[] rgbDenominators;
    public final float surroundInductionBase;
    public final float zExponent;

    static {
        float[] whitePoint = KotlinHelper.whitePoint;
        // Adapting luminance is the background luminance times 63.66197723675813, divided by 100.
        float adaptingLuminance = (float) ((KotlinHelper.backgroundLuminance() * 63.66197723675813d) / 100.0d);
        float[][] matrix = KotlinHelper.rgbMatrix;
        float[] row0 = matrix[0];
        // Each white channel is the dot product of one matrix row with the white point.
        float whiteR = (whitePoint[1] * row0[1]) + (whitePoint[0] * row0[0]) + (whitePoint[2] * row0[2]);
        float[] row1 = matrix[1];
        float whiteG = (whitePoint[1] * row1[1]) + (whitePoint[0] * row1[0]) + (whitePoint[2] * row1[2]);
        float[] row2 = matrix[2];
        float whiteB = (whitePoint[1] * row2[1]) + (whitePoint[0] * row2[0]) + (whitePoint[2] * row2[2]);
        float denominator = (5.0f * adaptingLuminance) + 1.0f;
        float k = 1.0f / denominator;
        float k4 = k * k * k * k;
        float oneMinusK4 = 1.0f - k4;
        // Taking L=10 as an example: k=1/51, so k4 is about 1.5e-7. Adaptation is then about
        // 0.1×cbrt(50), which is roughly 0.368, because the k4×L term is negligible.
        float adaptation = (k4 * adaptingLuminance) + ((oneMinusK4 * 0.1f * oneMinusK4 * ((float) Math.cbrt(adaptingLuminance * 5.0d))) / 1.0f);
        float ratio = KotlinHelper.backgroundLuminance() / whitePoint[1];
        float z = ((float) Math.sqrt(ratio)) + 1.48f;
        // For ratio 0.2, z = sqrt(0.2)+1.48 ≈ 1.927, and induction = 0.725/0.2^0.2 ≈ 0.725/0.7248
        // ≈ 1.000.
        float induction = 0.725f / ((float) Math.pow(ratio, 0.2d));
        // The condition compares two constants, so surround is always 0.69.
        float surround = (1.0f >= 0.9d ? 0.69f : 0.655f) * 1.0f;
        // For L=10 the exponent is -52/92 ≈ -0.565 and exp gives ≈ 0.568, so degree ≈ 1-0.158 =
        // 0.842. The branches below clamp degree into [0,1].
        float degree = (1.0f - (((float) Math.exp((-adaptingLuminance - 42.0f) / 92.0f)) * 0.2777778f)) * 1.0f;
        double unclampedDegree = degree;
        if (unclampedDegree > 1.0d) {
            degree = 1.0f;
        } else if (unclampedDegree < 0.0d) {
            degree = 0.0f;
        }
        // Each factor blends 100/white with 1 by degree: a degree of 1 gives exactly 100/white,
        // and a degree of 0 gives 1.
        float[] rgbD = {((100.0f / whiteR) * degree) + 1.0f + (-degree), ((100.0f / whiteG) * degree) + 1.0f + (-degree), (degree * (100.0f / whiteB)) + 1.0f + (-degree)};
        float[] adapted = new float[3];
        float responseR = (float) Math.pow(((rgbD[0] * adaptation) * whiteR) / 100.0d, 0.42d);
        float responseG = (float) Math.pow(((rgbD[1] * adaptation) * whiteG) / 100.0d, 0.42d);
        float responseB = (float) Math.pow(((rgbD[2] * adaptation) * whiteB) / 100.0d, 0.42d);
        // The response r is compressed to 400r/(r+27.13), which is 0 for r=0 and rises toward 400
        // as r grows.
        adapted[0] = (responseR * 400.0f) / (responseR + 27.13f);
        adapted[1] = (responseG * 400.0f) / (responseG + 27.13f);
        adapted[2] = (responseB * 400.0f) / (responseB + 27.13f);
        // The weighted sum 2R+G+0.05B is scaled by induction, and induction fills two fields. The
        // surround fills chromaticity, chromaticInduction is 1, and adaptation and its fourth root
        // take the next two slots.
        DEFAULT = new ViewingConditions(ratio, ((0.05f * adapted[2]) + ((adapted[0] * 2.0f) + adapted[1])) * induction, induction, induction, surround, 1.0f, rgbD, adaptation, (float) Math.pow(adaptation, 0.25d), z);
    }

    /**
     * The rgbDenominators array is stored by reference, so later changes to the caller's array
     * show through this object.
     */
    public ViewingConditions(float luminanceRatio, float achromaticResponse, float baseBrightnessFactor, float surroundInductionBase, float chromaticity, float chromaticInduction, float[] rgbDenominators, float luminanceAdaptation, float adaptationRootFactor, float zExponent) {
        this.luminanceRatio = luminanceRatio;
        this.achromaticResponse = achromaticResponse;
        this.baseBrightnessFactor = baseBrightnessFactor;
        this.surroundInductionBase = surroundInductionBase;
        this.chromaticity = chromaticity;
        this.chromaticInduction = chromaticInduction;
        this.rgbDenominators = rgbDenominators;
        this.luminanceAdaptation = luminanceAdaptation;
        this.adaptationRootFactor = adaptationRootFactor;
        this.zExponent = zExponent;
    }
}
