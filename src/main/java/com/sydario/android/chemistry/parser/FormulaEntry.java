/*
 * One node of a parsed formula tree. It holds the displayed text and the raw text, an index used
 * as a multiplier, a charge, the index notation, the bracket type, the parse status and child
 * entries. Subclasses such as ElementEntry add data specific to their kind. printData dumps a node
 * and its children recursively.
 */
package com.sydario.android.chemistry.parser;

import java.util.ArrayList;

public class FormulaEntry {
    /**
     * Defaults to 1, so an entry without an explicit index counts once.
     */
    Integer    index = 1;
    Integer    charge = 0;
    String     text = "";
    /**
     * Keeps the constructor argument even after text is replaced, as ElementEntry.setElement does.
     */
    String     rawText = "";
    public FormulaParser.IndexNotation    mIndexNotation = FormulaParser.IndexNotation.POST;
    Boolean isChargeMarked = false;
    public ArrayList<FormulaEntry> mSubEntries = new ArrayList<FormulaEntry>();
    GroupBracket bracket = GroupBracket.ROUND;
    Integer parsingStatus = FormulaParser.PARSE_NOT_PARSED;

    public FormulaEntry(String str){
        text = str;
        rawText = str;
    }

    public ArrayList<FormulaEntry> getSubEntries() {
        return mSubEntries;
    }

    public Integer getParsingStatus() {
        return parsingStatus;
    }

    /**
     * May set null; printData copes with that by reporting a count of 0.
     */
    public void setSubEntries(ArrayList<FormulaEntry> subEntries) {
        this.mSubEntries = subEntries;
    }

    public String getText() {
        return text;
    }

    public String getRawText() {
        return rawText;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public Integer getCharge() {
        return charge;
    }

    public void setCharge(Integer charge) {
        this.charge = charge;
    }

    public Boolean getIsChargeMarked() {
        return isChargeMarked;
    }

    public void setIsChargeMarked(Boolean chargeMarked) {
        isChargeMarked = chargeMarked;
    }


    /**
     * The base class returns false whatever mSubEntries holds.
     */
    public boolean hasChildren(){
        return false;
    }

    /**
     * Children get the indent doubled, not extended. An indent of two spaces gives 4 at the next
     * level and 8 below that; an empty indent prints every level flush.
     */
    public String printData (String indent){
        String result = indent + "Text: " + text + "\n";
        result = result + indent + "Class: " + getClass().getName() + "\n";
        result = result + indent + "Index: " + getIndex() + "\n";
        result = result + indent + "Charge: " + getCharge() + "\n";
        result = result + indent + "Status: " + getParsingStatus() + "\n";

        if (mSubEntries == null) {
            result = result + indent + "mSubEntries.count: " + 0 + "\n";
        } else {
            result = result + indent + "mSubEntries.count: " + mSubEntries.size() + "\n";
        }


        if (mSubEntries != null)
            for (FormulaEntry anEntry : mSubEntries) {
                result += anEntry.printData(indent + indent);
            }

        return result;
    }
}
