/*
 * Feeds one formula XML string to both the view tree and the FormulaEntry model and checks that
 * they agree on structure and weight. In the XML, f holds molecules m with amount a, and a
 * molecule holds elements e with symbol s and index n, or groups g with index n; e="s" on a group
 * is expected to give square brackets.
 */
package com.sydario.android.chemistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sydario.android.chemistry.parser.Elements;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FormulaXmlTest {
    /**
     * Expected weight is 2 × 74.092 + 5 × 18.015 = 238.259.
     */
    private static final String SLAKED_LIME_AND_WATER = "<f><m a=\"2\"><e s=\"Ca\" n=\"1\"/><g e=\"s\" n=\"2\">"
            + "<e s=\"O\" n=\"1\"/><e s=\"H\" n=\"1\"/></g></m><m a=\"5\"><e s=\"H\" n=\"2\"/><e s=\"O\" n=\"1\"/></m></f>";

    @Before
    public void loadElements() {
        // Loads the element data before each test, before any formula is parsed.
        Elements.getInstanceInitiated(RuntimeEnvironment.getApplication());
    }

    @Test
    public void viewerBuildsMoleculeGroupAndElementViews() {
        FormulaViewer viewer = new FormulaViewer(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.layout_height, "48dp").build());
        viewer.setFormulaXMLString(SLAKED_LIME_AND_WATER);
        FormulaEntryView formula = viewer.getFormulaEntryView();
        assertEquals(2, formula.mContentViews.size());
        // The first molecule's children are Ca and then the group, so the group is at index 1.
        FormulaEntryView group = formula.mContentViews.get(0).mContentViews.get(1);
        assertTrue(group instanceof FormulaGroupView);
        assertEquals(2, group.mContentViews.size());
        assertEquals("2", group.indexView.getText().toString());
        assertEquals("2Ca[OH]2\u00b75H2O", FormulaText.of(formula));

        // Accepting an element while the whole formula is selected replaces everything with that
        // element, so the weight becomes that of Na alone.
        formula.setState(FViewState.Selected);
        formula.previewSymbol("Na");
        formula.acceptPreview("Na");
        assertEquals("Na", FormulaText.of(formula));
        assertEquals(22.990f, FormulaEntry.calculateWeight(formula.mFormulaEntry), 1e-3);

        // A selected molecule is replaced the same way, leaving only H.
        FormulaEntryView molecule = formula.mContentViews.get(0);
        molecule.setState(FViewState.Selected);
        molecule.previewSymbol("H");
        molecule.acceptPreview("H");
        assertEquals("H", FormulaText.of(formula));
        assertEquals(1.008f, FormulaEntry.calculateWeight(formula.mFormulaEntry), 1e-3);
    }

    @Test
    public void modelWeighsTheSameFormula() throws Exception {
        FormulaEntry formula = new FormulaEntry();
        formula.setXMLFormulaEntry(SLAKED_LIME_AND_WATER);
        assertEquals(2, formula.size());
        assertEquals(FormulaEntry.TYPE_GROUP, formula.get(0).get(1).mType);
        assertEquals(FormulaEntry.GROUP_CLOTH_TYPE_SQR, formula.get(0).get(1).mClothType);
        assertEquals(2 * 74.092f + 5 * 18.015f, FormulaEntry.calculateWeight(formula), 1e-3);
        FormulaEntry oxygen = formula.get(1).get(1);
        // findEntry is expected to return the very instance for a node of the tree and null for a
        // new, unattached entry.
        assertSame(oxygen, formula.findEntry(oxygen));
        assertNull(formula.findEntry(new FormulaEntry()));

        // The unknown symbol Xy is expected to add no weight, so the total is that of H alone;
        // c="+" becomes charge 1.
        formula.setXMLFormulaEntry("<f><m><e s=\"Xy\" n=\"2\"/><e s=\"H\" c=\"+\"/></m></f>");
        assertEquals(1, formula.get(0).get(1).mCharge);
        assertEquals(1.008f, FormulaEntry.calculateWeight(formula), 1e-4);
    }
}
