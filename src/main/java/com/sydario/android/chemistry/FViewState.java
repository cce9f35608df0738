/*
 * Lifecycle states of a formula entry view: prompts waiting for input, previews of a pending
 * symbol, replacement previews, and view, selected, hidden and escape states.
 */
package com.sydario.android.chemistry;

public enum FViewState {
    View,
    Selected,
    AppendAmountCeilPrompt,
    AppendAmountPreview,
    AppendIndexPrompt,
    AppendIndexPreview,
    AppendChargePreview,
    AppendChargePrompt,
    AppendContentPreview,
    AppendAfterPreview,
    NewContentPreview,
    ReplaceAmountPreview,
    ReplaceIndexPreview,
    ReplaceChargePreview,
    NewContentPrompt,
    Hidden,
    AppendAmountDecimalsRequiredPrompt,
    AppendAmountDecimalsPrompt,
    AppendContentPrompt,
    EscPreview
}
