package com.sydario.android.chemistry;

import android.widget.TextView;

/**
 * An element entry such as a chemical symbol, with a numeric index (subscript) and a signed
 * charge; index 1 and charge 0 are shown as nothing.
 */
public class ElementView extends FormulaEntryView {
    String mSymbol;

    public ElementView(FormulaViewer viewer, CharSequence symbol) {
        super(viewer);
        this.contentView.setText(symbol);
        this.mSymbol = symbol.toString();
    }

    @Override
    void buildViews() {
        super.buildViews();
        // Index 1 is the implicit default, so a plain symbol displays no subscript until the user
        // types one.
        this.mIndex = 1;
        this.mCharge = 0;
    }

    @Override
    protected void invalidateUI() {
        // The preview states reuse the alphabet and view mask of the state they were pushed from,
        // so the old values are saved before both are cleared.
        int old_alphabet = this.mAlphabet;
        this.mAlphabet = 0;
        int old_viewmask = this.mViewMask;
        this.mViewMask = 0;
        // mViewMask and mAlphabet are bit sets of visible views and accepted symbol alphabets
        switch (this.mCurrentState) {
            case View:
                this.mViewMask |= 8;
                this.contentView.setTextColor(sEditorResources.mDefaultColor);
                this.indexView.setTextColor(sEditorResources.mDefaultColor);
                // An index of 1 is never printed; the index view is blanked instead.
                if (this.mIndex != 1) {
                    displayIndex();
                    this.mViewMask |= 0x100;
                } else {
                    this.indexView.setText("");
                }
                break;
            case Selected:
                // The numeric mask values are bit unions; for example 1032 is 0x400 | 0x8, the
                // plain content bit plus the after-prompt bit.
                this.mViewMask |= 1032;
                this.afterThisPreView.setText("\u2423");
                this.afterThisPreView.setTextColor(sEditorResources.mPromptAfterColor);
                this.contentView.setTextColor(sEditorResources.mDefaultColor);
                if (this.mIndex != 1) {
                    this.mViewMask |= 0x100;
                    this.indexView.setTextColor(sEditorResources.mPromptIndexColor);
                } else {
                    // With no explicit index, a placeholder index prompt is shown in its own view
                    // instead of the index view.
                    this.mViewMask |= 0x200;
                    this.indexPreView.setText("\u2423");
                    this.indexPreView.setTextColor(sEditorResources.mPromptIndexColor);
                }
                this.mAlphabet = 35;
                // The 0x10 alphabet is offered only when this element is the sole child of a
                // group, which is what lets the group turn into an elements list.
                if (this.mParentEntryView instanceof FormulaGroupView
                        && this.mParentEntryView.mContentViews.size() == 1) this.mAlphabet |= 0x10;
                // The 0x80 alphabet is offered only directly inside a molecule, because accepting
                // it inserts a sibling molecule into the molecule's parent.
                if (this.mParentEntryView instanceof MoleculeView) this.mAlphabet |= 0x80;
                displayCharge();
                break;
            case AppendIndexPrompt:
                this.mViewMask |= 1800;
                this.indexPreView.setText("\u2423");
                this.indexView.setTextColor(sEditorResources.mDefaultColor);
                this.mAlphabet = 39;
                if (this.mParentEntryView instanceof MoleculeView) this.mAlphabet |= 0x80;
                break;
            case AppendContentPrompt:
                this.mViewMask |= 0x18;
                this.contentPreView.setText(",\u2423");
                this.contentPreView.setTextColor(sEditorResources.mPromptContentColor);
                this.mAlphabet = 513;
                break;
            case ReplaceIndexPreview:
                this.mViewMask |= 1544;
                this.afterThisPreView.setText("\u2423");
                // Preview states keep the alphabet of the prompt they came from, so the next typed
                // symbol is validated against the same set.
                this.mAlphabet = old_alphabet;
                break;
            case AppendIndexPreview:
                this.mViewMask |= 776;
                this.afterThisPreView.setText("\u2423");
                this.mAlphabet = old_alphabet;
                break;
            case AppendAfterPreview:
                this.mViewMask |= 1032;
                if (this.mParentEntryView instanceof FormulaGroupView
                        && ((FormulaGroupView)this.mParentEntryView).mIsElementsList) {
                    // Inside an elements-list group, the content preview gets a leading comma to
                    // show list separation.
                    this.contentPreView.setText("," + contentPreView.getText());
                }
                if (this.mIndex == 1) {
                    this.mViewMask |= 0x200;
                    this.indexPreView.setText("\u2423");
                } else {
                    this.mViewMask |= 0x100;
                    this.indexView.setTextColor(sEditorResources.mPromptIndexColor);
                }
                this.mAlphabet = old_alphabet;
                break;
            case EscPreview:
                // Escape preview restores both saved masks unchanged, so the display stays as it
                // was before the preview.
                this.mViewMask = old_viewmask;
                this.mAlphabet = old_alphabet;
        }
        // Bit 0x200 is always added on top of whatever the state chose, so it stays accepted in
        // every state.
        this.mAlphabet |= 0x200;
        super.invalidateUI();
    }

    @Override
    void previewSymbol(String symbol) {
        int abt = FormulaEditorResources.getAlphabetId(symbol);

        // Symbols outside the current alphabet are ignored entirely; no preview state is pushed.
        if ((this.mAlphabet & abt) != 0) {
            // Any earlier preview is cancelled first, so at most one preview is stacked on the
            // base state.
            cancelPreviewState();

            switch (abt) {
                case 1:
                case 32:
                    this.afterThisPreView.setText(symbol);
                    pushState(FViewState.AppendAfterPreview);
                    break;
                case 2:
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
                case 16:
                    if (this.mParentEntryView != null && this.mParentEntryView instanceof FormulaGroupView) {
                        this.afterThisPreView.setText(symbol);
                        // This case uses setState rather than pushState, unlike the other preview
                        // cases.
                        setState(FViewState.AppendAfterPreview);
                    }
                    break;
                case 4:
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
                case 128:
                    // The molecule-joining symbol is previewed as a middle dot regardless of the
                    // key's own text.
                    this.afterThisPreView.setText("\u00b7");
                    this.afterThisPreView.setTextColor(sEditorResources.mPromptAfterColor);
                    pushState(FViewState.AppendAfterPreview);
                    break;
                case 64:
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
        // The returned view becomes the editor's selection, so inserting a sibling hands selection
        // to the new entry.
        FormulaEntryView entryView = this;
        int abt = FormulaEditorResources.getAlphabetId(symbol);

        // Only symbols allowed by the current alphabet are applied; otherwise this view stays
        // selected and is returned unchanged.
        if ((this.mAlphabet & abt) != 0) {
            switch (this.mCurrentState) {
                case AppendAfterPreview:
                    switch (abt) {
                        case 1:
                            setState(FViewState.View);
                            // The new element is inserted through the parent, after this one, and
                            // this element drops back to View first so that only one entry is
                            // selected.
                            ElementView ev = this.mParentEntryView.insertElement(symbol, false);
                            ev.setState(FViewState.Selected);
                            onInsertNewEntry(ev);
                            entryView = ev;
                            break;
                        case 32:
                            setState(FViewState.View);
                            FormulaGroupView fgv = this.mParentEntryView.insertGroup(symbol, false);
                            fgv.setGroupClothType(symbol);
                            fgv.setState(FViewState.NewContentPrompt);
                            onInsertNewEntry(fgv);
                            entryView = fgv;
                            break;
                        case 128:
                            setState(FViewState.View);
                            MoleculeView moleculeView =
                                    this.mParentEntryView.mParentEntryView.insertMolecule(false);
                            moleculeView.setIsDotPrefixed(true);
                            moleculeView.setState(FViewState.NewContentPrompt);
                            onInsertNewEntry(moleculeView);
                            entryView = moleculeView;
                            break;
                        case 16:
                            FormulaGroupView formulaGroupView = (FormulaGroupView)this.mParentEntryView;
                            formulaGroupView.switchToElementListType();
                            this.contentPreView.setText(",");
                            setState(FViewState.AppendContentPrompt);
                    }
                    break;
                case AppendIndexPreview:
                    // Digits are appended to an existing numeric index, so typing 1 then 2 gives
                    // an index of 12; a non-numeric index view is replaced instead.
                    if (this.indexView.getText().toString().matches("\\d+")) {
                        // Integer.valueOf throws NumberFormatException if the concatenated digits
                        // exceed the int range.
                        this.mIndex = Integer.valueOf(this.indexView.getText() + symbol);
                    } else {
                        this.mIndex = Integer.valueOf(symbol);
                    }
                    this.indexView.setText(String.valueOf(this.mIndex));
                    this.indexPreView.setText(FormulaEditorResources.placeholder);
                    validateIndex(FViewState.AppendIndexPrompt);
                    break;
                case ReplaceIndexPreview:
                    // Replacing discards the old index completely, so the digit typed becomes the
                    // whole new index.
                    this.mIndex = Integer.valueOf(symbol);
                    this.indexView.setText(symbol);
                    this.indexPreView.setText(FormulaEditorResources.placeholder);
                    setState(FViewState.AppendIndexPrompt);
                    break;
                case ReplaceChargePreview:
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
                        break;
                    } else
                    if (this.chargeSignView.getText().toString().equalsIgnoreCase("+")) {
                        // Charge digits accumulate as the magnitude while the sign view holds the
                        // sign; for example sign "-", digits "2", then "3" gives mCharge -23, with
                        // "23" displayed.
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
                    cancelPreviewState();
                    super.onEscape();
                    break;
            }
        }
        return entryView;
    }
}
