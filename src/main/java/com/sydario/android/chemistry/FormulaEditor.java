/*
 * Adds a selection cursor to the formula viewer: mSelectedEntryView starts at the root entry in
 * Selected state. Input arrives in two steps: preview asks the selected entry to show a symbol,
 * then pass commits it, moves the selection to the entry that acceptPreview returns, and gives
 * that entry's alphabet to the pad. dispatchBack moves the selection upward. mElementsPad must be
 * assigned before pass or dispatchBack is called, because the constructor leaves it unset.
 */
package com.sydario.android.chemistry;

import android.content.Context;
import android.util.AttributeSet;

public class FormulaEditor extends FormulaViewer {
    public FormulaEntryView mSelectedEntryView;
    public ElementsPad mElementsPad;

    public FormulaEditor(Context context, AttributeSet attributes) {
        super(context, attributes);
        this.formulaEntryView.setState(FViewState.Selected);
        this.mSelectedEntryView = this.formulaEntryView;
    }

    public void preview(CharSequence s) {
        this.mSelectedEntryView.previewSymbol(s.toString());
    }

    public void pass(CharSequence s) {
        // Null or empty input is ignored, so the selection and pad stay unchanged.
        if (s != null && s.length() > 0) {
            this.mSelectedEntryView = this.mSelectedEntryView.acceptPreview(s.toString());
            this.mElementsPad.setAlphabet(this.mSelectedEntryView.mAlphabet);
        }
    }

    private void setParentEntrySelected () {
        this.mSelectedEntryView.setState(FViewState.View);
        this.mSelectedEntryView = this.mSelectedEntryView.mParentEntryView;
        this.mSelectedEntryView.setState(FViewState.Selected);
        this.mElementsPad.setAlphabet(this.mSelectedEntryView.mAlphabet);
    }

    private void setFormulaSelected() {
        // Climbs the ancestors, setting each to View, until it reaches a FormulaView, which it
        // then selects; this relies on such an ancestor existing.
        while (!(this.mSelectedEntryView instanceof FormulaView)) {
            this.mSelectedEntryView.setState(FViewState.View);
            this.mSelectedEntryView = this.mSelectedEntryView.mParentEntryView;
        }
        this.mSelectedEntryView.setState(FViewState.Selected);
        this.mElementsPad.setAlphabet(this.mSelectedEntryView.mAlphabet);
    }

    private void setSelectedState() {
        this.mSelectedEntryView.setState(FViewState.Selected);
        this.mElementsPad.setAlphabet(this.mSelectedEntryView.mAlphabet);
    }

    public boolean dispatchBack() {
        boolean result;
        if (this.mSelectedEntryView instanceof ElementView) {
            switch (this.mSelectedEntryView.mCurrentState) {
                case AppendIndexPrompt:
                case AppendChargePrompt:
                case Selected:
                    break;
            }

            // An entry directly inside a molecule sends the selection back to the formula root;
            // otherwise it goes to the immediate parent.
            if (this.mSelectedEntryView.mParentEntryView instanceof MoleculeView) {
                setFormulaSelected();
            } else {
                setParentEntrySelected();
            }
            result = true;
        } else if (this.mSelectedEntryView instanceof MoleculeView) {
            switch (this.mSelectedEntryView.mCurrentState) {
                case AppendAmountDecimalsRequiredPrompt:
                case AppendAmountCeilPrompt:
                case AppendAmountDecimalsPrompt:
                    ((MoleculeView)this.mSelectedEntryView).setAmountString();
                case AppendIndexPrompt:
                case AppendChargePrompt:
                case NewContentPrompt:
                case Selected:
                    // An entry with empty content is removed rather than left behind in View
                    // state.
                    if (this.mSelectedEntryView.mIsContentEmpty) {
                        this.mSelectedEntryView.remove();
                    } else {
                        this.mSelectedEntryView.setState(FViewState.View);
                    }
                    break;
            }

            if (this.mSelectedEntryView.mParentEntryView instanceof MoleculeView) {
                setFormulaSelected();
            } else {
                setParentEntrySelected();
            }
            result = true;
        } else if (this.mSelectedEntryView instanceof FormulaGroupView) {
            switch (this.mSelectedEntryView.mCurrentState) {
                case AppendIndexPrompt:
                case AppendChargePrompt:
                case Selected:
                    if (this.mSelectedEntryView.mIsContentEmpty) {
                        this.mSelectedEntryView.remove();
                    } else {
                        this.mSelectedEntryView.setState(FViewState.View);
                    }
                    break;
            }
            if (this.mSelectedEntryView.mParentEntryView instanceof MoleculeView) {
                setFormulaSelected();
            } else {
                setParentEntrySelected();
            }
            result = true;
        } else result = false;
        return result;
    }
}
