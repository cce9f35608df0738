package com.sydario.android.chemboard;

import android.support.v4.app.Fragment;

import com.sydario.android.chemistry.fragments.FormulaEditorFragment;

/**
 * Hosts one FormulaEditorFragment. Back moves the editor's selection up and finishes only once
 * the formula itself is selected.
 */
public class FormulaEditorActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new FormulaEditorFragment();
    }

    @Override
    public void onBackPressed() {
        FormulaEditorFragment fragment = (FormulaEditorFragment) getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        // dispatchBack returns false only when it has nothing left to move up to, and only then
        // does the default Back finish the activity.
        if (!fragment.formulaEditor.dispatchBack()) {
            super.onBackPressed();
        }
    }
}
