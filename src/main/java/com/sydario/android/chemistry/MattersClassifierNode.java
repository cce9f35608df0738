/*
 * Tree node with a string id and name, a parent link and an ordered child list; the constructor
 * sets neither link.
 */
package com.sydario.android.chemistry;

import java.util.ArrayList;
import java.util.List;

public class MattersClassifierNode {
	/** Parent node. */
	public MattersClassifierNode mParent;
	public List<MattersClassifierNode> mChildren = new ArrayList<MattersClassifierNode>();
	/** Node index */
	public String mId;
	/** Node Name */
	public String mName;
	
	/**
	 * Takes the name first, then the id.
	 */
	public MattersClassifierNode(String name, String id) {
		mId = id;
		mName = name;
	}

}
