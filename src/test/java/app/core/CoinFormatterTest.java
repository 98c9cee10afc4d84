/*
 * Checks CoinFormatter's short notation: values are cut to one decimal without rounding, a
 * trailing .0 is dropped, and the suffixes run K, M, T, then aa and ab.
 */
package app.core;

import org.junit.Test;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;

public class CoinFormatterTest {
    static String f(String value) {
        return CoinFormatter.format(new BigDecimal(value));
    }

    @Test
    public void shortFormsKeepOneDecimalCutNotRounded() {
        assertEquals("0", f("0.7"));
        assertEquals("999", f("999.99"));
        assertEquals("1K", f("1000"));
        assertEquals("1.2K", f("1250"));
        // Truncation keeps 999999 at 999.9K instead of rounding up to 1000K or 1M.
        assertEquals("999.9K", f("999999"));
        // 12345680 is cut to 12.3M.
        assertEquals("12.3M", f("1.234568E+7"));
        assertEquals("2T", f("2e12"));
        assertEquals("1.5aa", f("1.5e15"));
        assertEquals("1ab", f("1e18"));
    }
}
