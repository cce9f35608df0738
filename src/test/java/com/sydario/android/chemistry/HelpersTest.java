/*
 * Plain unit tests for static helpers, without Robolectric: shell filling by electron count,
 * lenient number parsing and formatting, and physical-condition symbols.
 */
package com.sydario.android.chemistry;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sydario.android.chemistry.helpers.NumbersHelpers;

import org.junit.Test;

public class HelpersTest {
    @Test
    public void shellsFillInOrderUpToTheirCapacity() {
        // Shells K to R fill in turn up to their capacities: 11 gives 2, 8, 1, and 120 fills all
        // eight exactly, since 2 + 8 + 18 + 32 + 32 + 18 + 8 + 2 = 120; 121 is one too many and
        // yields all zeros.
        assertArrayEquals(new int[]{1, 0, 0, 0, 0, 0, 0, 0}, AtomOrbitales.getKLMNOPQR(1));
        assertArrayEquals(new int[]{2, 8, 1, 0, 0, 0, 0, 0}, AtomOrbitales.getKLMNOPQR(11));
        assertArrayEquals(new int[]{2, 8, 18, 32, 32, 18, 8, 2}, AtomOrbitales.getKLMNOPQR(120));
        assertArrayEquals(new int[8], AtomOrbitales.getKLMNOPQR(121));
        // ChemistryHelper fills the same way: 29 leaves one electron in N, and 118 fills K to Q
        // with R empty.
        assertArrayEquals(new int[]{2, 8, 18, 1, 0, 0, 0, 0}, ChemistryHelper.getKLMNOPQR(29));
        assertArrayEquals(new int[]{2, 8, 18, 32, 32, 18, 8, 0}, ChemistryHelper.getKLMNOPQR(118));
    }

    @Test
    public void numbersParseOrFallBackAndFormatBySignificantDigits() {
        // Parsers return 0 for null and for text that is not a number; the int parser rejects
        // "2.5" instead of truncating it.
        assertEquals(1.5f, NumbersHelpers.StrToFloatOrZero("1.5"), 0);
        assertEquals(0f, NumbersHelpers.StrToFloatOrZero("x"), 0);
        assertEquals(0f, NumbersHelpers.StrToFloatOrZero(null), 0);
        assertEquals(0, NumbersHelpers.StrToIntOrZero("2.5"));
        // "300" lies outside the byte range, and the result cast to byte is expected to be 0.
        assertEquals(0, (byte) NumbersHelpers.StrToByteOrZero("300"));
        assertEquals("", NumbersHelpers.NumberToStrOrEmpty(0f));
        assertEquals("7", NumbersHelpers.NumberToStrOrEmpty(7));
        assertEquals("?", NumbersHelpers.NumberToStrOrQuestion(0f));
        // Small values round to four significant digits (12.35, 1.23), but 123456.7 keeps all of
        // its integer digits and becomes 123457.
        assertEquals("12.35", NumbersHelpers.FloatToStrWithSignificants(12.3456, 4, 3));
        assertEquals("1.23", NumbersHelpers.FloatToStrWithSignificants(1.23456, 4, 2));
        assertEquals("123457", NumbersHelpers.FloatToStrWithSignificants(123456.7, 4, 2));
    }

    @Test
    public void physicalConditionSymbolsIgnoreCaseAndDefaultToSolid() {
        assertEquals(PhysicalCondition.GAS, ChemicalHelpers.physicalConditionFromSymbol("g"));
        assertEquals(PhysicalCondition.LIQUID, ChemicalHelpers.physicalConditionFromSymbol("L"));
        assertEquals(PhysicalCondition.SOLID, ChemicalHelpers.physicalConditionFromSymbol("?"));
    }
}
