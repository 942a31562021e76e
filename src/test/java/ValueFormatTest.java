/*
 * Checks parseValue reading comma or point, sign and fraction into 12-bit fixed point, and
 * formatValue writing hundredths with a comma.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ValueFormatTest {
    @Test
    public void parseReadsCommaPointSignAndFraction() {
        // "1,5" must give 12288 / 2 = 6144, which is 1.5 times 4096.
        assertEquals(Fixed.fromInt(3) / 2, GaussCanvas.parseValue("1,5"));
        assertEquals(Fixed.fromInt(-3) / 2, GaussCanvas.parseValue("-1.5"));
        assertEquals(Fixed.fromInt(12), GaussCanvas.parseValue("12"));
    }

    @Test
    public void formatWritesHundredthsWithComma() {
        assertEquals("0,5", GaussCanvas.formatValue(GaussCanvas.parseValue("0,5")));
        assertEquals("0,05", GaussCanvas.formatValue(GaussCanvas.parseValue("0,05")));
        assertEquals("-2,25", GaussCanvas.formatValue(GaussCanvas.parseValue("-2,25")));
        assertEquals("7", GaussCanvas.formatValue(Fixed.fromInt(7)));
    }

    @Test
    public void roundingToAHundredCarriesIntoTheWholePart() {
        // 8191 is 8192 minus one unit, about 1.99976, which rounds to 2,00 and must show as "2".
        // The negative case mirrors it.
        assertEquals("2", GaussCanvas.formatValue(Fixed.fromInt(2) - 1));
        assertEquals("-1", GaussCanvas.formatValue(-Fixed.fromInt(1) + 1));
    }
}
