/*
 * Drops the fraction, divides by 1000 until the value is under 1000 and appends a unit suffix;
 * past T, the suffix is two letters.
 */
package app.core;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Short money text for small labels: 999, 1.2K, 35M, 4.5B, 1T, then aa, ab ... */
public class CoinFormatter {
    private static final String[] UNITS = {"", "K", "M", "B", "T"};
    private static final BigDecimal THOUSAND = BigDecimal.valueOf(1000);

    public static String format (BigDecimal value) {
        BigDecimal v = value.setScale(0, RoundingMode.DOWN);
        int unit = 0;
        // Example: 1234567 divides twice to 1.234567 with unit 2 and prints 1.2M; 999 stays at
        // unit 0 and prints 999.
        while (v.abs().compareTo(THOUSAND) >= 0) {
            // Dividing a whole number by 1000 always terminates, so this divide never throws for
            // lack of a MathContext.
            v = v.divide(THOUSAND);
            unit++;
        }
        if (unit == 0) return v.toPlainString();
        // One decimal, cut rather than rounded so 999.99K never reads 1000K; a zero decimal is dropped.
        String text = v.setScale(1, RoundingMode.DOWN).stripTrailingZeros().toPlainString();
        // Unit 5 is the first past T: (5-5)/26 = 0 and (5-5)%26 = 0 give aa, and unit 6 gives ab.
        return text + (unit < UNITS.length ? UNITS[unit]
                : "" + (char) ('a' + (unit - UNITS.length) / 26) + (char) ('a' + (unit - UNITS.length) % 26));
    }
}
