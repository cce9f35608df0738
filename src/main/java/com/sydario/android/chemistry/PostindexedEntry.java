/*
 * A group entry holding an integer index that defaults to 1; getIndex returns it unchanged.
 */
package com.sydario.android.chemistry;

public class PostindexedEntry extends GroupEntry {
    Integer index=1;

    public PostindexedEntry(String  mUniqueEntry) {
        super(mUniqueEntry);
    }

    @Override
    public Integer getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
