/*
 * Edits one molecule of a formula: an amount coefficient that may contain a variable, content
 * entries (elements and groups), a charge, and an optional dot prefix joining it to the previous
 * molecule. On each state change invalidateUI rebuilds two bitmasks from mCurrentState: mViewMask
 * picks the subviews to show and mAlphabet picks the symbol classes accepted next, then the base
 * class renders. previewSymbol checks a typed symbol against mAlphabet and pushes a preview state.
 * acceptPreview commits it by editing the amount or charge or by inserting a new child or sibling
 * entry, and returns the view that should be edited next. setAmountString turns mAmountString into
 * mAmount and isPeriodic and updates amountView.
 */
package com.sydario.android.chemistry;

import android.widget.TextView;

import static com.sydario.android.chemistry.FormulaEditorResources.*;

public class MoleculeView extends FormulaEntryView {
	/**
	 * The numeric amount is derived from mAmountString by setAmountString; the defaults 1 and "1"
	 * mean the amount is not displayed.
	 */
	float mAmount = 1;
	public String mAmountString = "1";
	boolean mIsDotPrefixed = false;
	/**
	 * Set when the amount contains a variable, such as "n" or "2n".
	 */
	boolean isPeriodic = false;
	
	public MoleculeView(FormulaViewer formulaViewer) {
		super(formulaViewer);
	}
	public float getAmount() {
		return mAmount;
	}

	/**
	 * Only sets the prefix text and flag; in invalidateUI the prefix view's visibility follows
	 * isJoinSymbolVisible, not this flag.
	 */
	public void setIsDotPrefixed(boolean isDotPrefixed) {
		if (isDotPrefixed) {
			prefixView.setText("·");
			mIsDotPrefixed = true;
		} else {
			prefixView.setText("");
			mIsDotPrefixed = false;
		}
		invalidateUI();
	}
	
	public boolean isPeriodic() {
		return isPeriodic;
	}
	
	public String getAmountString() {
		return mAmountString;
	}
	
	private void prepareState(FViewState state) {
	}
	
	@Override
	void invalidateUI() {
		// Saves the previous masks and zeroes them, so each prompt state builds its masks from
		// scratch; preview states restore oldAlphabet so a preview keeps the input set of the
		// prompt it overlays.
		int oldAlphabet = mAlphabet;
		mAlphabet = 0;
		int oldViewMask = mViewMask;
		mViewMask = 0;
		switch (mCurrentState) {
		case View:
			// Alphabet stays 0 here, so previewSymbol accepts nothing while the view is not being
			// edited.
			mViewMask = VM_AMOUNT | VM_CHARGE | VM_CHARGE_SIGN_VIEW;
			setAmountString();
			amountView.setTextColor(sEditorResources.mDefaultColor);
			displayCharge();
			chargeView.setTextColor(sEditorResources.mDefaultColor);
			chargeSignView.setTextColor(sEditorResources.mDefaultColor);
			break;
		case Selected:
			// An amount of 1 that is not periodic is not shown; a placeholder prompts for one
			// instead.
			if ((mAmount == 1) && (!isPeriodic)) {
				mViewMask |= VM_AMOUNT_PREVIEW;
				amountPreView.setText(SYM_PLACEHOLDER);
				amountPreView.setTextColor(sEditorResources.mPromptAmountColor);
			} else {
				setAmountString();
				mViewMask |= VM_AMOUNT;
				amountView.setTextColor(sEditorResources.mPromptAmountColor);
			}
			mAlphabet |= ABT_ELEMENTS | ABT_NUMBERS | ABT_ZERO | ABT_DECSEP | ABT_VARS;
			if (mCharge == 0) {
				mViewMask |= VM_CHARGE_PREVIEW;
				chargePreView.setText(SYM_PLACEHOLDER);
				chargePreView.setTextColor(sEditorResources.mPromptChargeColor);
			} else {
				mViewMask |= VM_CHARGE | VM_CHARGE_SIGN_VIEW;
				displayCharge();
				chargeView.setTextColor(sEditorResources.mPromptChargeColor);
				chargeSignView.setTextColor(sEditorResources.mPromptChargeColor);
			}
			mAlphabet |= ABT_SIGNS;
			mViewMask |= VM_AFTER_THIS_PREVIEW;
			afterThisPreView.setText(SYM_PLACEHOLDER);
			afterThisPreView.setTextColor(sEditorResources.mPromptAfterColor);
			mAlphabet |= ABT_DOT_JOIN;
			break;
		// After a trailing decimal separator only digits are accepted, with no signs, joins or
		// end, so an amount like "2." must get a digit first.
		case AppendAmountDecimalsRequiredPrompt:
			mViewMask |= VM_AMOUNT;
			amountView.setTextColor(sEditorResources.mDefaultColor);
			amountView.setText(mAmountString);
			mViewMask |= VM_AMOUNT_PREVIEW;
			amountPreView.setTextColor(sEditorResources.mPromptAmountColor);
			amountPreView.setText(SYM_PLACEHOLDER);
			mAlphabet |= ABT_NUMBERS | ABT_ZERO;
			if (mIsContentEmpty) {
				mViewMask |= VM_CONTENT_PREVIEW;
				contentPreView.setText(SYM_PLACEHOLDER);
				contentPreView.setTextColor(sEditorResources.mDefaultColor);
			} else {
				mViewMask |= VM_CONTENT;
				for (FormulaEntryView fev : mContentViews) {
					fev.setState(FViewState.View);
				}
				displayCharge();
				if (mCharge != 0) {
					mViewMask |= VM_CHARGE | VM_CHARGE_SIGN_VIEW;
					chargeView.setTextColor(sEditorResources.mDefaultColor);
					chargeSignView.setTextColor(sEditorResources.mDefaultColor);
				}
			}
			break;
		case AppendAmountCeilPrompt:
			// Only the integer-part prompt adds the decimal separator.
			mAlphabet |= ABT_DECSEP;
			// falls through
		case AppendAmountDecimalsPrompt:
			mAlphabet |= ABT_NUMBERS | ABT_ZERO | ABT_VARS;
			mViewMask |= VM_AMOUNT;
			amountView.setTextColor(sEditorResources.mDefaultColor);
			amountView.setText(mAmountString);
			mViewMask |= VM_AMOUNT_PREVIEW;
			amountPreView.setTextColor(sEditorResources.mPromptAmountColor);
			amountPreView.setText(SYM_PLACEHOLDER);
			// With no content yet, elements and groups are offered; otherwise charge signs and a
			// dot join are.
			if (mIsContentEmpty) {
				mViewMask |= VM_CONTENT_PREVIEW;
				contentPreView.setText(SYM_PLACEHOLDER);
				contentPreView.setTextColor(sEditorResources.mPromptContentColor);
				mAlphabet |= ABT_ELEMENTS | ABT_GROUP;
			} else {
				mViewMask |= VM_CONTENT;
				for (FormulaEntryView fev : mContentViews) {
					fev.setState(FViewState.View);
				}
				displayCharge();
				if (mCharge == 0) {
					mViewMask |= VM_CHARGE_PREVIEW;
					chargePreView.setText(SYM_PLACEHOLDER);
					chargePreView.setTextColor(sEditorResources.mPromptChargeColor);
				} else {
					mViewMask |= VM_CHARGE | VM_CHARGE_SIGN_VIEW;
					chargeView.setTextColor(sEditorResources.mPromptChargeColor);
					chargeSignView.setTextColor(sEditorResources.mPromptChargeColor);
				}
				mAlphabet |= ABT_SIGNS;
				mAlphabet |= ABT_DOT_JOIN;
				afterThisPreView.setText(SYM_PLACEHOLDER);
				afterThisPreView.setTextColor(sEditorResources.mPromptAfterColor);
				mViewMask |= VM_AFTER_THIS_PREVIEW;
			}
			mAlphabet |= ABT_END;
			break;
		case NewContentPrompt:
			mViewMask |= VM_AMOUNT | VM_AMOUNT_PREVIEW;
			setAmountString();
			amountPreView.setText(SYM_PLACEHOLDER);
			amountPreView.setTextColor(sEditorResources.mPromptAmountColor);
			mAlphabet |= ABT_NUMBERS | ABT_ZERO | ABT_DECSEP | ABT_VARS;
			mViewMask |= VM_CONTENT_PREVIEW;
			contentPreView.setText(SYM_PLACEHOLDER);
			contentPreView.setTextColor(sEditorResources.mPromptContentColor);
			mAlphabet |= ABT_ELEMENTS | ABT_GROUP;
			mAlphabet |= ABT_END;
			break;
		case AppendChargePrompt:
			// Assigned rather than OR-ed, unlike the other prompt states.
			mViewMask = VM_AMOUNT | VM_CONTENT;
			setAmountString();
			amountView.setTextColor(sEditorResources.mDefaultColor);
			mViewMask |= VM_CHARGE | VM_CHARGE_PREVIEW | VM_CHARGE_SIGN_VIEW;
			displayCharge();
			chargeView.setTextColor(sEditorResources.mDefaultColor);
			chargePreView.setText(SYM_PLACEHOLDER);
			chargePreView.setTextColor(sEditorResources.mPromptChargeColor);
			chargeSignView.setTextColor(sEditorResources.mDefaultColor);
			mAlphabet |= ABT_NUMBERS | ABT_ZERO | ABT_SIGNS;
			mViewMask |= VM_AFTER_THIS_PREVIEW;
			afterThisPreView.setText(SYM_PLACEHOLDER);
			afterThisPreView.setTextColor(sEditorResources.mPromptAfterColor);
			mAlphabet |= ABT_DOT_JOIN | ABT_END;
			break;
		case NewContentPreview:
			// Clears only the amount preview bit and keeps the rest of the previous mask.
			mViewMask = ~VM_AMOUNT_PREVIEW & oldViewMask;
			mAlphabet = oldAlphabet;
			break;
		case ReplaceAmountPreview:
			mViewMask = VM_AMOUNT_PREVIEW | VM_CONTENT | VM_CHARGE | VM_CHARGE_SIGN_VIEW;
			mAlphabet = oldAlphabet;
			break;
		case AppendAfterPreview:
			mViewMask = VM_AMOUNT | VM_CONTENT | VM_CHARGE | VM_CHARGE_SIGN_VIEW | VM_AFTER_THIS_PREVIEW;
			mAlphabet = oldAlphabet;
			break;
		case ReplaceChargePreview:
			mViewMask = VM_AMOUNT | VM_CONTENT | VM_CHARGE_PREVIEW;
			mAlphabet = oldAlphabet;
			break;
		case AppendAmountPreview:
			mViewMask = VM_AMOUNT | VM_AMOUNT_PREVIEW | VM_CHARGE | VM_CHARGE_SIGN_VIEW;
			// Shows the content placeholder while there are no content entries.
			if (mContentViews.size() == 0) {
				mViewMask |= VM_CONTENT_PREVIEW;
			} else {
				mViewMask |= VM_CONTENT;
			}
			mAlphabet = oldAlphabet;
			break;
		case AppendChargePreview:
			mViewMask = VM_AMOUNT | VM_CONTENT | VM_CHARGE | VM_CHARGE_PREVIEW | VM_CHARGE_SIGN_VIEW;
			mAlphabet = oldAlphabet;
			break;
		case EscPreview:
			// With no content the mask stays 0, so the prefix check below adds nothing either.
			if (mContentViews.size() != 0) {
				mViewMask = VM_AMOUNT | VM_CONTENT | VM_CHARGE | VM_CHARGE_SIGN_VIEW;
			}
			mAlphabet = oldAlphabet;
			break;
		default:
			break;
		}
		// The join prefix appears only alongside some other visible part.
		if ((mViewMask != 0) && (isJoinSymbolVisible)) {
			mViewMask |= VM_PREFIX;
		}
		super.invalidateUI();
	}
	@Override
	void previewSymbol(String symbol) {
		int abt = FormulaEditorResources.getAlphabetId(symbol);
		// Symbols whose class is not in the current alphabet are ignored, and no preview is shown.
		if ((mAlphabet & abt) != 0) {
			cancelPreviewState();
			switch (abt) {
			case ABT_NUMBERS:
			case ABT_ZERO:
			case ABT_DECSEP:
			case ABT_VARS:
				// Amount symbols replace the amount from Selected or NewContentPrompt and append
				// to it from the amount prompts; in the charge prompt they go to the charge
				// preview.
				switch (mCurrentState) {
				case Selected:
				case NewContentPrompt:
					amountPreView.setText(symbol);
					pushState(FViewState.ReplaceAmountPreview);
					break;
				case AppendAmountCeilPrompt:
				case AppendAmountDecimalsRequiredPrompt:
				case AppendAmountDecimalsPrompt:
					amountPreView.setText(symbol);
					pushState(FViewState.AppendAmountPreview);
					break;
				case AppendChargePrompt:
					chargePreView.setText(symbol);
					pushState(FViewState.AppendChargePreview);
				default:
					break;
				}
				break;
			case ABT_GROUP:
			case ABT_ELEMENTS:
				contentPreView.setText(symbol);
				pushState(FViewState.NewContentPreview);
				break;
			case ABT_SIGNS:
				chargePreView.setText(symbol);
				pushState(FViewState.ReplaceChargePreview);
				break;
			case ABT_DOT_JOIN:
				// Previews a middle dot followed by a visible space mark for the new joined
				// molecule.
				afterThisPreView.setText("·\u2423");
				pushState(FViewState.AppendAfterPreview);
				break;
			}
			super.previewSymbol(symbol);
		}
	}
	@Override
	FormulaEntryView acceptPreview(String symbol) {
		// Stays this view unless a new entry is inserted; the new entry is then returned so input
		// moves to it.
		FormulaEntryView view = this;
		int abt = FormulaEditorResources.getAlphabetId(symbol);
		if ((mAlphabet & abt) != 0) {
			switch (mCurrentState) {
			case NewContentPreview:
				switch (abt) {
				case ABT_ELEMENTS:
					// This view returns to View first; a new element starts Selected, while a new
					// group starts by prompting for its content.
					setState(FViewState.View);
					ElementView ev = insertElement(symbol, true);
					ev.setState(FViewState.Selected);
					onInsertNewEntry(ev);
					view = ev;
					break;
				case ABT_GROUP:
					setState(FViewState.View);
					FormulaGroupView fgv = insertGroup(symbol, true);
					fgv.setState(FViewState.NewContentPrompt);
					onInsertNewEntry(fgv);
					view = fgv;
					break;
				}
				break;
			case ReplaceAmountPreview:
				switch (abt) {
				case ABT_ZERO:
					// A zero and the decimal separator both start the amount as "0.", whatever
					// symbol was typed, and then require its decimals.
					mAmountString = "0.";
					setState(FViewState.AppendAmountDecimalsRequiredPrompt);
					break;
				case ABT_NUMBERS:
					// A digit from 1 to 9 starts the integer part, and more digits may follow.
					mAmountString = symbol;
					setState(FViewState.AppendAmountCeilPrompt);
					break;
				case ABT_DECSEP:
					mAmountString = "0.";
					setState(FViewState.AppendAmountDecimalsRequiredPrompt);
					break;
				case ABT_VARS:
					mAmountString = symbol;
					// A variable marks the amount as periodic. If there is no content yet, the view
					// prompts for it.
					isPeriodic = true;
					if (mContentViews.size() == 0) {
						setState(FViewState.NewContentPrompt);
					} else {
						setState(FViewState.Selected);
					}
					break;
				}
				break;
			case AppendAfterPreview:
				setState(FViewState.View);
				// The new sibling is given a dot prefix and a visible join symbol, so invalidateUI
				// shows its prefix, and it starts by prompting for content.
				MoleculeView mvi = mParentEntryView.insertMolecule(false);
				mvi.prefixView.setText("·");
				mvi.isJoinSymbolVisible = true;
				mvi.setState(FViewState.NewContentPrompt);
				onInsertNewEntry(mvi);
				view = mvi;
				break;
			case ReplaceChargePreview:
				// Any other sign symbol leaves the charge unchanged but still enters the charge
				// prompt.
				if (symbol.equalsIgnoreCase("+"))
					setCharge(1);
				else if (symbol.equalsIgnoreCase("-"))
					setCharge(-1);
				setState(FViewState.AppendChargePrompt);
				break;
			case AppendAmountPreview:
				// The symbol is appended before the state is chosen. Example: "1" then "2" gives
				// "12", which has no ".", so the integer prompt stays; "12" then "." gives "12.",
				// which requires decimals.
				mAmountString += symbol;
				switch (abt) {
				case ABT_NUMBERS:
				case ABT_ZERO:
					if (mAmountString.contains("."))
						setState(FViewState.AppendAmountDecimalsPrompt);
					else setState(FViewState.AppendAmountCeilPrompt);
					break;
				case ABT_DECSEP:
					setState(FViewState.AppendAmountDecimalsRequiredPrompt);
					break;
				case ABT_VARS:
					if (mContentViews.size() == 0) {
						setState(FViewState.NewContentPrompt);
					} else {
						setState(FViewState.Selected);
					}
					isPeriodic = true;
					break;
				}
				// Caps the amount length: six digits, or seven characters with a decimal point,
				// ends amount entry. Example: "12345" plus "6" gives "123456", length 6, so the
				// view moves to content or to Selected.
				if (((mAmountString.matches("^\\d+$")) && (mAmountString.length() == 6))
				|| ((mAmountString.matches("^\\d+\\.\\d+$")) && (mAmountString.length() == 7))) {
					if (mContentViews.size() == 0) {
						setState(FViewState.NewContentPrompt);
					} else {
						setState(FViewState.Selected);
					}
				}
				break;
			case AppendChargePreview:
				// A sign resets the magnitude text and sets the charge to plus or minus 1.
				if (symbol.equalsIgnoreCase("+")) {
					chargeSignView.setText("+");
					mCharge = 1;
					chargeView.setText("");
				} else if (symbol.equalsIgnoreCase("-")) {
					chargeSignView.setText("-");
					mCharge = -1;
					chargeView.setText("");
				} else if ((symbol.equalsIgnoreCase("0"))&&(chargeView.getText().length() == 0)) {
						mCharge = 0;
						displayCharge();
						setState(FViewState.Selected);
						break;
				} else if (chargeSignView.getText().toString().equalsIgnoreCase("+")) {
						// Digits extend the magnitude: with sign "+" and text "2", typing "3"
						// gives 23; with sign "-" the charge becomes -23 while the text still
						// shows 23.
						mCharge = Integer.valueOf(chargeView.getText() + symbol);
						chargeView.setText(String.valueOf(mCharge));
				} else if (chargeSignView.getText().toString().equalsIgnoreCase("-")) {
						mCharge = -Integer.valueOf(chargeView.getText() + symbol);
						chargeView.setText(String.valueOf(-mCharge));
				}
				chargePreView.setText(FormulaEditorResources.placeholder);
				validateCharge(FViewState.AppendChargePrompt);
				break;
			case EscPreview:
				// Reparses the amount before leaving, so mAmount and amountView match the typed
				// text.
				setAmountString();
				cancelPreviewState();
				super.onEscape();
				break;
			}
		}
		return view;
	}
	
	/**
	 * Parses the typed amount. "2.5" gives 2.5; "n" gives 1, periodic; "0." gives 1; "3." is
	 * parsed as "3.0"; "2n" or "2.5n" drop the trailing n and are periodic. Any other text leaves
	 * mAmount and isPeriodic unchanged.
	 */
	void setAmountString() {
		if (mAmountString.matches("(^\\d+\\.\\d+$)|(^\\d+$)")) {
			mAmount=Float.valueOf(mAmountString);
			isPeriodic = false;
		} else if (mAmountString.equalsIgnoreCase("n")) {
			mAmount=1;
			isPeriodic = true;			
		} else if (mAmountString.equalsIgnoreCase("0.")) {
			mAmount=1;
			isPeriodic = false;			
		} else if (mAmountString.matches("(^\\d+\\.$)")) {
			mAmount=Float.valueOf(mAmountString + "0");
			isPeriodic = false;			
		} else if (mAmountString.matches("(^\\d+\\.\\d+n$)|(^\\d+n$)")) {
			mAmount=Float.valueOf(mAmountString.substring(0, mAmountString.length()-1));
			isPeriodic = true;
		}
		// Shows the text as typed unless the amount is exactly 1 and not periodic, in which case
		// it is cleared; for example "0." and "1.0" both display nothing.
		if ((mAmount != 1)||(isPeriodic)) {
			if (!isPeriodic) {
				amountView.setText(mAmountString);
			} else {
				amountView.setText(mAmountString);
			}
		} else {
			amountView.setText("");
		}
	}

	

}
