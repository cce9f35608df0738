/*
 * Represents a chemical formula as a tree in which every node is itself the list of its children.
 * Each node's mType marks it as a formula, molecule, group or element, and mParentEntry links it
 * upward. setXMLFormulaEntry rebuilds the children from XML through FormulaEntryHandler.
 * calculateWeight folds the tree into a weight using the shared element table, and findEntry
 * locates a node by identity.
 */
package com.sydario.android.chemistry;

import android.util.Xml;

import com.sydario.android.chemistry.parser.Elements;

import java.util.ArrayList;

import org.xml.sax.SAXException;

public class FormulaEntry extends ArrayList<FormulaEntry> {

    public static final int TYPE_FORMULA = 0;
    public static final int TYPE_ELEMENT = 1;
    public static final int TYPE_GROUP = 2;
    public static final int TYPE_MOLECULE = 3;
    public int mType = TYPE_FORMULA; // Kind of this entry
    public static final int GROUP_CLOTH_TYPE_RND = 0;
    public static final int GROUP_CLOTH_TYPE_SQR = 1;
    public static final int GROUP_CLOTH_TYPE_FIG = 2;
    public static final int GROUP_CLOTH_TYPE_ANG = 3;
    public static final int STYPE_GROUP_FIXED = 0;
    public static final int STYPE_GROUP_MIX = 1;
    public CharSequence mText;
    public int mClothType;
    public int mSubType;
    public CharSequence mDelimiter;
    /**
     * Element count or group subscript. It defaults to 1, so an entry without one counts once in
     * calculateWeight.
     */
    public int mIndex = 1;
    public int mCharge = 0; // no charge
    /**
     * Multiplier for a whole molecule. calculateWeight uses this value, not mIndex, for
     * TYPE_MOLECULE entries.
     */
    public float mAmount = 1.0f;
    public String mAmountString;
    public FormulaEntry mParentEntry;
    boolean mIsSelected;

    static Elements sChemicalElements = Elements.getInstance();

    private void parseXML(CharSequence formulaString) throws SAXException {
        Xml.parse(formulaString.toString(), new FormulaEntryHandler(this));
    }

    public void setXMLFormulaEntry(String formulaString) throws SAXException {
        // Existing children are dropped first, so parsing replaces the tree below this entry. This
        // entry's own fields are left as they are.
        clear();
        parseXML(formulaString);
    }

    @Override
    public boolean add(FormulaEntry object) {
        // Every child added by any path points back to this node, and the handler's endElement
        // relies on that link to climb back up.
        object.mParentEntry = this;
        return super.add(object);
    }

    public FormulaEntry addElement(CharSequence elementName, int count, int charge) {
        FormulaEntry element_entry = new FormulaEntry();
        element_entry.mType = TYPE_ELEMENT;
        element_entry.mText = elementName;
        element_entry.mIndex = count;
        element_entry.mCharge = charge;
        element_entry.mParentEntry = this;
        this.add(element_entry);
        return element_entry;
    }

    public FormulaEntry addGroup(int groupType) {
        FormulaEntry group_entry = new FormulaEntry();
        group_entry.mType = TYPE_GROUP;
        group_entry.mClothType = groupType;
        group_entry.mIndex = 1;
        group_entry.mCharge = 0;
        group_entry.mParentEntry = this;
        this.add(group_entry);
        return group_entry;
    }

    /**
     * Unlike addElement and addGroup, this does not append the new molecule here. It only points
     * to this entry as parent, so the caller decides whether to add it.
     */
    public FormulaEntry addMolecule() {
        FormulaEntry molecule_entry = new FormulaEntry();
        molecule_entry.mType = TYPE_MOLECULE;
        molecule_entry.mAmount = 1;
        molecule_entry.mAmountString = "1";
        molecule_entry.mCharge = 0; // no charge
        molecule_entry.mParentEntry = this;
        return molecule_entry;
    }

    /**
     * Recursive weight. Example: a group (OH) with index 2 inside a molecule with amount 3 gives
     * 3*2*(O+H). An unknown element symbol contributes 0 after printing the trace.
     * The element table must already be loaded.
     */
    public static float calculateWeight(FormulaEntry entry) {
        float result = 0.0f;

        switch (entry.mType) {
            case FormulaEntry.TYPE_FORMULA:
                for (FormulaEntry e : entry) {
                    result += calculateWeight(e);
                }
                break;
            case FormulaEntry.TYPE_ELEMENT:
                try {
                    // An element weighs its count times its atomic weight. For example, H with
                    // index 2 gives 2 times the weight of H, and charge plays no part.
                    result = entry.mIndex * sChemicalElements.getBySymbol(entry.mText.toString()).getWeight();
                } catch (Elements.EChemicalElementNotFound eChemicalElementNotFound) {
                    eChemicalElementNotFound.printStackTrace();
                }
                break;
            case FormulaEntry.TYPE_GROUP:
                for (FormulaEntry e : entry) {
                    result += entry.mIndex * calculateWeight(e);
                }
                break;
            case FormulaEntry.TYPE_MOLECULE:
                for (FormulaEntry e : entry) {
                    result += entry.mAmount * calculateWeight(e);
                }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Depth-first search for this very entry (by reference, since ArrayList's equals() is
     * element-wise and would match any leaf). Returns null when not found.
     */
    public FormulaEntry findEntry(FormulaEntry entry) {
        FormulaEntry result = null;
        sChemicalElements = Elements.getInstance();
        // A child is checked before its subtree, so the node is found on the first path that
        // reaches it. If the last child's subtree lacks the target, result ends as null, and an
        // entry with no children returns null at once.
        for (FormulaEntry it: this) {
            result = it;
            if (result == entry)
                break;
            result = result.findEntry(entry);
            if (result != null)
                break;
        }
        return result;
    }
}
