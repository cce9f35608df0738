/*
 * Tree node holding an integer id, a name and its children in an insertion-ordered map keyed by
 * id. Its dotted code is copied from the parent's code when setParent runs, e.g. parent "0.3" and
 * id 12 give "0.3.12".
 */
package classifiers;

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
	public HashMap<Integer, ClassifierNode> mNodes=new LinkedHashMap<Integer, ClassifierNode>();
	
	public ClassifierNode(int a_id, String a_name, ClassifierNode a_parent) {
		mId=a_id;
		mName=a_name;
		setParent(a_parent);
	}

	public List<ClassifierNode> getNodesList(){
		List<ClassifierNode> nodes=new ArrayList<ClassifierNode>();
		Integer id;
		for (Iterator<Integer>iId=mNodes.keySet().iterator(); iId.hasNext();){
			id=iId.next();
			nodes.add(mNodes.get(id));
		}
		return nodes;
	}
	
	public String toString(){
		return (mName);
	}
	
	/**
	 * Only this node's code changes; children that are already attached keep codes built from the
	 * old one.
	 */
	public void setParent(ClassifierNode a_parent){
		mParent=a_parent;
		if (mParent!=null){
			mClassifierCode=mParent.mClassifierCode+"."+mId;
		}
		else {
			mClassifierCode=String.valueOf(mId);
		}
	}
}
