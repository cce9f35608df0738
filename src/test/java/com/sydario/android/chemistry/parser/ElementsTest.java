/*
 * Checks the element table that Elements loads through the Robolectric application context. Each
 * test first gets the loaded instance, then looks elements up by symbol or atomic number, sums
 * molar masses from symbol counts, and checks that unknown symbols and numbers raise
 * EChemicalElementNotFound. The last test walks numbers 1 to 118 against
 * ElementsData.ELELMENTS_GROUPS, checking group ids, weights and radioactivity.
 */
package com.sydario.android.chemistry.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.robolectric.RuntimeEnvironment;

import com.sydario.android.chemistry.data.ElementsData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ElementsTest {

    /**
     * Every test gets its table here, so lookups never run on an instance that was not initiated.
     */
    private static Elements load() {
        return Elements.getInstanceInitiated(RuntimeEnvironment.getApplication());
    }

    @Test
    public void looksUpElementsBySymbolAndNumberAndSumsMolarMass() throws Throwable {
        Elements elements = load();
        assertTrue(Elements.isInitiated());
        ChemicalElement iron = elements.getBySymbol("Fe");
        assertEquals(26, iron.getNumber());
        assertEquals(55.845f, iron.getWeight(), 1e-4);
        assertEquals("[Ar] 3d6 4s2", iron.getGSC());
        assertEquals("Og", elements.getByNumber(118).getSymbol());
        assertTrue(elements.findSymbol("Cl"));
        Map<String, Integer> water = new LinkedHashMap<>();
        water.put("H", 2);
        water.put("O", 1);
        // The expected value is 2 × weight of H + 1 × weight of O, checked only to within 1e-3.
        assertEquals(18.015f, elements.calculateMolM(water), 1e-3);
    }

    @Test
    public void unknownSymbolsAndNumbersAreReportedOrSkipped() throws Throwable {
        Elements elements = load();
        assertFalse(elements.findSymbol("Xy"));
        try {
            elements.getBySymbol("Xy");
            fail("Xy is no element");
        } catch (Elements.EChemicalElementNotFound expected) {
        }
        try {
            elements.getByNumber(119);
            fail("119 is no element");
        } catch (Elements.EChemicalElementNotFound expected) {
        }
        Map<String, Integer> withUnknown = new HashMap<>();
        withUnknown.put("Xy", 3);
        withUnknown.put("C", 1);
        // The unknown symbol adds nothing to the sum, so only the single carbon is counted:
        // 12.011.
        assertEquals(12.011f, elements.calculateMolM(withUnknown), 1e-4);
    }

    @Test
    public void tableHoldsAll118ElementsWithOneGroupIdPerCategory() throws Throwable {
        Elements elements = load();
        List<Integer> numbers = elements.getNumbersList();
        assertEquals(118, numbers.size());
        // The groups array has one more slot than there are elements, so an atomic number z
        // indexes it directly and slot 0 is not read by the loop.
        assertEquals(ElementsData.ELELMENTS_GROUPS.length, numbers.size() + 1);
        Map<String, Integer> groupOfCategory = new HashMap<>();
        for (int z = 1; z <= 118; z++) {
            ChemicalElement element = elements.getByNumber(z);
            assertEquals(z, (int) numbers.get(z - 1));
            assertTrue(element.getWeight() > 0);
            // put returns the group id last stored for this category, so the next assertion fails
            // as soon as one category maps to two ids.
            Integer group = groupOfCategory.put(element.getCategory(), ElementsData.ELELMENTS_GROUPS[z]);
            assertTrue(element.getSymbol(), group == null || group == ElementsData.ELELMENTS_GROUPS[z]);
            // Only Tc (43), Pm (61) and every element from 84 on must report radioactive.
            assertEquals(element.getSymbol(), z == 43 || z == 61 || z >= 84, element.isRadioactive());
        }
        assertEquals(10, groupOfCategory.size());
        // Ten categories with ten distinct ids means each group id belongs to one category.
        assertEquals(10, new java.util.HashSet<>(groupOfCategory.values()).size());
    }
}
