package com.sydario.android.chemistry;

/**
 * Root entry of the editor; it holds the molecules and has FormulaEntry type 0.
 */
public class FormulaView extends FormulaEntryView{

	public FormulaView(FormulaViewer fe) {
		super(fe);
		mFormulaEntry = new FormulaEntry();
		mFormulaEntry.mType = 0;
	}
	
	/**
	 * The xml argument is ignored; this builds an empty formula, the same as the other
	 * constructor.
	 */
	public FormulaView(FormulaViewer fe, String xml) {
		super(fe);
		mFormulaEntry = new FormulaEntry();
		mFormulaEntry.mType = 0;
	}
	
	
	
//  ##########################################################
//  ################## Appearance methods  ###################
//  ##########################################################
	
	@Override
	void invalidateUI(){
		int oldAlphabet = mAlphabet;
		mAlphabet = 0; 
		int oldViewMask = mViewMask;
		mViewMask = 0;
		switch (mCurrentState){
		case EscPreview:
			// XOR clears bit 0x200 only because NewContentPreview always sets it; if it were
			// already clear, this would set it instead.
			mAlphabet = oldAlphabet ^ 0x200;	//remove escape symbol from allowed list
			mViewMask = oldViewMask;
			break;
		case Selected:
			// An empty formula shows the content placeholder (mask 16) instead of the content
			// (mask 8).
			if (mContentViews.isEmpty()) {
				mViewMask = 16;
				contentPreView.setText("\u2423");
			} else
				mViewMask = 8;
			mAlphabet = 303;
			break;
			
		case View:
			mViewMask = 8;
			mAlphabet = 0;
			break;
			
		case NewContentPreview:
			mViewMask = 16;
			mAlphabet = oldAlphabet | 0x200;
			break;		
		}
		super.invalidateUI();
	}
	
	
	
	
	
//  ##########################################################
//  ############### user interaction + data model #############
//  ##########################################################	

	@Override
	void previewSymbol(String symbol){
		cancelPreviewState();
		int abt = sEditorResources.getAlphabetId(symbol);
		if ( (mAlphabet & abt) != 0) {
			switch (abt) {
			case 2:
			case 4:
			case 1:
			case 32:
			case 256:
				contentPreView.setText(symbol);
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
		// Escape is checked before the alphabet, so it is accepted in any state.
		if ( (abt & 0x200) != 0) {	//Esc
			cancelPreviewState();
			super.onEscape();
		} else if ( (mAlphabet & abt) != 0) {
			// Every accepted symbol first wraps its content in a new molecule, then fills that
			// molecule according to the symbol's alphabet.
			setState(FViewState.View);
			MoleculeView mv = insertMolecule(true);
			lastInserted = mv;
			mv.setState(FViewState.Selected);
			switch (abt) {
			case 1:
				mv.setState(FViewState.View);
				ElementView ev = mv.insertElement(symbol, true);
				ev.setState(FViewState.Selected);
				lastInserted = ev;
				ev.mAlphabet = 163;
				break;
			case 2:
				mv.mAmountString = symbol;
				mv.amountView.setText(mv.mAmountString);

				mv.setState(FViewState.AppendAmountCeilPrompt);
				mv.mAlphabet = 303;
				break;			
			case 4:
			case 8:
				// Alphabets 4 and 8 start a fractional amount, so the amount text gets a leading
				// "0.".
				mv.mAmountString = "0.";
				mv.amountView.setText(mv.mAmountString);
				mv.setState(FViewState.AppendAmountCeilPrompt);
				mv.mAlphabet = 6;
				break;		
			case 32:
				mv.setState(FViewState.View);				
				FormulaGroupView fgv = mv.insertGroup(symbol, true);		
				fgv.setState(FViewState.NewContentPrompt);
				lastInserted = fgv;
				mv.mAlphabet = 33;
				break;
				
			case 256:
				mv.mAmountString = symbol;
				mv.isPeriodic = true;
				// A periodic amount counts as 1 for calculations, while the symbol itself is
				// shown.
				mv.mAmount = 1;
				mv.amountView.setText(mv.mAmountString);
				mv.setState(FViewState.NewContentPrompt);
				mv.mAlphabet = 431;
				break;
			default:
				lastInserted = this;
				break;
			}
		}
		return lastInserted;
	}
}
