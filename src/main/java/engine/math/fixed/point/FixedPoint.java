/*
 * Divides 16.16 numbers, with a widened to long before the shift.
 */
package engine.math.fixed.point;

/**
 * 16.16 fixed-point arithmetic.
 */
public final class FixedPoint {

    public static int div(int a, int b) {
        return (int) (((long) a << 16) / b);
    }
}
