/**
 * Fixed-point arithmetic on ints with a 12-bit fraction (4096 is 1).
 */
public class Fixed {
    public static final int fromInt(int i) {
        return i << 12;
    }

    /**
     * Rounds to the nearest whole number.
     */
    public static final int toInt(int f) {
        // Adding half of 4096 before the shift rounds halves upward: 6144 (1.5) gives 2, and -6144
        // gives -1.
        return (f + 0x800) >> 12;
    }

    public static final int mul(int a, int b) {
        // The product is taken as a long so that it can't overflow an int before the shift.
        return (int) (((long) a * b) >> 12);
    }

    public static final int div(int a, int b) {
        return (int) (((long) a << 12) / b);
    }
}
