/*
 * An Android RelativeLayout that hosts the formula editor. The constructor derives text sizes from
 * the layout height, creates the shared editor resources and a hidden selection frame, and starts
 * an empty FormulaView in View state. setFormulaXMLString rebuilds the view tree with a SAX
 * handler that tracks a current entry: f, m and g start tags create an entry and descend into it,
 * e inserts an element, and m and g end tags climb back to the parent. Action listeners are kept
 * in a list.
 */
package com.sydario.android.chemistry;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FormulaViewer extends RelativeLayout{	
	
	FormulaView formulaEntryView;
	/**
	 * Created here and returned by getFormulaEntry; buildFromXML does not update it.
	 */
	FormulaEntry formulaEntry = new FormulaEntry();
	
	//Layout and graphics info
	float mSymbolTextSizePx;
	float mIndexTextSizePx;
	float mChargeTextSizePx;
	
	
	//Views + Resources
	Context ctx;
	FormulaEditorResources formulaEditorResources;
	ImageView mSelectionFrame;
	List<FormulaEditorActionListener> editorActionsListeners = new ArrayList<FormulaEditorActionListener>();
	
	public FormulaViewer(Context ctx, AttributeSet attrs){
		super(ctx, attrs);
		setClickable(true);
		
		int[] symbolTextAttr = {android.R.attr.layout_height};
		TypedArray ta = ctx.obtainStyledAttributes(attrs, symbolTextAttr);
		// Symbol text is three quarters of layout_height in pixels, or of 16 if the attribute is
		// unset, using integer division. For example, a height of 48 px gives 36 px symbols and 18
		// px index and charge text.
		mSymbolTextSizePx = ta.getDimensionPixelSize(0, 16) * 3 / 4;
		mIndexTextSizePx = mSymbolTextSizePx / 2;
		mChargeTextSizePx = mSymbolTextSizePx / 2;
		ta.recycle();
		
		//use this viewer's context to create objects
		this.ctx = ctx;	
		// The resources must exist before the selection frame is created, because the frame takes
		// its drawable from them.
		formulaEditorResources = FormulaEditorResources.getInstance(this);
		
		
		//create selection frame to be associated with the resources object
		mSelectionFrame = new ImageView(ctx);
		mSelectionFrame.setImageDrawable( formulaEditorResources.mSelectionFrameDrawable );
		mSelectionFrame.setVisibility(View.GONE);
		addView(mSelectionFrame);
		
		formulaEditorResources.mSelectionFrame = mSelectionFrame;
		//create formula entry container
		formulaEntryView = new FormulaView(this);
		formulaEntryView.setState(FViewState.View);
	}	
	
	
	public void addFormulaEditorActionListener ( FormulaEditorActionListener actionListener ) {
		editorActionsListeners.add(actionListener);
	}
	
	public void clearFormulaEditorActionListeners () {
		editorActionsListeners.clear();
	}
	
	/**
	 * add accepts the same listener twice, and List.remove takes out only its first occurrence.
	 */
	public void removeFormulaEditorActionListener ( FormulaEditorActionListener actionListener ) {
		editorActionsListeners.remove(actionListener);
	}
	
	
	
//  ##########################################################
//  #####################  Data Model ########################
//  ##########################################################	
	
	
	/*
	 * Builds the formula structure from a string in XML format.
	 * */
	public void setFormulaXMLString(String formulaXML){
		buildFromXML(formulaXML);
	}
	
	/*
	 * Instantiates formula structure and appearance based on string in XML format.
	 */		
	private void buildFromXML(String stringXML){
		// The old root is removed before an empty one replaces it; an f tag replaces that root
		// again.
		formulaEntryView.remove();
		formulaEntryView = new FormulaView(this);
		
		/*
		 * Traverses XML elements with SAX parser to build the formula views.
		 * */				
		DefaultHandler formula_handler = new DefaultHandler(){
			
			// Entry that the next start tag inserts into. It moves down on m and g and back up
			// through mParentEntryView on their end tags, so the tags must nest.
			FormulaEntryView currentFEV = formulaEntryView;

			@Override
			public void startElement(String uri, String name, String qname, Attributes attr) throws SAXException {
				switch (name) {
				
				case "f":
					// An f tag starts a fresh root, replacing the one created before parsing.
					formulaEntryView = new FormulaView(FormulaViewer.this);
					currentFEV = formulaEntryView;
					break;
				case "m":
					MoleculeView mv = currentFEV.insertMolecule(false);
					// getValue returns null when "a" is absent, which leaves the amount text null.
					mv.mAmountString = attr.getValue("", "a");
					// The molecule is dot-prefixed when its parent holds more than one content
					// view after this insert.
					if (currentFEV.mContentViews.size() > 1)
						mv.setIsDotPrefixed(true);
					mv.setState(FViewState.View);
					currentFEV = mv;
					break;
				case "g":	
					int clothType;
					// A switch on a null String throws NullPointerException, so each g tag needs
					// an e attribute; unknown codes give round brackets.
					switch (attr.getValue("", "e")) {
					case "a": clothType = FormulaGroupView.CLOTH_TYPE_ANG;
						break;
					case "f": clothType = FormulaGroupView.CLOTH_TYPE_FIG;
						break;
					case "s": clothType = FormulaGroupView.CLOTH_TYPE_RCT;
						break;
					default: clothType = FormulaGroupView.CLOTH_TYPE_RND;
					}
					String symbol;
					// Maps the cloth type back to a bracket pair string for insertGroup.
					switch (clothType) {
						case FormulaGroupView.CLOTH_TYPE_ANG: symbol = "<>";
							break;
						case FormulaGroupView.CLOTH_TYPE_RCT: symbol = "[]";
							break;
						case FormulaGroupView.CLOTH_TYPE_FIG: symbol = "{}";
							break;
						default: symbol = "()";
					}
					FormulaGroupView fgv = currentFEV.insertGroup(symbol, false);
					// A missing or non-numeric n attribute makes Integer.valueOf throw
					// NumberFormatException.
					fgv.mIndex = Integer.valueOf((attr.getValue("", "n")));
					fgv.setState(FViewState.View);
					currentFEV = fgv;
					break;
				case "e":
					ElementView ev = currentFEV.insertElement(
							attr.getValue("", "s"), false);
					ev.mIndex = Integer.valueOf((attr.getValue("", "n")));
					ev.setState(FViewState.View);
				}
			}
			
			@Override
			public void endElement(String uri, String name, String qname) throws SAXException{
				// f and e end tags leave currentFEV unchanged, because e never descends.
				switch (name){
				case "f":
					break;					
				case "m":
					currentFEV = currentFEV.mParentEntryView;
					break;
				case "g":
					currentFEV = currentFEV.mParentEntryView;
					break;	
				case "e":
					break;
					
				}
			}				
		};
		try {
			// Only SAXException is caught and printed; any part of the tree built before the error
			// stays in place.
			Xml.parse(stringXML, formula_handler);
		} catch (SAXException e) {
			e.printStackTrace();
		}		
	}

	public FormulaEntry getFormulaEntry() {
		return formulaEntry;
	}

	
	public FormulaEntryView getFormulaEntryView(){
		return formulaEntryView;
	}
		
}
