/*
 * Builds a tree of classifier nodes from XML and answers lookups by dotted code on one shared
 * object. getInstanceInitiated opens a raw resource and passes it to initFromXMLStream. There a
 * SAX handler hangs each mclass element under the node currently open and climbs back through
 * mParent when the element closes. The static helpers turn a code such as "0.3.12" into integers,
 * which getClassName follows down from mClassifierRootNode.
 */
package classifiers;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MattersClassifier {
	private static MattersClassifier instance;
	
	/**
	 * Root id 0 gives code "0", so its children get codes like "0.3".
	 */
	public ClassifierNode mClassifierRootNode = new ClassifierNode(0, "", null);
	boolean mIsInited = false;
	
	private MattersClassifier() {
		super();
	}

    // static methods
	public static MattersClassifier getInstance() {
        // Nothing is loaded here; until an init method or setData runs, the root has no children.
        if (instance == null) {
            instance = new MattersClassifier();
       }
        return instance;
    }
	
	/**
	 * Each call parses into the existing tree, so a repeated id under the same parent replaces
	 * that subtree and other nodes stay. An IOException from closing the stream is printed and the
	 * instance is still returned.
	 */
	public static MattersClassifier getInstanceInitiated(Context a_context, int a_resource_id) {
        if (instance == null) {
            instance = new MattersClassifier();
        }
		try (InputStream inputXMLStream = a_context.getResources().openRawResource(a_resource_id)) {
			instance.initFromXMLStream(inputXMLStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
       return instance;
    }

    /**
     * Each piece must parse as an int or NumberFormatException is thrown; "0.3.12" gives {0,3,12}.
     */
    static int[] getSplittedClassifierString(String a_classifier_string){
    	String[] classifier_arr=a_classifier_string.split("\\.");
        int[] classifier=new int[classifier_arr.length];
        for (int i=0, l=classifier_arr.length; i<l; i++){
        	classifier[i]=Integer.valueOf(classifier_arr[i]);
        }
    	return (classifier);
    }
    
	public static int getClassifierDepth(String a_classifier_string){
		return (getSplittedClassifierString(a_classifier_string).length);
	}
	/**
	 * Depth 0 is the root's id: ("0.3.12", 1) gives 3, and a depth past the end gives 0.
	 */
	public static int getClassIdAtDepth(String a_classifier_code, int a_depth){
		int id=0;
		int[] classifier=getSplittedClassifierString(a_classifier_code);
		if (a_depth<classifier.length)
			id=classifier[a_depth];
		return id;
	}
	// public methods
	  public String getClassName(String a_class_code, boolean a_get_full, String a_separator){
		  int[] class_id=getSplittedClassifierString(a_class_code);
		  ClassifierNode currentNode = mClassifierRootNode;
		  ClassifierNode node;
		  String class_name="";
		  for (int i=1, l=class_id.length; i<l && currentNode!=null; i++){
			  // Index 0 is skipped because it is the root's own id. A missing id ends the walk, so
			  // later levels add nothing to the name.
			  node=currentNode.mNodes.get(class_id[i]);
			  currentNode=node;
			  if (node!=null){
				  if (class_name!=""){
					  if (a_get_full){
						  class_name=class_name.concat(a_separator).concat(node.mName);
					  }
				  }
				  else{
					  class_name=currentNode.mName;
				  }
			  }
		  }
		  return class_name;
	  }
	  public void setData(ClassifierNode a_root_node){
		  mClassifierRootNode = a_root_node;
		  mIsInited=true;
	  }
	  
	  // XML init handler
	  public void initFromXMLStream(InputStream a_input_stream){
			// IO and SAX errors are printed and swallowed, so a failing stream keeps whatever
			// nodes were attached before the error.
			ClassifierParserHandler classifier_handler = new ClassifierParserHandler();
			try {
				android.util.Xml.parse(a_input_stream, Xml.Encoding.UTF_8, classifier_handler);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}
	  }
		class ClassifierParserHandler extends DefaultHandler{
			/**
			 * Captured when the handler is built, so each parse starts at the root as it is at
			 * that moment.
			 */
			ClassifierNode currentNode=MattersClassifier.this.mClassifierRootNode;
			
			@Override
		    public void startElement(String uri, String localName, String qName, 
		              Attributes attributes) throws SAXException {
				if (qName.equalsIgnoreCase("mclass")){
				  String n = attributes.getValue("","mName");
				  // A missing id attribute makes Integer.valueOf throw NumberFormatException.
				  int id = Integer.valueOf(attributes.getValue("","id"));
				  ClassifierNode newNode = new ClassifierNode(id, n, currentNode);
				  currentNode.mNodes.put(id, newNode);
				  currentNode = newNode;
				}
		    }
			@Override
			public void endElement(String uri,
			                       String localName,
			                       String qName) throws SAXException {
				if (qName.equalsIgnoreCase("mclass")){
					  currentNode=currentNode.mParent;
				}
			}
		}
}
