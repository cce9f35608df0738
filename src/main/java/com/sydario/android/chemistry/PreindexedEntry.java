package com.sydario.android.chemistry;

/**
 * A group entry holding a float index that defaults to 1; getIndex truncates it toward zero, so
 * 2.7 yields 2.
 */
public class PreindexedEntry extends GroupEntry {

    float index=1;

    public PreindexedEntry(String mUniqueEntry) {
        super(mUniqueEntry);
    }

    @Override
    public Integer getIndex() {
        return (int)index;
    }

    public void setIndex(float index) {
        this.index = index;
    }
}
