/*
 * Plain data record for one chemical element. Elements fills its fields straight from the XML
 * attributes, and the getters read them back. Package-private fields can be set only inside the
 * parser package.
 */
package com.sydario.android.chemistry.parser;

public class ChemicalElement {
    /**
     * Key of the element in Elements' symbol map.
     */
    public String               mSymbol;
    public String               mName;
    String                      mCategory;
    int                         mSeries;
    /**
     * Stays 0 when the weight attribute is missing or unparsable.
     */
    public float                mWeight;
    /**
     * Key of the element in Elements' number map.
     */
    public int                  mNumber;
    int                         mGroup;
    int                         mPeriod;
    public String               mOriginName;
    String                      mOriginLang;
    public boolean              mIsRadioactive;
    public String                  mGSC;

    public ChemicalElement (){

    }

    public int getNumber() {
        return mNumber;
    }

    public String getName() {
        return mName;
    }

    public String getOriginName() {
        return mOriginName;
    }

    public String getOriginLang() {
        return mOriginLang;
    }

    public String getSymbol() {
        return mSymbol;
    }

    public float getWeight() {
        return mWeight;
    }

    public int getGroup() {
        return mGroup;
    }

    public int getPeriod() {
        return mPeriod;
    }

    public int getSeries() {
        return mSeries;
    }

    public String getCategory() {
        return mCategory;
    }

    public boolean isRadioactive() {
        return mIsRadioactive;
    }

    public String getGSC() {
        return mGSC;
    }
}
