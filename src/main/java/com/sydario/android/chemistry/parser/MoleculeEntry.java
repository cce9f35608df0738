/*
 * Formula entry for a molecule, holding a fractional coefficient and a fresh, empty sub-entry
 * list.
 */
package com.sydario.android.chemistry.parser;

import java.util.ArrayList;

public class MoleculeEntry extends FormulaEntry {

    Float index;

    public MoleculeEntry(String text) {
        super(text);
        mSubEntries = new ArrayList<>();
    }


}
