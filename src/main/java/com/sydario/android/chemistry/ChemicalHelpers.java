/*
 * Maps "s", "l" or "g", ignoring case, to a PhysicalCondition; any other text falls back to SOLID,
 * and null throws NullPointerException.
 */
package com.sydario.android.chemistry;

class ChemicalHelpers {
    public static PhysicalCondition physicalConditionFromSymbol(String aPhCond) {
        if (aPhCond.compareToIgnoreCase("s") == 0) {
            return PhysicalCondition.SOLID;
        } else if (aPhCond.compareToIgnoreCase("l") == 0) {
            return PhysicalCondition.LIQUID;
        } else if (aPhCond.compareToIgnoreCase("g") == 0) {
            return PhysicalCondition.GAS;
        }
        return PhysicalCondition.SOLID;
    }
}
