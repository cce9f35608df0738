/*
 * Rebuilds formula text recursively from an entry-view tree. A molecule adds its dot and amount, a
 * group wraps its children in its opening and closing brackets, and an element adds its symbol.
 * Every entry below the root then appends its index and charge.
 */
package com.sydario.android.chemistry;

/** Spells the formula that an editor's entry views hold, e.g. "CuSO4·5H2O" or "(NH4)+". */
public class FormulaText {
    public static String of(FormulaEntryView entry) {
        StringBuilder text = new StringBuilder();
        if (entry instanceof MoleculeView) {
            MoleculeView molecule = (MoleculeView) entry;
            if (molecule.mIsDotPrefixed || molecule.isJoinSymbolVisible) text.append('\u00b7');
            // An amount of 1 is left out unless isPeriodic is set.
            if (molecule.mAmount != 1 || molecule.isPeriodic) text.append(molecule.mAmountString);
        }
        if (entry instanceof FormulaGroupView) {
            text.append(FormulaGroupView.GROUP_CLOTHES[((FormulaGroupView) entry).mGroupClothType][0]);
        }
        if (entry instanceof ElementView) text.append(((ElementView) entry).mSymbol);
        for (FormulaEntryView child : entry.mContentViews) text.append(of(child));
        if (entry instanceof FormulaGroupView) {
            text.append(FormulaGroupView.GROUP_CLOTHES[((FormulaGroupView) entry).mGroupClothType][1]);
        }
        // The root FormulaView writes no index or charge of its own.
        if (!(entry instanceof FormulaView)) text.append(entry.getIndexString()).append(entry.getChargeString());
        return text.toString();
    }
}
