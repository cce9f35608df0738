/*
 * Root entry view of the editor, holding molecules, with its FormulaEntry typed TYPE_FORMULA. In
 * Selected it accepts elements, numbers, zero, a decimal separator, groups and variables.
 * previewSymbol shows such a symbol in the content preview and pushes NewContentPreview.
 * acceptPreview inserts a new molecule for each accepted symbol other than escape and seeds it
 * from that symbol: an element or group inside it, a numeric amount, or a variable amount. Escape
 * is checked before the alphabet.
 */
package com.sydario.android.chemistry;

import static com.sydario.android.chemistry.FormulaEditorResources.*;

/**
 * Root entry of the editor; it holds the molecules and has FormulaEntry type TYPE_FORMULA.
 */
public class FormulaView extends FormulaEntryView{

	public FormulaView(FormulaViewer fe) {
		super(fe);
		mFormulaEntry = new FormulaEntry();
		mFormulaEntry.mType = FormulaEntry.TYPE_FORMULA;
	}
	
	public FormulaView(FormulaViewer fe, String xml) {
		super(fe);
		mFormulaEntry = new FormulaEntry();
		mFormulaEntry.mType = FormulaEntry.TYPE_FORMULA;
	}
	
	
	
//  ##########################################################
//  ################## Appearance methods  ###################
//  ##########################################################
	
	@Override
	void invalidateUI(){
		// oldAlphabet and oldViewMask let EscPreview and NewContentPreview build on the previous
		// state's masks.
		int oldAlphabet = mAlphabet;
		mAlphabet = 0; 
		int oldViewMask = mViewMask;
		mViewMask = 0;
		switch (mCurrentState){
		case EscPreview:
			// XOR clears ABT_END only because NewContentPreview always sets it; if it were
			// already clear, this would set it instead.
			mAlphabet = oldAlphabet ^ ABT_END;	//remove escape symbol from allowed list
			mViewMask = oldViewMask;
			break;
		case Selected:
			// An empty formula shows the content placeholder instead of the content.
			if (mContentViews.isEmpty()) {
				mViewMask = VM_CONTENT_PREVIEW;
				contentPreView.setText(SYM_PLACEHOLDER);
			} else
				mViewMask = VM_CONTENT;
			mAlphabet = ABT_ELEMENTS | ABT_NUMBERS | ABT_ZERO | ABT_DECSEP | ABT_GROUP | ABT_VARS;
			break;
			
		// View accepts nothing, and unlike FormulaGroupView no ABT_END is added afterwards.
		case View:
			mViewMask = VM_CONTENT;
			mAlphabet = 0;
			break;
			
		case NewContentPreview:
			mViewMask = VM_CONTENT_PREVIEW;
			// Keeps the Selected alphabet and adds ABT_END so escape is accepted during a preview.
			mAlphabet = oldAlphabet | ABT_END;
			break;		
		}
		super.invalidateUI();
	}
	
	
	
	
	
//  ##########################################################
//  ############### user interaction + data model #############
//  ##########################################################	

	@Override
	void previewSymbol(String symbol){
		// Runs before the alphabet check, so even a rejected symbol cancels an existing preview.
		cancelPreviewState();
		int abt = sEditorResources.getAlphabetId(symbol);
		if ( (mAlphabet & abt) != 0) {
			switch (abt) {
			case ABT_NUMBERS:
			case ABT_ZERO:
			case ABT_ELEMENTS:
			case ABT_GROUP:
			case ABT_VARS:
				contentPreView.setText(symbol);
				// Only Selected pushes a state; in NewContentPreview the preview text is just
				// replaced, with no second push.
				if (mCurrentState == FViewState.Selected)
					pushState(FViewState.NewContentPreview);
				break;				
			}
			super.previewSymbol(symbol);
		}
	}
	
	@Override
	FormulaEntryView acceptPreview(String symbol) {
		int abt = sEditorResources.getAlphabetId(symbol);
		FormulaEntryView lastInserted = this;
		// Escape is tested on abt alone, before mAlphabet, so it is handled in any state.
		if ( (abt & ABT_END) != 0) {	//Esc
			cancelPreviewState();
			super.onEscape();
		} else if ( (mAlphabet & abt) != 0) {
			setState(FViewState.View);
			MoleculeView mv = insertMolecule(true);
			lastInserted = mv;
			mv.setState(FViewState.Selected);
			switch (abt) {
			case ABT_ELEMENTS:
				mv.setState(FViewState.View);
				ElementView ev = mv.insertElement(symbol, true);
				ev.setState(FViewState.Selected);
				lastInserted = ev;
				// Assigned after setState, so this value replaces whatever setState left in the
				// element's mAlphabet.
				ev.mAlphabet = ABT_ELEMENTS | ABT_NUMBERS | ABT_GROUP | ABT_DOT_JOIN;
				break;
			case ABT_NUMBERS:
				// For example, symbol "2" makes the amount text "2", and later digits can follow
				// in AppendAmountCeilPrompt.
				mv.mAmountString = symbol;
				mv.amountView.setText(mv.mAmountString);

				mv.setState(FViewState.AppendAmountCeilPrompt);
				mv.mAlphabet = ABT_ELEMENTS | ABT_NUMBERS | ABT_ZERO | ABT_DECSEP | ABT_GROUP | ABT_VARS;
				break;			
			case ABT_ZERO:
			case ABT_DECSEP:
				// A zero or a decimal separator starts a fractional amount, so the amount text gets
				// a leading "0.".
				mv.mAmountString = "0.";
				mv.amountView.setText(mv.mAmountString);
				mv.setState(FViewState.AppendAmountCeilPrompt);
				mv.mAlphabet = ABT_NUMBERS | ABT_ZERO;
				break;		
			case ABT_GROUP:
				mv.setState(FViewState.View);				
				FormulaGroupView fgv = mv.insertGroup(symbol, true);		
				fgv.setState(FViewState.NewContentPrompt);
				lastInserted = fgv;
				mv.mAlphabet = ABT_ELEMENTS | ABT_GROUP;
				break;
				
			case ABT_VARS:
				// A variable amount: the amount text is the variable symbol, the numeric amount is
				// 1 and isPeriodic is set.
				mv.mAmountString = symbol;
				mv.isPeriodic = true;
				mv.mAmount = 1;
				mv.amountView.setText(mv.mAmountString);
				mv.setState(FViewState.NewContentPrompt);
				mv.mAlphabet = ABT_ELEMENTS | ABT_NUMBERS | ABT_ZERO | ABT_DECSEP | ABT_GROUP
						| ABT_DOT_JOIN | ABT_VARS;
				break;
			default:
				lastInserted = this;
				break;
			}
		}
		return lastInserted;
	}
}
