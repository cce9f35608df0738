/*
 * Tree node with an integer id, a name, a parent link and children kept in insertion order by id.
 * The dotted code is derived from the parent when setParent runs, e.g. root id 0 with child 5
 * gives "0.5".
 */
package com.sydario.android.chemistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class ClassifierNode {
    public int mId;
    public String mName;
    public String mClassifierCode;
    public ClassifierNode mParent;
    public HashMap<Integer, ClassifierNode> mNodes = new LinkedHashMap<>();

    public ClassifierNode(int mId, String a_name, ClassifierNode a_parent) {
        this.mId = mId;
        mName = a_name;
        setParent(a_parent);
    }
    /**
     * Returns a fresh list in the map's insertion order; changing the list leaves mNodes
     * untouched.
     */
    public List<ClassifierNode> getNodesList() {
        List<ClassifierNode> nodes = new ArrayList<>();
        Integer id;
        for (Iterator<Integer> iId = mNodes.keySet().iterator(); iId.hasNext(); ) {
            id = iId.next();
            nodes.add(mNodes.get(id));
        }
        return nodes;
    }

    public String toString() {
        return (mName);
    }

    public void setParent(ClassifierNode a_parent) {
        mParent = a_parent;
        if (mParent != null) {
            mClassifierCode = mParent.mClassifierCode + "." + this.mId;
        } else {
            mClassifierCode = String.valueOf(this.mId);
        }
    }
}
