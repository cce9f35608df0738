/*
 * Models a bracketed group inside a formula, choosing its bracket pair from the first character of
 * an opening symbol. For each editing state, invalidateUI rebuilds two masks: a view mask of the
 * parts to show and an alphabet mask of the symbol classes to accept. previewSymbol checks a
 * symbol's class against that alphabet, puts the symbol in a preview view and pushes a preview
 * state. acceptPreview then commits it, either updating this group's index or charge or inserting
 * a new element, group or molecule inside or after the group. Each commit sets a new state, so
 * mCurrentState drives all three methods.
 */
package com.sydario.android.chemistry;

import static com.sydario.android.chemistry.FormulaEditorResources.*;

public class FormulaGroupView extends FormulaEntryView {

	/**
	 * Each constant is a row index into GROUP_CLOTHES, so the values must stay 0 to 3 in the same
	 * order as the rows.
	 */
	public static final int CLOTH_TYPE_RND = 0;
	public static final int CLOTH_TYPE_RCT = 1;
	public static final int CLOTH_TYPE_FIG = 2;
	public static final int CLOTH_TYPE_ANG = 3;
	/**
	 * Row of GROUP_CLOTHES in use; it is round brackets until setGroupClothType changes it.
	 */
	int mGroupClothType = CLOTH_TYPE_RND;	
	/**
	 * Column 0 holds the opening bracket text and column 1 the closing text, one row per cloth
	 * type.
	 */
	final static String GROUP_CLOTHES[][] = {
		{"(",")"},		//CLOTH_TYPE_RND
		{"[","]"},		//CLOTH_TYPE_RCT
		{"{","}"},		//CLOTH_TYPE_FIG
		{"<",">"} 		//CLOTH_TYPE_ANG
	};
	/**
	 * Set to true only by switchToElementListType.
	 */
	boolean mIsElementsList;

	/**
	 * super(fe) must run first, and setGroupClothType then uses the inherited closure views and
	 * current state.
	 */
	public FormulaGroupView(FormulaViewer fe, CharSequence openClosure){
		super(fe);
		setGroupClothType(openClosure);
	}	
	
	/**
	 * Only the first character is tested, so "[]" and "[" both give square brackets, and "{}"
	 * gives CLOTH_TYPE_FIG, row 2, which shows "{" and "}". Any other start, including an empty
	 * string, falls back to round brackets, and a null argument throws on toString.
	 */
	void setGroupClothType(CharSequence openClosure){
		if (openClosure.toString().startsWith("[") )
			mGroupClothType = CLOTH_TYPE_RCT;
		else if (openClosure.toString().startsWith("{") )
			mGroupClothType = CLOTH_TYPE_FIG;
		else if (openClosure.toString().startsWith("<") )
			mGroupClothType = CLOTH_TYPE_ANG;
		else 
			mGroupClothType = CLOTH_TYPE_RND;	
		
		openingClosure.setText(GROUP_CLOTHES[mGroupClothType][0]);
		closingClosure.setText(GROUP_CLOTHES[mGroupClothType][1]);
		// Redraws so the new bracket text appears under the current state's masks.
		invalidateUI();
	}
	
	@Override
	void invalidateUI(){
		// Both masks are rebuilt from zero for each state; preview states copy back oldAlphabet so
		// they keep the symbol classes of the prompt state that pushed them.
		int oldAlphabet = mAlphabet;
		mAlphabet = 0; 
		int oldViewMask = mViewMask;
		mViewMask = 0;
		switch (mCurrentState){
		// An empty group keeps a zero view mask here, so nothing shows, not even its brackets,
		// while the alphabet is kept.
		case EscPreview:
			if (!mIsContentEmpty) {
				mViewMask = VM_CLOSURES | VM_CONTENT | VM_CHARGE | VM_CHARGE_SIGN_VIEW | VM_INDEX;
				indexView.setTextColor(sEditorResources.mDefaultColor);
				chargeView.setTextColor(sEditorResources.mDefaultColor);
				chargeSignView.setTextColor(sEditorResources.mDefaultColor);
			}
			mAlphabet = oldAlphabet;
			break;
			
		// Plain display with every part in the default colour; the alphabet stays zero except for
		// ABT_END, which is added after the switch.
		case View:
			mViewMask = VM_CLOSURES | VM_CONTENT | VM_CHARGE | VM_CHARGE_SIGN_VIEW | VM_INDEX;
			openingClosure.setTextColor(sEditorResources.mDefaultColor);
			closingClosure.setTextColor(sEditorResources.mDefaultColor);
			indexView.setTextColor(sEditorResources.mDefaultColor);
			displayIndex();
			chargeView.setTextColor(sEditorResources.mDefaultColor);
			chargeSignView.setTextColor(sEditorResources.mDefaultColor);
			
			break;
			
		case Selected:
			// The after-this placeholder prompts for an entry that will follow this group.
			mViewMask = VM_CLOSURES | VM_CONTENT | VM_AFTER_THIS_PREVIEW;
			afterThisPreView.setText(SYM_PLACEHOLDER);
			afterThisPreView.setTextColor(sEditorResources.mPromptAfterColor);
			// A charge of zero shows a prompt placeholder; otherwise the charge and sign views
			// are shown.
			if (mCharge == 0){
				mViewMask |= VM_CHARGE_PREVIEW;
				chargePreView.setText(SYM_PLACEHOLDER);
				chargePreView.setTextColor(sEditorResources.mPromptChargeColor);
			} else {
				displayCharge();
				mViewMask |= VM_CHARGE | VM_CHARGE_SIGN_VIEW;
				chargeView.setTextColor(sEditorResources.mPromptChargeColor);
				chargeSignView.setTextColor(sEditorResources.mPromptChargeColor);
			}			
			// An index of 1 is not written, so it gets a prompt placeholder; any other index shows
			// the index view.
			if (mIndex == 1) {	//index is 1
				mViewMask |= VM_INDEX_PREVIEW;
				indexPreView.setText(SYM_PLACEHOLDER);
				indexPreView.setTextColor(sEditorResources.mPromptIndexColor);
			} else {
				displayIndex();
				mViewMask |= VM_INDEX;
				indexView.setTextColor(sEditorResources.mPromptIndexColor);
			}		
			// Inside a molecule, the dot join is added so a dot can start a following molecule.
			mAlphabet = ABT_ELEMENTS | ABT_NUMBERS | ABT_GROUP | ABT_SIGNS;
			if (mParentEntryView instanceof MoleculeView)
				mAlphabet |= ABT_DOT_JOIN;
			break;
					
		// Only the content placeholder between the brackets shows, and only elements and groups
		// can start the content.
		case NewContentPrompt:
			mViewMask = VM_CLOSURES | VM_CONTENT_PREVIEW;
			contentPreView.setText(SYM_PLACEHOLDER);
			contentPreView.setTextColor(sEditorResources.mPromptContentColor);
			mAlphabet = ABT_ELEMENTS | ABT_GROUP;
			break;
			
		// Unlike Selected, ABT_ZERO is accepted so a zero can extend an index: 1 then 0 gives 10.
		case AppendIndexPrompt:
			mViewMask = VM_CLOSURES | VM_CONTENT | VM_INDEX | VM_INDEX_PREVIEW | VM_AFTER_THIS_PREVIEW;
			indexPreView.setText(SYM_PLACEHOLDER);
			indexView.setTextColor(sEditorResources.mDefaultColor);

			if (mCharge == 0) {
				mViewMask |= VM_CHARGE_PREVIEW;
				chargePreView.setText(SYM_PLACEHOLDER);
			} else {
				mViewMask |= VM_CHARGE | VM_CHARGE_SIGN_VIEW;	
				chargeView.setTextColor(sEditorResources.mPromptChargeColor);
				chargeSignView.setTextColor(sEditorResources.mPromptChargeColor);
			}			
			mAlphabet = ABT_ELEMENTS | ABT_NUMBERS | ABT_ZERO | ABT_GROUP | ABT_SIGNS;
			break;
			
		// The index placeholder shows instead of the index view when the index is 1.
		case AppendChargePrompt:
			mViewMask = VM_CLOSURES | VM_CONTENT | VM_CHARGE | VM_CHARGE_PREVIEW
					| VM_CHARGE_SIGN_VIEW | VM_INDEX | VM_AFTER_THIS_PREVIEW;
			chargeView.setTextColor(sEditorResources.mDefaultColor);
			indexView.setTextColor(sEditorResources.mDefaultColor);
			chargeSignView.setTextColor(sEditorResources.mPromptChargeColor);
			chargePreView.setText(SYM_PLACEHOLDER);
			chargePreView.setTextColor(sEditorResources.mPromptChargeColor);
			if (mIndex == 1){
				mViewMask |= VM_INDEX_PREVIEW;
				indexPreView.setText(SYM_PLACEHOLDER);
			} else {
				mViewMask |= VM_INDEX;
				indexView.setTextColor(sEditorResources.mPromptIndexColor);	
			}			
			mAlphabet = ABT_ELEMENTS | ABT_NUMBERS | ABT_ZERO | ABT_GROUP | ABT_SIGNS;
			break;
			
		// Preview states show the pending symbol in a preview view and reuse the alphabet of the
		// state below them.
		case NewContentPreview:
			mViewMask = VM_CLOSURES | VM_CONTENT_PREVIEW;
			mAlphabet = oldAlphabet;
			break;
			
		case ReplaceIndexPreview:
			mViewMask = VM_CLOSURES | VM_CONTENT | VM_CHARGE | VM_CHARGE_SIGN_VIEW | VM_INDEX_PREVIEW;
			if (mCharge == 0) {
				mViewMask |= VM_CHARGE_PREVIEW;
				chargePreView.setText(SYM_PLACEHOLDER);
			} else {
				mViewMask |= VM_CHARGE | VM_CHARGE_SIGN_VIEW;
				chargeView.setTextColor(sEditorResources.mPromptChargeColor);
				chargeSignView.setTextColor(sEditorResources.mPromptChargeColor);
			}
			
			mAlphabet = oldAlphabet;
			break;
			
		case AppendIndexPreview:
			mViewMask = VM_CLOSURES | VM_CONTENT | VM_CHARGE | VM_CHARGE_SIGN_VIEW | VM_INDEX
					| VM_INDEX_PREVIEW;
			mAlphabet = oldAlphabet;
			// The dot join is forced here even outside a molecule, unlike Selected.
			mAlphabet |= ABT_DOT_JOIN;
			break;
			
		// The charge views are left out of the mask, so only the pending sign shows in the charge
		// preview.
		case ReplaceChargePreview:
			mViewMask = VM_CLOSURES | VM_CONTENT | VM_CHARGE_PREVIEW | VM_INDEX;
			if (mIndex == 1){
				mViewMask |= VM_INDEX_PREVIEW;
				indexPreView.setText(SYM_PLACEHOLDER);
			} else {
				mViewMask |= VM_INDEX;
				indexView.setTextColor(sEditorResources.mPromptIndexColor);	
			}
			mAlphabet = oldAlphabet;
			break;
			
		case AppendChargePreview:
			mViewMask = VM_CLOSURES | VM_CONTENT | VM_CHARGE | VM_CHARGE_PREVIEW
					| VM_CHARGE_SIGN_VIEW | VM_INDEX;
			mAlphabet = oldAlphabet;
			break;
			
		case AppendAfterPreview:
			mViewMask = VM_CLOSURES | VM_CONTENT | VM_CHARGE | VM_CHARGE_SIGN_VIEW | VM_INDEX
					| VM_AFTER_THIS_PREVIEW;
			if (mCharge == 0) {
				mViewMask |= VM_CHARGE_PREVIEW;
				chargePreView.setText(SYM_PLACEHOLDER);
			} else {
				mViewMask |= VM_CHARGE | VM_CHARGE_SIGN_VIEW;
				chargeView.setTextColor(sEditorResources.mPromptChargeColor);
				chargeSignView.setTextColor(sEditorResources.mPromptChargeColor);
			}
			if (mIndex == 1){
				mViewMask |= VM_INDEX_PREVIEW;
				indexPreView.setText(SYM_PLACEHOLDER);
			} else {
				mViewMask |= VM_INDEX;
				indexView.setTextColor(sEditorResources.mPromptIndexColor);	
			}		
			mAlphabet = oldAlphabet;
			break;			
		}
		// ABT_END is set in every state, so the escape symbol is always accepted.
		mAlphabet |= ABT_END;
		// The parent method runs last, once both masks are final.
		super.invalidateUI();
	}

	
	
	
	//#############################################################
	//############## USER INTERACTION + DATA MODEL ################
	//#############################################################
	
	@Override
	void previewSymbol(String symbol){
		// getAlphabetId maps the symbol to a single alphabet bit; a symbol whose class is not in
		// mAlphabet is ignored and nothing changes.
		int abt = FormulaEditorResources.getAlphabetId(symbol);		
		if ( (mAlphabet & abt) != 0) {
			// Runs before the switch, which reads mCurrentState to choose the preview state.
			cancelPreviewState();
			switch (abt) {
			// Elements and groups both start new content: inside the group when it is empty,
			// otherwise after it.
			case ABT_ELEMENTS:
			case ABT_GROUP:
				// In states not listed, the symbol is neither shown nor pushed.
				switch (mCurrentState) {
				case Selected:
				case AppendIndexPrompt:
				case AppendChargePrompt:
					afterThisPreView.setText(symbol);
					pushState(FViewState.AppendAfterPreview);
					break;
				case NewContentPrompt:
					contentPreView.setText(symbol);
					pushState(FViewState.NewContentPreview);
					break;
				}
				break;
			// A digit replaces the index while Selected, but extends the index or charge in an
			// append prompt.
			case ABT_NUMBERS:
				switch (mCurrentState){
				case Selected:
					indexPreView.setText(symbol);
					pushState(FViewState.ReplaceIndexPreview);
					break;
				case AppendIndexPrompt:
					indexPreView.setText(symbol);
					pushState(FViewState.AppendIndexPreview);
					break;
				case AppendChargePrompt:
					chargePreView.setText(symbol);
					pushState(FViewState.AppendChargePreview);
					break;					
				}
				break;
				
			// A sign sets the charge sign, so it always replaces the charge rather than
			// appending to it.
			case ABT_SIGNS: 
				switch (mCurrentState){
				case Selected:
				case AppendIndexPrompt:
				case AppendChargePrompt:
					chargePreView.setText(symbol);
					pushState(FViewState.ReplaceChargePreview);
					break;
				}
				break;
			// A zero is only valid while appending, because it cannot replace a whole index on
			// its own.
			case ABT_ZERO:
				switch (mCurrentState){
				case AppendIndexPrompt:
					indexPreView.setText(symbol);
					pushState(FViewState.AppendIndexPreview);
					break;
				case AppendChargePrompt:
					chargePreView.setText(symbol);
					pushState(FViewState.AppendChargePreview);
					break;					
				}
				break;
			// Shows a fixed dot-join preview text in the after-this view, because accepting it
			// starts a dot-prefixed molecule after this group.
			case ABT_DOT_JOIN:
				afterThisPreView.setText("\u00B7\u2423");
				afterThisPreView.setTextColor(sEditorResources.mPromptAfterColor);
				pushState(FViewState.AppendAfterPreview);
				break;
			}
			// The parent method is called for every accepted symbol class, even when no case above
			// matched the state.
			super.previewSymbol(symbol);
		}
	}
	
	@Override 
	FormulaEntryView acceptPreview(String symbol) {
		// Returns this group unless a new entry is inserted, in which case that entry is returned.
		FormulaEntryView lastInserted = this;
		int abt = FormulaEditorResources.getAlphabetId(symbol);		
		// A symbol outside mAlphabet returns this group with no change.
		if ( (mAlphabet & abt) != 0) {
			switch (mCurrentState){
			case EscPreview:
				cancelPreviewState();
				super.onEscape();
				break;
			// New content goes into this group through its own insert methods with true, while
			// AppendAfterPreview inserts through mParentEntryView with false.
			case NewContentPreview:
				switch (abt) {
				case ABT_ELEMENTS:
					// The group drops to View before the new child takes its own state.
					setState(FViewState.View);
					ElementView ev = insertElement(symbol, true);
					ev.setState(FViewState.Selected);
					lastInserted = ev;
					onInsertNewEntry(ev);
					break;
				case ABT_GROUP:
					setState(FViewState.View);
					FormulaGroupView fgv = insertGroup(symbol, true);
					fgv.setState(FViewState.NewContentPrompt);
					lastInserted = fgv;
					onInsertNewEntry(fgv);
					break;
				} 
				break;
			case ReplaceIndexPreview:
				// For example, symbol "3" sets mIndex to 3 and moves to AppendIndexPrompt so that
				// later digits extend the index.
				mIndex = Integer.valueOf(symbol);
				indexView.setText(symbol);
				indexPreView.setText(sEditorResources.placeholder);
				setState(FViewState.AppendIndexPrompt);
				break;
			case AppendIndexPreview:
				// Index text made only of digits is extended: "1" plus "2" gives 12. Any other
				// text is replaced by the symbol, and a digit run beyond int range makes
				// Integer.valueOf throw NumberFormatException.
				if (indexView.getText().toString().matches("\\d+")) 
					mIndex = Integer.valueOf(indexView.getText() + symbol);	//append new symbol 
				else
					mIndex = Integer.valueOf(symbol);	//replace old index with new symbol 
				indexView.setText(String.valueOf(mIndex));
				indexPreView.setText(sEditorResources.placeholder);
				validateIndex(FViewState.AppendIndexPrompt);
				break;
			case ReplaceChargePreview:
				// A sign sets the charge to +1 or -1; any other symbol leaves mCharge unchanged.
				if (symbol.equalsIgnoreCase("+")) {
					chargeSignView.setText("+");
					mCharge = 1;
				} else if (symbol.equalsIgnoreCase("-")) {
					chargeSignView.setText("-");
					mCharge = -1;
				}
				chargePreView.setText(sEditorResources.placeholder);
				displayCharge();
				setState(FViewState.AppendChargePrompt);
				break;
			case AppendChargePreview:
				// A sign restarts the charge at +1 or -1 and clears the digit text.
				if (symbol.equalsIgnoreCase("+")) {
					chargeSignView.setText("+");	
					mCharge = 1;
					chargeView.setText("");
				}
				else if (symbol.equalsIgnoreCase("-")) {
					chargeSignView.setText("-");
					mCharge = -1;
					chargeView.setText("");
				} else {
					// A zero with no charge digits yet leaves the charge unchanged and returns to
					// Selected.
					if (symbol.equalsIgnoreCase("0") && chargeView.getText().length() == 0){
						displayCharge();
						setState(FViewState.Selected);
						break;
					}
					// Digits are appended to the shown magnitude and the sign view supplies the
					// sign: sign "-", text "2" and symbol "3" give mCharge -23 with "23" shown.
					// With neither sign shown, mCharge is unchanged.
					if (chargeSignView.getText().toString().equalsIgnoreCase("+")){
						mCharge = Integer.valueOf(chargeView.getText() + symbol);
						chargeView.setText(String.valueOf(mCharge));
					} else if (chargeSignView.getText().toString().equalsIgnoreCase("-")){
						mCharge = -Integer.valueOf(chargeView.getText() + symbol);
						chargeView.setText(String.valueOf(-mCharge));						
					}
				} 
				chargePreView.setText(sEditorResources.placeholder);
				validateCharge(FViewState.AppendChargePrompt);
				break;
			// Entries typed here are inserted through the parent entry, after this group rather
			// than inside it.
			case AppendAfterPreview:
				switch (abt) {
				case ABT_ELEMENTS:
					setState(FViewState.View);
					ElementView ev = mParentEntryView.insertElement(
							symbol, false);
					ev.setState(FViewState.Selected);
					lastInserted = ev;
					onInsertNewEntry(ev);
					break;
				case ABT_GROUP: 
					setState(FViewState.View);
					FormulaGroupView fgv = mParentEntryView.insertGroup(symbol, false);
					// The bracket type of the new group is set from the typed symbol.
					fgv.setGroupClothType(symbol);
					fgv.setState(FViewState.NewContentPrompt);
					lastInserted = fgv;
					onInsertNewEntry(fgv);
					break;
				case ABT_DOT_JOIN: 
					setState(FViewState.View);
					// A dot join creates, through the parent, a molecule marked as dot-prefixed,
					// which then prompts for its content.
					MoleculeView mv = mParentEntryView.insertMolecule(false);
					mv.setIsDotPrefixed(true);
					mv.setState(FViewState.NewContentPrompt);
					lastInserted = mv;
					onInsertNewEntry(mv);
					break;					
				}	
				break;
			}
		}
		return lastInserted;
	}
	
	
	/**
	 * Makes the group a comma-separated list: its join symbol becomes a visible comma.
	 */
	public void switchToElementListType(){
		mJoinSymbol = ",";
		isJoinSymbolVisible = true;
		mIsElementsList = true;
	}
}
