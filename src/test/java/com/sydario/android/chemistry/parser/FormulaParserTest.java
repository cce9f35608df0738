/*
 * Tests the shared FormulaParser on whole formula strings. Parsing fills a FormulaEntry tree in
 * which bracketed parts become GroupEntry nodes with their own index and charge. getHTML renders
 * each entry in a font colour, with subscripts for indexes and superscripts for charges.
 * printComposition counts atoms, multiplying the indexes of nested groups. Errors are stored as a
 * status on the faulty sub-entry, while parseFormula still returns PARSE_SUCCESS.
 */
package com.sydario.android.chemistry.parser;

import static org.junit.Assert.assertEquals;

import com.sydario.android.chemistry.GroupEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FormulaParserTest {
    private final FormulaParser parser = FormulaParser.getInstance();

    /**
     * The element table is loaded before each test so that symbols in formulas can be recognised.
     */
    @Before
    public void loadElements() {
        Elements.getInstanceInitiated(RuntimeEnvironment.getApplication());
    }

    /**
     * Success is asserted even for formulas whose sub-entries carry error statuses, as the last
     * test relies on.
     */
    private FormulaEntry parse(String text) {
        FormulaEntry formula = new FormulaEntry(text);
        assertEquals(FormulaParser.PARSE_SUCCESS, parser.parseFormula(formula));
        return formula;
    }

    @Test
    public void parsesElementsAndIndexedGroupsIntoATree() {
        FormulaEntry formula = parse("Ca(OH)2");
        // "Ca(OH)2" gives two top entries: Ca and the group (OH) with index 2.
        assertEquals(2, formula.getSubEntries().size());
        FormulaEntry group = formula.getSubEntries().get(1);
        assertEquals(GroupEntry.class, group.getClass());
        assertEquals(2, (int) group.getIndex());
        assertEquals("O", group.getSubEntries().get(0).getText());
        assertEquals("<font color=\"green\">Ca</font><font color=\"green\">(<font color=\"green\">O</font>"
                + "<font color=\"green\">H</font>)<sub>2</sub></font>", parser.getHTML(formula));
        // Elements are listed in the order they first appear, and O: 2 comes from 1 inside the
        // group × the group index 2.
        assertEquals("Ca: 1\nO: 2\nH: 2\n", parser.printComposition(formula));
        assertEquals("Cu: 1\nS: 1\nO: 4\n", parser.printComposition(parse("CuSO4")));
    }

    @Test
    public void nestedBracketsMultiplyTheirIndexes() {
        FormulaEntry formula = parse("K4[Fe(CN)6]");
        // Indexes multiply through the nesting: C = 1 × 6 from (CN)6, then × 1 because [ ] has no
        // index, so 6; Fe stays 1.
        assertEquals("K: 4\nFe: 1\nC: 6\nN: 6\n", parser.printComposition(formula));
        assertEquals("<font color=\"green\">K<sub>4</sub></font><font color=\"green\">[<font color=\"green\">Fe</font>"
                + "<font color=\"green\">(<font color=\"green\">C</font><font color=\"green\">N</font>)<sub>6</sub>"
                + "</font>]</font>", parser.getHTML(formula));
    }

    @Test
    public void chargesFollowTheIndex() {
        // "-2" after the group is read entirely as a charge, so N gets no index; top entries are
        // the group, N, and H with index 4 and charge +1.
        FormulaEntry formula = parse("(SO4)-2NH4+");
        assertEquals(-2, (int) formula.getSubEntries().get(0).getCharge());
        assertEquals(1, (int) formula.getSubEntries().get(2).getCharge());
        assertEquals("<font color=\"green\">(<font color=\"green\">S</font><font color=\"green\">O<sub>4</sub></font>)"
                + "<sup>-2</sup></font><font color=\"green\">N</font><font color=\"green\">H<sub>4</sub><sup>+</sup></font>",
                parser.getHTML(formula));
    }

    @Test
    public void unknownElementsUnbalancedGroupsAndBadTextKeepTheirStatus() {
        FormulaEntry unknown = parse("Xy2").getSubEntries().get(0);
        assertEquals(FormulaParser.PARSE_ERROR_UNKNOWN_ELEMENT, (int) unknown.getParsingStatus());
        // Unknown elements are drawn in a different colour from the green used for known ones.
        assertEquals("<font color=\"#2EFEF7\">Xy<sub>2</sub></font>", parser.getHTML(parse("Xy2")));

        FormulaEntry unbalanced = parse("(OH").getSubEntries().get(0);
        assertEquals(FormulaParser.PARSE_ERROR_DISBALANCED_GROUP, (int) unbalanced.getParsingStatus());
        // A formula with an unbalanced group gives an empty composition.
        assertEquals("", parser.printComposition(parse("(OH")));

        FormulaEntry bad = parse("H2 x").getSubEntries().get(1);
        assertEquals(FormulaParser.PARSE_ERROR_BAD_FORMAT, (int) bad.getParsingStatus());
        // The raw text of the bad part keeps its leading space.
        assertEquals(" x", bad.getRawText());

        // Parsing stops treating text as formula at '|': H is parsed, and the rest becomes a
        // bad-format entry.
        FormulaEntry bar = parse("H|2");
        assertEquals("H", bar.getSubEntries().get(0).getRawText());
        assertEquals(FormulaParser.PARSE_ERROR_BAD_FORMAT, (int) bar.getSubEntries().get(1).getParsingStatus());
    }
}
