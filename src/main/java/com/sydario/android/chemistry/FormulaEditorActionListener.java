package com.sydario.android.chemistry;

import android.widget.TextView;

/**
 * Callbacks for editor events: where a preview appears, a newly inserted entry, and escape from an
 * entry.
 */
public abstract class FormulaEditorActionListener {
    public abstract void OnPreview(TextView view, int left, int width);
    public abstract void OnInsertNewEntryView(FormulaEntryView entryView);
    protected abstract void OnEscape(FormulaEntryView entryView);
}
