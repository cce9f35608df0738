package com.sydario.android.chemistry;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Singleton (pattern) class for working with matter's
 * classifier. Provides access to classification in the form
 * of a tree of class nodes.
 * */
public class MattersClassifier {
	/**
	 * The root has id 0 and an empty name; parsed top-level classes are attached beneath it.
	 */
	public ClassifierNode mClassifierRootNode = new ClassifierNode(0, "", null);
	/** True if classifier data is inited. */
	boolean mIsInited;
	private static MattersClassifier instance = null;
	
	private MattersClassifier() {
	}
	/**
	 * Lazy creation without synchronization, so it relies on being called from one thread.
	 */
	public static MattersClassifier getInstance() {
		if (instance == null) {
			instance = new MattersClassifier();
		}
		return instance;
	}
	/**
	 * Parses the resource again on every call, adding nodes to the existing tree each time.
	 */
	public static MattersClassifier getInstanceInitiated(Context context, int classifierXmlResourceId) {
		if (instance == null) {
			instance = new MattersClassifier();
		}
		try (InputStream inputXMLStream = context.getResources().openRawResource(classifierXmlResourceId)) {
			instance.initFromXMLStream(inputXMLStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return instance;
	}
	
	/**
	 * Splits a dotted code into integers, e.g. "1.2.5" gives {1, 2, 5}; a non-numeric part throws
	 * NumberFormatException.
	 */
	static int[] getSplittedClassifierString(String classifierString) {
		String[] classifierArray = classifierString.split("\\.");
		int[] result = new int[classifierArray.length];
		for (int i = 0; i < classifierArray.length; i++) {
			result[i] = Integer.valueOf(classifierArray[i]);
		}
		return result;
	}
	public static int getClassifierDepth(String classifierString) {
		return getSplittedClassifierString(classifierString).length;
	}
	public static int getClassIdAtDepth(String classifierString, int depth) {
		int[] classifier = getSplittedClassifierString(classifierString);
		// Depths past the end of the code yield 0 rather than an exception.
		return (depth < classifier.length)?classifier[depth]:0;
	}
	
	public String getClassName(String classifierString, boolean asFullName, String joinString) {
		String result = "";
		int[] classifierArray = getSplittedClassifierString(classifierString);
		ClassifierNode walkNode = mClassifierRootNode;
		int l = classifierArray.length;
		// Starts at index 1, so the first number of the code is skipped and lookup begins under
		// the root's children. Example: "0.3.7" looks up 3, then 7 under it.
		// A missing node ends the walk, so later levels add nothing to the name.
		for (int i=1; i<l && walkNode != null; i++) {
			walkNode = walkNode.mNodes.get(classifierArray[i]);
			if (walkNode != null) {
				// Compares references, not content; it works here because result is either the
				// literal "" or a new String.
				if (result != "") {
					// Without asFullName only the first matched name is kept.
					if (asFullName)
						result = result.concat(joinString).concat(walkNode.mName);
				} else {
					result = walkNode.mName;
				}
			}
		}
		return result;
		
	}
	public void setData(ClassifierNode rootNode) {
		mClassifierRootNode = rootNode;
		mIsInited = true;
	}
	/**
	 * Parse errors are only printed, so a partial tree may remain and mIsInited is not set.
	 */
	public void initFromXMLStream(InputStream inputXMLStream) {
		ClassifierParserHandler handler = new ClassifierParserHandler();
		try {
			Xml.parse(inputXMLStream, Xml.Encoding.UTF_8, handler);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}
	
	/** SAX handler building the classifier tree from "mclass" elements. */
	class ClassifierParserHandler extends DefaultHandler {
		ClassifierNode currentNode;
		ClassifierParserHandler() {
			// Building starts at the current root, so nodes are appended to whatever tree already
			// exists.
			currentNode = mClassifierRootNode;
		} 
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if (qName.equalsIgnoreCase("mclass")) {
				String n = attributes.getValue("", "mName");
				// A missing or non-numeric id attribute throws NumberFormatException and stops the
				// parse.
				int id = Integer.valueOf(attributes.getValue("", "id"));
				ClassifierNode newNode = new ClassifierNode(id, n, currentNode);
				// A repeated id under one parent replaces the earlier child.
				currentNode.mNodes.put(id, newNode);
				currentNode = newNode;
			}
		}
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			// Climbs back to the parent so that nested mclass elements become children.
			if (qName.equalsIgnoreCase("mclass")) currentNode = currentNode.mParent;
		}
		
	}
	
}
