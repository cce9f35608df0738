package com.sydario.android.chemistry;

import android.widget.TextView;

public class MoleculeView extends FormulaEntryView {
	/**
	 * 1 is the default amount, and it is not shown in the view state.
	 */
	float mAmount = 1;
	public String mAmountString = "1";
	boolean mIsDotPrefixed = false;
	boolean isPeriodic = false;
	
	public MoleculeView(FormulaViewer formulaViewer) {
		super(formulaViewer);
	}
	public float getAmount() {
		return mAmount;
	}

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
		// Saved so that the preview states can restore the prompt's alphabet and mask.
		int oldAlphabet = mAlphabet;
		mAlphabet = 0;
		int oldViewMask = mViewMask;
		mViewMask = 0;
		switch (mCurrentState) {
		case View:
			// Same bits as 0x1 | 0x20 | 0x80.
			mViewMask = 161;
			setAmountString();
			amountView.setTextColor(sEditorResources.mDefaultColor);
			displayCharge();
			chargeView.setTextColor(sEditorResources.mDefaultColor);
			chargeSignView.setTextColor(sEditorResources.mDefaultColor);
			break;
		case Selected:
			// An amount of 1 that is not periodic shows only a prompt, because 1 is implied.
			if ((mAmount == 1) && (!isPeriodic)) {
				mViewMask |= 0x2;
				amountPreView.setText("\u2423");
				amountPreView.setTextColor(sEditorResources.mPromptAmountColor);
			} else {
				setAmountString();
				mViewMask |= 0x1;
				amountView.setTextColor(sEditorResources.mPromptAmountColor);
			}
			// These bits choose which symbol classes previewSymbol and acceptPreview will accept
			// in this state.
			mAlphabet |= 0x10f;
			if (mCharge == 0) {
				mViewMask |= 0x40;
				chargePreView.setText("\u2423");
				chargePreView.setTextColor(sEditorResources.mPromptChargeColor);
			} else {
				mViewMask |= 0xa0;
				displayCharge();
				chargeView.setTextColor(sEditorResources.mPromptChargeColor);
				chargeSignView.setTextColor(sEditorResources.mPromptChargeColor);
			}
			mAlphabet |= 0x40;
			mViewMask |= 0x400;
			afterThisPreView.setText("\u2423");
			afterThisPreView.setTextColor(sEditorResources.mPromptAfterColor);
			mAlphabet |= 0x80;
			break;
		case AppendAmountDecimalsRequiredPrompt:
			mViewMask |= 0x1;
			amountView.setTextColor(sEditorResources.mDefaultColor);
			amountView.setText(mAmountString);
			mViewMask |= 0x2;
			amountPreView.setTextColor(sEditorResources.mPromptAmountColor);
			amountPreView.setText("\u2423");
			mAlphabet |= 0x6;
			if (mIsContentEmpty) {
				mViewMask |= 0x10;
				contentPreView.setText("\u2423");
				contentPreView.setTextColor(sEditorResources.mDefaultColor);
			} else {
				mViewMask |= 0x8;
				for (FormulaEntryView fev : mContentViews) {
					fev.setState(FViewState.View);
				}
				displayCharge();
				if (mCharge != 0) {
					mViewMask |= 0xa0;
					chargeView.setTextColor(sEditorResources.mDefaultColor);
					chargeSignView.setTextColor(sEditorResources.mDefaultColor);
				}
			}
			break;
		case AppendAmountCeilPrompt:
			// Only the integer-part prompt adds the 0x8 symbol class.
			mAlphabet |= 0x8;
			// falls through
		case AppendAmountDecimalsPrompt:
			mAlphabet |= 0x106;
			mViewMask |= 0x1;
			amountView.setTextColor(sEditorResources.mDefaultColor);
			amountView.setText(mAmountString);
			mViewMask |= 0x2;
			amountPreView.setTextColor(sEditorResources.mPromptAmountColor);
			amountPreView.setText("\u2423");
			if (mIsContentEmpty) {
				mViewMask |= 0x10;
				contentPreView.setText("\u2423");
				contentPreView.setTextColor(sEditorResources.mPromptContentColor);
				mAlphabet |= 0x21;
			} else {
				mViewMask |= 0x8;
				for (FormulaEntryView fev : mContentViews) {
					fev.setState(FViewState.View);
				}
				displayCharge();
				if (mCharge == 0) {
					mViewMask |= 0x40;
					chargePreView.setText("\u2423");
					chargePreView.setTextColor(sEditorResources.mPromptChargeColor);
				} else {
					mViewMask |= 0xa0;
					chargeView.setTextColor(sEditorResources.mPromptChargeColor);
					chargeSignView.setTextColor(sEditorResources.mPromptChargeColor);
				}
				mAlphabet |= 0x40;
				mAlphabet |= 0x80;
				afterThisPreView.setText("\u2423");
				afterThisPreView.setTextColor(sEditorResources.mPromptAfterColor);
				mViewMask |= 0x400;
			}
			mAlphabet |= 0x200;
			break;
		case NewContentPrompt:
			mViewMask |= 0x3;
			setAmountString();
			amountPreView.setText("\u2423");
			amountPreView.setTextColor(sEditorResources.mPromptAmountColor);
			mAlphabet |= 0x10e;
			mViewMask |= 0x10;
			contentPreView.setText("\u2423");
			contentPreView.setTextColor(sEditorResources.mPromptContentColor);
			mAlphabet |= 0x21;
			mAlphabet |= 0x200;
			break;
		case AppendChargePrompt:
			mViewMask = 0x9;
			setAmountString();
			amountView.setTextColor(sEditorResources.mDefaultColor);
			mViewMask |= 0xe0;
			displayCharge();
			chargeView.setTextColor(sEditorResources.mDefaultColor);
			chargePreView.setText("\u2423");
			chargePreView.setTextColor(sEditorResources.mPromptChargeColor);
			chargeSignView.setTextColor(sEditorResources.mDefaultColor);
			mAlphabet |= 0x46;
			mViewMask |= 0x400;
			afterThisPreView.setText("\u2423");
			afterThisPreView.setTextColor(sEditorResources.mPromptAfterColor);
			mAlphabet |= 0x280;
			break;
		case NewContentPreview:
			// Clears only the sign bit and keeps the rest of the previous mask.
			mViewMask = 0x7ffffffd & oldViewMask;
			mAlphabet = oldAlphabet;
			break;
		case ReplaceAmountPreview:
			mViewMask = 170;
			mAlphabet = oldAlphabet;
			break;
		case AppendAfterPreview:
			mViewMask = 1193;
			mAlphabet = oldAlphabet;
			break;
		case ReplaceChargePreview:
			mViewMask = 73;
			mAlphabet = oldAlphabet;
			break;
		case AppendAmountPreview:
			mViewMask = 163;
			if (mContentViews.size() == 0) {
				mViewMask |= 0x10;
			} else {
				mViewMask |= 0x8;
			}
			mAlphabet = oldAlphabet;
			break;
		case AppendChargePreview:
			mViewMask = 233;
			mAlphabet = oldAlphabet;
			break;
		case EscPreview:
			if (mContentViews.size() != 0) {
				mViewMask = 169;
			}
			mAlphabet = oldAlphabet;
			break;
		default:
			break;
		}
		// The join bit is added only when some part is visible.
		if ((mViewMask != 0) && (isJoinSymbolVisible)) {
			mViewMask |= 0x800;
		}
		super.invalidateUI();
	}
	@Override
	void previewSymbol(String symbol) {
		// Symbols whose class bit is not in mAlphabet are ignored entirely.
		int abt = FormulaEditorResources.getAlphabetId(symbol);
		if ((mAlphabet & abt) != 0) {
			cancelPreviewState();
			switch (abt) {
			case 2:
			case 4:
			case 8:
			case 256:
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
				// There is no break here, but the default case only breaks, so the behaviour is
				// the same.
				case AppendChargePrompt:
					chargePreView.setText(symbol);
					pushState(FViewState.AppendChargePreview);
				default:
					break;
				}
				break;
			case 32:
			case 1:
				contentPreView.setText(symbol);
				pushState(FViewState.NewContentPreview);
				break;
			case 64:
				chargePreView.setText(symbol);
				pushState(FViewState.ReplaceChargePreview);
				break;
			case 128:
				afterThisPreView.setText("·\u2423");
				pushState(FViewState.AppendAfterPreview);
				break;
			}
			super.previewSymbol(symbol);
		}
	}
	@Override
	FormulaEntryView acceptPreview(String symbol) {
		FormulaEntryView view = this;
		int abt = FormulaEditorResources.getAlphabetId(symbol);
		if ((mAlphabet & abt) != 0) {
			switch (mCurrentState) {
			case NewContentPreview:
				switch (abt) {
				case 1:
					setState(FViewState.View);
					// Inserts the element, moves this molecule to View, and hands selection to the
					// new entry.
					ElementView ev = insertElement(symbol, true);
					ev.setState(FViewState.Selected);
					onInsertNewEntry(ev);
					view = ev;
					break;
				case 32:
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
				case 4:
					// The 0x4 and 0x8 classes both start the amount as "0.", whatever symbol was
					// typed, and then require its decimals.
					mAmountString = "0.";
					setState(FViewState.AppendAmountDecimalsRequiredPrompt);
					break;
				case 2:
					mAmountString = symbol;
					setState(FViewState.AppendAmountCeilPrompt);
					break;
				case 8:
					mAmountString = "0.";
					setState(FViewState.AppendAmountDecimalsRequiredPrompt);
					break;
				case 256:
					mAmountString = symbol;
					// Class 256 marks the amount as periodic. If there is no content yet, the view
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
				// Adds a sibling molecule shown with a dot prefix after this one.
				MoleculeView mvi = mParentEntryView.insertMolecule(false);
				mvi.prefixView.setText("·");
				mvi.isJoinSymbolVisible = true;
				mvi.setState(FViewState.NewContentPrompt);
				onInsertNewEntry(mvi);
				view = mvi;
				break;
			case ReplaceChargePreview:
				if (symbol.equalsIgnoreCase("+"))
					setCharge(1);
				else if (symbol.equalsIgnoreCase("-"))
					setCharge(-1);
				setState(FViewState.AppendChargePrompt);
				break;
			case AppendAmountPreview:
				mAmountString += symbol;
				switch (abt) {
				case 2:
				case 4:
					if (mAmountString.contains("."))
						setState(FViewState.AppendAmountDecimalsPrompt);
					else setState(FViewState.AppendAmountCeilPrompt);
					break;
				case 8:
					setState(FViewState.AppendAmountDecimalsRequiredPrompt);
					break;
				case 256:
					if (mContentViews.size() == 0) {
						setState(FViewState.NewContentPrompt);
					} else {
						setState(FViewState.Selected);
					}
					isPeriodic = true;
					break;
				}
				// Ends amount entry at length limits, e.g. "123456" or "12.3456".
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
						// Appends a digit to the magnitude, e.g. "2" then "3" gives 23. With no
						// sign shown, the digit has no effect.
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
				setAmountString();
				cancelPreviewState();
				super.onEscape();
				break;
			}
		}
		return view;
	}
	
	void setAmountString() {
		// Only plain integers or decimals are parsed directly. "n" and "0." both give amount 1.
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
		// The text stays empty only for a non-periodic amount of 1. Input matching no pattern
		// keeps the previous mAmount.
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
