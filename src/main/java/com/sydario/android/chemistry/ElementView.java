/*
 * An element entry in the formula editor: it shows the element symbol and keeps a numeric index,
 * starting at 1, and a charge, starting at 0. invalidateUI turns the current state into two bit
 * sets: which subviews are visible (mViewMask) and which symbol alphabets are accepted
 * (mAlphabet). previewSymbol ignores any symbol outside that alphabet; otherwise it moves into a
 * preview state. acceptPreview then commits according to that preview state, either updating the
 * index or charge or inserting a new sibling into the parent, and returns the entry to select
 * next. So a symbol has to be previewed before it can be accepted.
 */
package com.sydario.android.chemistry;

import android.widget.TextView;

import static com.sydario.android.chemistry.FormulaEditorResources.*;

public class ElementView extends FormulaEntryView {
    /**
     * The symbol as a String, set from the same text the content view shows.
     */
    String mSymbol;

    /**
     * The symbol is put into contentView before it is copied into mSymbol; it must be non-null,
     * since toString is called on it.
     */
    public ElementView(FormulaViewer viewer, CharSequence symbol) {
        super(viewer);
        this.contentView.setText(symbol);
        this.mSymbol = symbol.toString();
    }

    @Override
    void buildViews() {
        // The views are built by the superclass first; then the index is reset to 1, which this
        // class treats as "no index shown", and the charge to 0.
        super.buildViews();
        this.mIndex = 1;
        this.mCharge = 0;
    }

    @Override
    protected void invalidateUI() {
        // The old alphabet and view mask are saved because the preview states keep the previous
        // alphabet and EscPreview restores both sets.
        int old_alphabet = this.mAlphabet;
        this.mAlphabet = 0;
        int old_viewmask = this.mViewMask;
        this.mViewMask = 0;
        // mViewMask and mAlphabet are bit sets of visible views and accepted symbol alphabets
        switch (this.mCurrentState) {
            case View:
                this.mViewMask |= VM_CONTENT;
                this.contentView.setTextColor(sEditorResources.mDefaultColor);
                this.indexView.setTextColor(sEditorResources.mDefaultColor);
                // An index of 1 is not written, as in formula notation, so H with index 1 shows
                // just "H".
                if (this.mIndex != 1) {
                    displayIndex();
                    this.mViewMask |= VM_INDEX;
                } else {
                    this.indexView.setText("");
                }
                break;
            case Selected:
                this.mViewMask |= VM_CONTENT | VM_AFTER_THIS_PREVIEW;
                this.afterThisPreView.setText(SYM_PLACEHOLDER);
                this.afterThisPreView.setTextColor(sEditorResources.mPromptAfterColor);
                this.contentView.setTextColor(sEditorResources.mDefaultColor);
                // If an index already exists it is recoloured as a prompt; otherwise a placeholder
                // in indexPreView invites one.
                if (this.mIndex != 1) {
                    this.mViewMask |= VM_INDEX;
                    this.indexView.setTextColor(sEditorResources.mPromptIndexColor);
                } else {
                    this.mViewMask |= VM_INDEX_PREVIEW;
                    this.indexPreView.setText(SYM_PLACEHOLDER);
                    this.indexPreView.setTextColor(sEditorResources.mPromptIndexColor);
                }
                this.mAlphabet = ABT_ELEMENTS | ABT_NUMBERS | ABT_GROUP;
                // The comma is offered only when this element is the sole child of a
                // group, which is what lets the group turn into an elements list.
                if (this.mParentEntryView instanceof FormulaGroupView
                        && this.mParentEntryView.mContentViews.size() == 1) this.mAlphabet |= ABT_COMMA;
                // The dot join is offered only directly inside a molecule, because accepting
                // it inserts a sibling molecule into the molecule's parent.
                if (this.mParentEntryView instanceof MoleculeView) this.mAlphabet |= ABT_DOT_JOIN;
                displayCharge();
                break;
            case AppendIndexPrompt:
                this.mViewMask |= VM_CONTENT | VM_INDEX | VM_INDEX_PREVIEW | VM_AFTER_THIS_PREVIEW;
                this.indexPreView.setText(SYM_PLACEHOLDER);
                this.indexView.setTextColor(sEditorResources.mDefaultColor);
                // ABT_ZERO is accepted here but not in Selected, so "0" can extend an index (2
                // then 0 gives 20) but cannot start one from Selected.
                this.mAlphabet = ABT_ELEMENTS | ABT_NUMBERS | ABT_ZERO | ABT_GROUP;
                if (this.mParentEntryView instanceof MoleculeView) this.mAlphabet |= ABT_DOT_JOIN;
                break;
            case AppendContentPrompt:
                this.mViewMask |= VM_CONTENT | VM_CONTENT_PREVIEW;
                // Shows a comma and a visible-space mark after the element, prompting the next
                // member of an elements list.
                this.contentPreView.setText(",\u2423");
                this.contentPreView.setTextColor(sEditorResources.mPromptContentColor);
                // An elements list accepts only further elements, plus the ABT_END that is added
                // for every state.
                this.mAlphabet = ABT_ELEMENTS | ABT_END;
                break;
            case ReplaceIndexPreview:
                this.mViewMask |= VM_CONTENT | VM_INDEX_PREVIEW | VM_AFTER_THIS_PREVIEW;
                this.afterThisPreView.setText(SYM_PLACEHOLDER);
                // The preview states keep the alphabet of the state they came from, so the pending
                // symbol still passes the check in acceptPreview.
                this.mAlphabet = old_alphabet;
                break;
            case AppendIndexPreview:
                this.mViewMask |= VM_CONTENT | VM_INDEX | VM_INDEX_PREVIEW;
                this.afterThisPreView.setText(SYM_PLACEHOLDER);
                this.mAlphabet = old_alphabet;
                break;
            case AppendAfterPreview:
                this.mViewMask |= VM_CONTENT | VM_AFTER_THIS_PREVIEW;
                if (this.mParentEntryView instanceof FormulaGroupView
                        && ((FormulaGroupView)this.mParentEntryView).mIsElementsList) {
                    // Inside an elements list, the pending symbol is shown with a leading comma.
                    this.contentPreView.setText("," + contentPreView.getText());
                }
                // As in Selected, the index slot shows a placeholder when the index is 1 and a
                // prompt-coloured index otherwise.
                if (this.mIndex == 1) {
                    this.mViewMask |= VM_INDEX_PREVIEW;
                    this.indexPreView.setText(SYM_PLACEHOLDER);
                } else {
                    this.mViewMask |= VM_INDEX;
                    this.indexView.setTextColor(sEditorResources.mPromptIndexColor);
                }
                this.mAlphabet = old_alphabet;
                break;
            case EscPreview:
                // Escape puts back both the visible views and the alphabet of the state before the
                // preview.
                this.mViewMask = old_viewmask;
                this.mAlphabet = old_alphabet;
        }
        // ABT_END is always added on top of whatever the state chose, so it stays accepted in
        // every state.
        this.mAlphabet |= ABT_END;
        super.invalidateUI();
    }

    @Override
    void previewSymbol(String symbol) {
        // getAlphabetId classifies the symbol; a symbol whose alphabet bit is not set is dropped
        // entirely, including the superclass call.
        int abt = FormulaEditorResources.getAlphabetId(symbol);

        if ((this.mAlphabet & abt) != 0) {
            // Any pending preview is cancelled first, so only one preview is shown at a time.
            cancelPreviewState();

            switch (abt) {
                case ABT_ELEMENTS:
                case ABT_GROUP:
                    this.afterThisPreView.setText(symbol);
                    pushState(FViewState.AppendAfterPreview);
                    break;
                case ABT_NUMBERS:
                    // What a digit means depends on the state: from Selected it replaces the
                    // index, from AppendIndexPrompt it appends to the index, and from
                    // AppendChargePrompt it appends to the charge.
                    switch (this.mCurrentState) {
                        case AppendIndexPrompt:
                            this.indexPreView.setText(symbol);
                            pushState(FViewState.AppendIndexPreview);
                            break;
                        case Selected:
                            this.indexPreView.setText(symbol);
                            pushState(FViewState.ReplaceIndexPreview);
                            break;
                        case AppendChargePrompt:
                            this.chargePreView.setText(symbol);
                            pushState(FViewState.AppendChargePreview);
                    }
                    break;
                case ABT_COMMA:
                    if (this.mParentEntryView != null && this.mParentEntryView instanceof FormulaGroupView) {
                        this.afterThisPreView.setText(symbol);
                        // The comma changes the state with setState rather than pushState.
                        setState(FViewState.AppendAfterPreview);
                    }
                    break;
                case ABT_ZERO:
                    switch (this.mCurrentState) {
                        case AppendIndexPrompt:
                            this.indexPreView.setText(symbol);
                            pushState(FViewState.AppendIndexPreview);
                            break;
                        case AppendChargePrompt:
                            this.chargePreView.setText(symbol);
                            pushState(FViewState.AppendChargePreview);
                    }
                    break;
                case ABT_DOT_JOIN:
                    // A dot join is previewed as a middle dot after this element.
                    this.afterThisPreView.setText("\u00b7");
                    this.afterThisPreView.setTextColor(sEditorResources.mPromptAfterColor);
                    pushState(FViewState.AppendAfterPreview);
                    break;
                case ABT_SIGNS:
                    switch (this.mCurrentState) {
                        case AppendChargePrompt:
                        case AppendIndexPrompt:
                        case Selected:
                            this.chargePreView.setText(symbol);
                            pushState(FViewState.ReplaceChargePreview);
                    }
                    break;
            }
            super.previewSymbol(symbol);
        }
    }

    @Override
    FormulaEntryView acceptPreview(String symbol) {
        // Defaults to this element, so commits that insert nothing keep the selection here.
        FormulaEntryView entryView = this;
        int abt = FormulaEditorResources.getAlphabetId(symbol);

        if ((this.mAlphabet & abt) != 0) {
            switch (this.mCurrentState) {
                case AppendAfterPreview:
                    switch (abt) {
                        case ABT_ELEMENTS:
                            // This element goes back to View before the new sibling, created
                            // through the parent, becomes Selected.
                            setState(FViewState.View);
                            ElementView ev = this.mParentEntryView.insertElement(symbol, false);
                            ev.setState(FViewState.Selected);
                            onInsertNewEntry(ev);
                            entryView = ev;
                            break;
                        case ABT_GROUP:
                            setState(FViewState.View);
                            FormulaGroupView fgv = this.mParentEntryView.insertGroup(symbol, false);
                            fgv.setGroupClothType(symbol);
                            fgv.setState(FViewState.NewContentPrompt);
                            onInsertNewEntry(fgv);
                            entryView = fgv;
                            break;
                        case ABT_DOT_JOIN:
                            setState(FViewState.View);
                            MoleculeView moleculeView =
                                    this.mParentEntryView.mParentEntryView.insertMolecule(false);
                            moleculeView.setIsDotPrefixed(true);
                            moleculeView.setState(FViewState.NewContentPrompt);
                            onInsertNewEntry(moleculeView);
                            entryView = moleculeView;
                            break;
                        case ABT_COMMA:
                            // A comma turns the parent group into an elements list while the
                            // selection stays on this element, now in AppendContentPrompt.
                            FormulaGroupView formulaGroupView = (FormulaGroupView)this.mParentEntryView;
                            formulaGroupView.switchToElementListType();
                            this.contentPreView.setText(",");
                            setState(FViewState.AppendContentPrompt);
                    }
                    break;
                case AppendIndexPreview:
                    // Digits are appended to the shown index: "2" then "3" gives 23. When the
                    // index is 1, indexView is empty, so the index becomes the digit alone.
                    if (this.indexView.getText().toString().matches("\\d+")) {
                        this.mIndex = Integer.valueOf(this.indexView.getText() + symbol);
                    } else {
                        this.mIndex = Integer.valueOf(symbol);
                    }
                    this.indexView.setText(String.valueOf(this.mIndex));
                    this.indexPreView.setText(FormulaEditorResources.placeholder);
                    validateIndex(FViewState.AppendIndexPrompt);
                    break;
                case ReplaceIndexPreview:
                    // Replacing sets the index straight from the single digit and then waits for
                    // more digits in AppendIndexPrompt.
                    this.mIndex = Integer.valueOf(symbol);
                    this.indexView.setText(symbol);
                    this.indexPreView.setText(FormulaEditorResources.placeholder);
                    setState(FViewState.AppendIndexPrompt);
                    break;
                case ReplaceChargePreview:
                    // A sign sets the charge to +1 or -1 and keeps the magnitude text, then waits
                    // for further charge input.
                    if (symbol.equalsIgnoreCase("+")) {
                        this.chargeSignView.setText("+");
                        this.mCharge = 1;
                    } else
                    if (symbol.equalsIgnoreCase("-")) {
                        this.chargeSignView.setText("-");
                        this.mCharge = -1;
                    }
                    this.chargePreView.setText(FormulaEditorResources.placeholder);
                    displayCharge();
                    setState(FViewState.AppendChargePrompt);
                    break;
                case AppendChargePreview:
                    // A sign restarts the charge at magnitude 1 and clears the magnitude text. A
                    // "0" with no magnitude digits yet clears the charge and goes back to
                    // Selected. Other digits are appended with the current sign: sign "-",
                    // magnitude "1", digit "2" gives -12, shown as "12".
                    if (symbol.equalsIgnoreCase("+")) {
                        this.chargeSignView.setText("+");
                        this.mCharge = 1;
                        this.chargeView.setText("");
                    } else
                    if (symbol.equalsIgnoreCase("-")) {
                        this.chargeSignView.setText("-");
                        this.mCharge = -1;
                        this.chargeView.setText("");
                    } else if (symbol.equalsIgnoreCase("0") && this.chargeView.getText().length() == 0) {
                        this.mCharge = 0;
                        displayCharge();
                        setState(FViewState.Selected);
                        // This break leaves the case early, skipping the placeholder reset and
                        // validateCharge.
                        break;
                    } else
                    if (this.chargeSignView.getText().toString().equalsIgnoreCase("+")) {
                        this.mCharge = Integer.valueOf(this.chargeView.getText() + symbol);
                        this.chargeView.setText(String.valueOf(this.mCharge));
                    } else if (this.chargeSignView.getText().toString().equalsIgnoreCase("-")) {
                        this.mCharge = -Integer.valueOf(this.chargeView.getText() + symbol);
                        this.chargeView.setText(String.valueOf(-this.mCharge));
                    }
                    this.chargePreView.setText(FormulaEditorResources.placeholder);
                    validateCharge(FViewState.AppendChargePrompt);
                    break;
                case EscPreview:
                    // Accepting an escape preview cancels it and passes the escape to the
                    // superclass.
                    cancelPreviewState();
                    super.onEscape();
                    break;
            }
        }
        return entryView;
    }
}
