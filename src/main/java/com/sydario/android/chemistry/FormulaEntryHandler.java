/*
 * Builds a FormulaEntry tree from SAX events, using mCurrentEntry as a cursor on the node being
 * filled. An opening m, g or e tag (case-insensitive) appends a new child to the cursor, moves the
 * cursor onto it and fills its fields from attributes. The parse helpers fall back to defaults
 * when values are absent or malformed. The matching closing tag checks the cursor's type and moves
 * it back to the parent. Tags with any other name leave the cursor untouched.
 */
package com.sydario.android.chemistry;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class FormulaEntryHandler extends DefaultHandler {

    /**
     * Starts at the root passed in, and after a well-formed document it is back at that root.
     */
    FormulaEntry mCurrentEntry;
    private FormulaEntry oldEntry;

    public FormulaEntryHandler(FormulaEntry formulaEntry) {
        mCurrentEntry = formulaEntry;
    }

    private static float parseFloatOrOne(String string) {
        // Accepts only unsigned decimals: "2.5" gives 2.5, while "-1", ".5" or null give 1.
        return (string != null) && string.matches("^\\d+(\\.\\d+)?$") ? Float.valueOf(string) : 1.0f;
    }

    private static int parseIntOrOne(String string) {
        // "0" passes and gives 0. A digit string beyond int range passes the pattern, but
        // Integer.valueOf then throws NumberFormatException.
        return (string != null) && string.matches("^\\d+$") ? Integer.valueOf(string) : 1;
    }

    private static int parseCharge (String string) {
        // A bare sign means one unit: "+" gives 1, "-" gives -1, "+3" gives 3 and "-2" gives -2.
        // An unsigned "2", empty text or null gives 0.
        if ((string == null) || (string.length() <=0)) return 0;
        if (string.equalsIgnoreCase("-")) return -1;
        if (string.equalsIgnoreCase("+")) return 1;
        if (string.matches("^\\+\\d+$")) {
            return Integer.valueOf(string.substring(1));
        } else
        if (string.matches("^\\-\\d+$")) {
            return Integer.valueOf(string);
        } else
            return 0;
    }

    private static int parseGroupType(String string) {
        // Only "m" selects a mix group; any other value gives fixed.
        if ((string == null) || (string.length() <=0)) return FormulaEntry.STYPE_GROUP_FIXED;
        if (string.equalsIgnoreCase("f")) return FormulaEntry.STYPE_GROUP_FIXED;
        if (string.equalsIgnoreCase("m")) return FormulaEntry.STYPE_GROUP_MIX;
        return FormulaEntry.STYPE_GROUP_FIXED;
    }

    /**
     * Here "f" selects GROUP_CLOTH_TYPE_FIG, unlike in parseGroupType, where it means fixed.
     */
    private static int parseGroupCloth(String string) {
        if ((string == null) || (string.length() <=0)) return FormulaEntry.GROUP_CLOTH_TYPE_RND;
        if (string.equalsIgnoreCase("r")) return FormulaEntry.GROUP_CLOTH_TYPE_RND;
        if (string.equalsIgnoreCase("s")) return FormulaEntry.GROUP_CLOTH_TYPE_SQR;
        if (string.equalsIgnoreCase("a")) return FormulaEntry.GROUP_CLOTH_TYPE_ANG;
        if (string.equalsIgnoreCase("f")) return FormulaEntry.GROUP_CLOTH_TYPE_FIG;
        return FormulaEntry.GROUP_CLOTH_TYPE_RND;
    }

    /**
     * The new entry stays TYPE_FORMULA until startElement sets its type. The previous cursor is
     * kept in oldEntry only for this hand-off.
     */
    private void PushNewEntry() {
        oldEntry = mCurrentEntry;
        mCurrentEntry = new FormulaEntry();
        mCurrentEntry.mParentEntry = oldEntry;
        oldEntry.add(mCurrentEntry);
    }

    private static String parseDelimiter(String string) {
        // Only a missing attribute becomes "e"; an empty value is kept as empty.
        return (string == null) ? "e" : string;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

        if (localName.equalsIgnoreCase("m")) {
            PushNewEntry();
            mCurrentEntry.mType = FormulaEntry.TYPE_MOLECULE;
            mCurrentEntry.mAmount = parseFloatOrOne(attributes.getValue("", "a"));
            // A molecule's n is stored, but calculateWeight scales molecules by a only.
            mCurrentEntry.mIndex = parseIntOrOne(attributes.getValue("", "n"));
            mCurrentEntry.mDelimiter = parseDelimiter(attributes.getValue("", "j"));
            mCurrentEntry.mCharge = parseCharge(attributes.getValue("", "c"));
        } else
        if (localName.equalsIgnoreCase("g")) {
            PushNewEntry();
            mCurrentEntry.mType = FormulaEntry.TYPE_GROUP;
            mCurrentEntry.mClothType = parseGroupCloth(attributes.getValue("", "e"));
            mCurrentEntry.mSubType = parseGroupType(attributes.getValue("", "t"));
            mCurrentEntry.mIndex = parseIntOrOne(attributes.getValue("", "n"));
            mCurrentEntry.mDelimiter = parseDelimiter(attributes.getValue("", "j"));
            mCurrentEntry.mCharge = parseCharge(attributes.getValue("", "c"));
        } else
        if (localName.equalsIgnoreCase("e")) {
            PushNewEntry();
            mCurrentEntry.mType = FormulaEntry.TYPE_ELEMENT;
            mCurrentEntry.mIndex = parseIntOrOne(attributes.getValue("", "n"));
            mCurrentEntry.mCharge = parseCharge(attributes.getValue("", "c"));
            mCurrentEntry.mText = attributes.getValue("", "s");
            }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (localName.equalsIgnoreCase("m")) {
            // A closing tag must match the cursor's type. In <g><e s="O"/></g>, the self-closed e
            // returns the cursor to the group and </g> returns it to the root. A closing tag of
            // another kind throws SAXException.
            if (mCurrentEntry.mType != FormulaEntry.TYPE_MOLECULE) throw new SAXException("Unexpected molecule closing tag");
            mCurrentEntry = mCurrentEntry.mParentEntry;
        } else
        if (localName.equalsIgnoreCase("g")) {
            if (mCurrentEntry.mType != FormulaEntry.TYPE_GROUP) throw new SAXException("Unexpected group closing tag");
            mCurrentEntry = mCurrentEntry.mParentEntry;
        } else
        if (localName.equalsIgnoreCase("e")) {
            if (mCurrentEntry.mType != FormulaEntry.TYPE_ELEMENT) throw new SAXException("Unexpected element closing tag");
            mCurrentEntry = mCurrentEntry.mParentEntry;
        }
    }
}
