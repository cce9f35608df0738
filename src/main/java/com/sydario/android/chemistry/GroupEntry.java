/*
 * A parser FormulaEntry for groups that starts with an empty sub-entry list and always reports
 * having children.
 */
package com.sydario.android.chemistry;

import java.util.ArrayList;

public class GroupEntry extends com.sydario.android.chemistry.parser.FormulaEntry {
	public GroupEntry(String index) {
		super(index);
		mSubEntries = new ArrayList<>();
	}

	@Override
	public boolean hasChildren() {
		return true;
	}
	
}
