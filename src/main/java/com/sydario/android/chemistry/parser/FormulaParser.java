/*
 * Parses a chemical formula string into a tree of entries and renders that tree. parseFormula
 * walks the text from left to right. At each position it either cuts out a bracketed group with
 * extractGroup and parses the group's inner text recursively, or reads one element token with
 * makeElementEntry, then advances by the raw text that was consumed. Each entry carries one of the
 * PARSE_ status codes. getHTML turns the tree into coloured HTML, and printComposition totals
 * element counts through nested multipliers.
 */
package com.sydario.android.chemistry.parser;

import com.sydario.android.chemistry.GroupEntry;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormulaParser {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static FormulaParser instance;

    private FormulaParser() {
    }

    public static FormulaParser getInstance() {
        if (instance == null) {
            instance = new FormulaParser();
        }
        return instance;
    }


    /**
     * Group 2 is the symbol (a capital letter and up to two lowercase letters), group 3 the count,
     * group 4 a sign with optional digits, and group 1 the whole token, with trailing text
     * ignored; for example, "Fe2+3O" gives Fe, 2, "+3" and the token "Fe2+3".
     */
    public static Pattern ELEMENT_ENTITY = Pattern.compile("^(([A-Z][a-z]{0,2})(\\d+)?([\\-\\+]\\d*)?).*$");
    /**
     * Of its alternatives, one is a leading coefficient followed by text (groups 4 and 6) and one
     * is a middle dot with an optional coefficient and text (groups 8 and 10); the decimal parts
     * allow fractional coefficients.
     */
    public static Pattern MOLECULE_ENTITY = Pattern.compile("^((((\\d+(\\.\\d+)?)([^\\d\\.][^\\u00b7]*)))|(^(?:\\u00b7)(\\d+(\\.\\d+)?)?([^\\d\\.][^\\u00b7]*))|(^(\\d+(\\.\\d+)?)?([^\\d\\.]+.*)(?=\\u00b7)))");
    /**
     * Reads the count and charge that may follow a closing bracket. Because every part of the
     * first alternative is optional, find always matches at the start of the tail, possibly with
     * an empty match.
     */
    public static Pattern POST_INDEXES = Pattern.compile("^(((\\d*)([+-]\\d*)?)|((\\4)))");

    /**
     * These are stored in each entry's parsingStatus. Zero is success and -1 means not parsed;
     * getHTML gives each code its own colour.
     */
    public static int PARSE_SUCCESS = 0;
    public static int PARSE_NOT_PARSED = -1;
    public static int PARSE_ERROR_EMPTY_FORMULA = 1;
    public static int PARSE_ERROR_BAD_FORMAT = 2;
    public static int PARSE_ERROR_UNKNOWN_ELEMENT = 3;
    public static int PARSE_ERROR_DISBALANCED_GROUP = 4;

    enum IndexNotation {
        POST,
        PRE
    }

    /**
     * Returns null when the text does not start with an element-shaped token. Otherwise the status
     * is success for a known symbol and UNKNOWN_ELEMENT for an unknown one, and the token is still
     * consumed; for example, "Xx3" yields an entry whose raw text is 3 characters long.
     */
    private ElementEntry makeElementEntry(String text) {
        Matcher m = ELEMENT_ENTITY.matcher(text);
        ElementEntry entry = null;
        if (m.find()) {
            String elementSym = m.group(2);
            // An absent count becomes 1, and the float result is truncated to int.
            int index = (int) getIndexOrOne(m.group(3));
            int charge = getChargeOrZero(m.group(4));

            entry = new ElementEntry(m.group(1));
            entry.charge = charge;
            entry.text = elementSym;
            entry.index = index;

            if (Elements.getInstance().findSymbol(elementSym)) {
                try {
                    ChemicalElement element = Elements.getInstance().getBySymbol(elementSym);
                    entry.setElement(element);

                    entry.parsingStatus = PARSE_SUCCESS;
                } catch (Elements.EChemicalElementNotFound ex) {
                    Logger.getLogger(FormulaParser.class.getName()).log(Level.SEVERE, null, ex);
                    entry.parsingStatus = PARSE_ERROR_BAD_FORMAT;
                }
            } else {
                entry.parsingStatus = PARSE_ERROR_UNKNOWN_ELEMENT;

            }
        }
        return entry;
    }

    /**
     * The index parameter is the product of the multipliers of all enclosing entries. Each element
     * adds that product times its own count to the map under its symbol, so repeated symbols
     * accumulate; for example, a group with index 2 holding O and H, reached with multiplier 1,
     * adds O: 2 and H: 2.
     */
    public void scanForElementsToMap(FormulaEntry formula, Map<String, Integer> elements, Integer index) {
        if (formula.getClass() == ElementEntry.class) { // it's an element entry
            if (elements.containsKey(formula.getText())) {
                elements.put(formula.getText(), elements.get(formula.getText()) + index * formula.index);
            } else {
                elements.put(formula.getText(), index * formula.index);
            }
        }
        for (FormulaEntry f : formula.getSubEntries()) {
            // Children inherit this entry's index multiplied by the product passed in.
            scanForElementsToMap(f, elements, formula.getIndex() * index);
        }
    }

    public String printComposition(FormulaEntry formula) {
        String result = "";
        // LinkedHashMap keeps the symbols in the order they first appear, so the output lines,
        // such as "Ca: 1", follow the formula's order.
        Map<String, Integer> elements = new LinkedHashMap<String, Integer>();
        scanForElementsToMap(formula, elements, 1);
        for (String key : elements.keySet()) {
            result += key + ": " + String.valueOf(elements.get(key)) + "\n";

        }
        return result;
    }

    /**
     * With the text "5H2O", the leading-coefficient alternative gives the text "H2O" and the
     * coefficient 5.
     */
    private MoleculeEntry makeMoleculeEntry(String text) {
        Matcher m = MOLECULE_ENTITY.matcher(text);
        MoleculeEntry entry = null;
        if (m.find()) {
            String moleculeText;
            float index;

            // Group 10 is set only when the middle-dot alternative matched; its coefficient
            // defaults to 1.
            if (m.group(10) != null) {
                moleculeText = m.group(10);
                if (m.group(8) != null) {
                    index = Float.valueOf(m.group(8));
                } else {
                    index = 1f;
                }
            } else if (m.group(1).startsWith("·")) {
                moleculeText = m.group(8);
                if (m.group(6) == null) {
                    index = 1f;
                } else {
                    index = getIndexOrOne(m.group(6));
                }

            } else {
                moleculeText = m.group(6);
                index = Float.valueOf(m.group(4));

            }
            entry = new MoleculeEntry(m.group(1));
            entry.text = moleculeText;
            entry.index = index;

        }

        return entry;
    }

    /**
     * Returns null unless the text starts with one of the four opening brackets. Depth is the sum
     * over all four bracket kinds, so the group closes at the first character where that sum
     * returns to zero.
     */
    private FormulaEntry extractGroup(String text) {
        int gr_round = 0, gr_square = 0, gr_figure = 0, gr_corn = 0;
        int pos = 1;
        int l = text.length();

        GroupBracket bracket;

        if (text.startsWith("(")) {
            gr_round++;
            bracket = GroupBracket.ROUND;
        } else if (text.startsWith("[")) {
            gr_square++;
            bracket = GroupBracket.SQUARE;
        } else if (text.startsWith("{")) {
            gr_figure++;
            bracket = GroupBracket.FIG;
        } else if (text.startsWith("<")) {
            gr_corn++;
            bracket = GroupBracket.CORN;
        } else {
            return null;

        }
        FormulaEntry entry = new FormulaEntry(text);
        // If the depth never returns to zero, this plain entry, covering all of the remaining
        // text, is returned with the unbalanced-group status.
        entry.parsingStatus = PARSE_ERROR_DISBALANCED_GROUP;
        while (pos < l) {
            char c = text.charAt(pos);
            switch (c) {
                case '(':
                    gr_round++;
                    break;
                case ')':
                    gr_round--;
                    break;
                case '[':
                    gr_square++;
                    break;
                case ']':
                    gr_square--;
                    break;
                case '<':
                    gr_corn++;
                    break;
                case '>':
                    gr_corn--;
                    break;
                case '{':
                    gr_figure++;
                    break;
                case '}':
                    gr_figure--;
                    break;
            }
            if (gr_round + gr_square + gr_figure + gr_corn == 0) {
                // The text between the brackets becomes the group's text, which parseFormula
                // parses next. For "(OH)2Ca", the group closes at position 3, the text is "OH" and
                // the tail is "2Ca", which gives index 2, charge 0 and raw text "(OH)2".
                entry = new GroupEntry(text.substring(1, pos));
                entry.bracket = bracket;

                // When the closing bracket is the last character, there is no tail to read, so
                // index and charge keep their defaults.
                if (pos + 1 == l) {
                    entry.rawText = text.substring(0, pos + 1);
                    entry.parsingStatus = PARSE_SUCCESS;
                    break;
                }
                String tail = text.substring(pos + 1);
                Matcher m = POST_INDEXES.matcher(tail);
                if (m.find()) {
                    // An empty group 1 means nothing that looks like a count or charge follows the
                    // bracket.
                    if (m.group(1).length() > 0) {
                        entry.index = (int) getIndexOrOne(m.group(3));
                        entry.charge = getChargeOrZero(m.group(4));
                    }
                }
                // The raw text covers the brackets plus the consumed suffix, so the caller's
                // position moves past both.
                entry.rawText = text.substring(0, pos + 1 + m.group(1).length());
                entry.parsingStatus = PARSE_SUCCESS;
                break;
            }
            pos++;
        }

        return entry;
    }

    /**
     * Each piece found is appended to the entry's sub-entries. Only groups that closed
     * successfully are parsed recursively. Once any piece is appended, the entry's own status
     * becomes success whatever the pieces' statuses are; errors are recorded only on the
     * sub-entries. Empty text leaves the status unchanged.
     */
    public int parseFormula(FormulaEntry formulaEntry) {

        Integer result = PARSE_ERROR_BAD_FORMAT;
        String treatedString = formulaEntry.getText();
        Integer pos = 0;
        Integer length = treatedString.length();
        while (pos < length) {
            String subString = treatedString.substring(pos);
            FormulaEntry entry;

            entry = extractGroup(subString);
            if (entry != null) {
                if (entry.parsingStatus == PARSE_SUCCESS) {
                    parseFormula(entry);
                }
                pos += entry.getRawText().length();
            } else {
                entry = makeElementEntry(subString);
                if (entry == null) {
                    // Text that is neither a group nor an element token is wrapped, with the rest
                    // of the string, as a bad-format entry.
                    entry = new FormulaEntry(subString);
                    entry.parsingStatus = FormulaParser.PARSE_ERROR_BAD_FORMAT;
                }
                pos += entry.getRawText().length();

            }
            formulaEntry.getSubEntries().add(entry);
            formulaEntry.parsingStatus = PARSE_SUCCESS;
        }
        return formulaEntry.parsingStatus;
    }

    /**
     * Renders only the sub-entries, not the entry passed in. Elements show their symbol, and
     * groups are wrapped recursively in their own bracket kind, with angle brackets written as
     * entities. Other entries show their raw text as is.
     */
    public String getHTML(FormulaEntry formulaEntity) {
        String html = "";
        for (FormulaEntry f : formulaEntity.getSubEntries()) {
            String entry = "";

            if (f.getClass() == ElementEntry.class) { // it's an element entry
                entry += f.getText();
            } else if (f.getClass() == GroupEntry.class) {
                if (f.bracket == GroupBracket.ROUND) {
                    entry += "(" + getHTML(f) + ")";
                } else if (f.bracket == GroupBracket.SQUARE) {
                    entry += "[" + getHTML(f) + "]";
                } else if (f.bracket == GroupBracket.FIG) {
                    entry += "{" + getHTML(f) + "}";
                } else if (f.bracket == GroupBracket.CORN) {
                    entry += "&lt;" + getHTML(f) + "&gt;";
                } else {
                    entry += "(" + getHTML(f) + ")";
                }
            } else {
                entry += f.getRawText();
            }
            // Counts of 1 or less get no subscript.
            if ((f.index > 1)) {
                entry += "<sub>" + f.getIndex() + "</sub>";
            }

            // A charge of ±1 shows only its sign, while other charges show the sign and the
            // magnitude; for example, 2 becomes "+2" and -3 becomes "-3".
            if (f.charge == 1) {
                entry += "<sup>+</sup>";
            } else if (f.charge == -1) {
                entry += "<sup>-</sup>";
            } else if (f.charge > 0) {
                entry += "<sup>+" + f.getCharge() + "</sup>";
            } else if (f.charge < 0) {
                entry += "<sup>" + f.getCharge() + "</sup>";
            }


            if (f.getParsingStatus() == PARSE_SUCCESS) {
                html += "<font color=\"green\">" + entry + "</font>";
            } else if (f.getParsingStatus() == PARSE_ERROR_BAD_FORMAT) {
                html += "<font color=\"red\">" + entry + "</font>";
            } else if (f.getParsingStatus() == PARSE_ERROR_DISBALANCED_GROUP) {
                html += "<font color=\"#FE9A2E\">" + entry + "</font>"; //orange
            } else if (f.getParsingStatus() == PARSE_ERROR_EMPTY_FORMULA) {
                html += "<font color=\"yellow\">" + entry + "</font>";
            } else if (f.getParsingStatus() == PARSE_ERROR_UNKNOWN_ELEMENT) {
                html += "<font color=\"#2EFEF7\">" + entry + "</font>"; //blue
            } else if (f.getParsingStatus() == PARSE_NOT_PARSED) {
                html += "<font color=\"#a24a00\">" + entry + "</font>"; //brown
            } else {
                html += entry;
            }
        }
        return html;
    }

    /**
     * Maps "+" to 1 and "-" to -1. "+3" drops the plus sign and parses to 3, and "-2" parses
     * directly to -2.
     */
    private Integer getChargeOrZero(String chargeString) {
        if (chargeString == null) {
            return 0;
        } else if (chargeString.equals("+")) {
            return 1;
        } else if (chargeString.equals("-")) {
            return -1;
        } else if (chargeString.startsWith("+")) {
            return Integer.valueOf(chargeString.substring(1));
        } else {
            return Integer.valueOf(chargeString);
        }
    }

    /**
     * Returns a float so that fractional molecule coefficients can use it; null or empty input
     * gives 1.
     */
    private float getIndexOrOne(String index) {
        if (index == null || index.length() == 0) {
            return 1f;
        } else {
            return Float.valueOf(index);
        }
    }

}
