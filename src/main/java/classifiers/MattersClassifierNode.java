/*
 * Tree node with a string id and name; the constructor takes the name first and leaves mParent
 * null.
 */
package classifiers;

import java.util.ArrayList;
import java.util.List;

public class MattersClassifierNode {
	public String mId;
	public String mName;
	public MattersClassifierNode mParent;
	public List<MattersClassifierNode> mChildren = new ArrayList<MattersClassifierNode>();
	
	public MattersClassifierNode(String a_name, String a_id) {
		mId = a_id;
		mName = a_name;
	}
}
