/*
 * Runs the formula editor screen end to end. Each test taps keypad cells through PadTouch, then
 * reads the result from FormulaText, the weight label, the composition dialog or the editor's
 * selection. Back presses go through FormulaEditorActivity, which hands them to the editor first.
 * A fresh activity is built before every test, so each one starts from an empty formula.
 */
package com.sydario.android.chemistry.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydario.android.chemboard.FormulaEditorActivity;
import com.sydario.android.chemistry.ElementView;
import com.sydario.android.chemistry.ElementsPad;
import com.sydario.android.chemistry.FormulaEditorActionListener;
import com.sydario.android.chemistry.FormulaEntryView;
import com.sydario.android.chemistry.FormulaGroupView;
import com.sydario.android.chemistry.FormulaText;
import com.sydario.android.chemistry.FormulaView;
import com.sydario.android.chemistry.PadTouch;
import com.sydario.android.chemistry.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FormulaEditorScreenTest {
    private FormulaEditorActivity activity;
    private FormulaEditorFragment editor;
    private ElementsPad pad;
    private PadTouch touch;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(FormulaEditorActivity.class).setup().get();
        editor = (FormulaEditorFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        pad = activity.findViewById(R.id.elements_pad);
        touch = new PadTouch(pad);
    }

    private String formula() {
        return FormulaText.of(editor.formulaEditor.getFormulaEntryView());
    }

    private String weight() {
        return ((TextView) activity.findViewById(R.id.weight_text)).getText().toString();
    }

    /**
     * The click opens the dialog through the main looper, so the looper is run until idle before
     * the latest dialog is fetched.
     */
    private Dialog openComposition() {
        activity.findViewById(R.id.weight_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The text of every visible view of the editor, placeholders included. */
    private static String shown(ViewGroup group) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // A hidden view is skipped together with its whole subtree.
            if (child.getVisibility() != View.VISIBLE) continue;
            if (child instanceof TextView) text.append(((TextView) child).getText());
            if (child instanceof ViewGroup) text.append(shown((ViewGroup) child));
        }
        return text.toString();
    }

    @Test
    public void keypadTouchesBuildTheFormulaAndItsWeight() {
        // 2 × 1.008 + 15.999 = 18.015, shown with three decimals.
        touch.tap("H", "2", "O");
        assertEquals("H2O", formula());
        assertEquals("18.015", weight());
    }

    @Test
    public void compositionDialogListsEachElementOrSaysTheFormulaIsEmpty() {
        // With nothing entered, the dialog shows a message in place of a table.
        Dialog empty = openComposition();
        assertEquals(activity.getString(R.string.formula_is_empty_message),
                ((TextView) empty.findViewById(android.R.id.message)).getText().toString());
        empty.dismiss();

        // The dot starts a second molecule whose amount 5 multiplies H2O: 63.546 + 32.060 + 4 ×
        // 15.999 + 5 × 18.015 = 249.677.
        touch.tap("Cu", "S", "O", "4", "\u00b7", "5", "H", "2", "O");
        assertEquals("CuSO4\u00b75H2O", formula());
        assertEquals("249.677", weight());
        ViewGroup table = openComposition().findViewById(R.id.composition_tbl);
        // Rows are sorted by symbol and count atoms over all molecules: H is 5 × 2 = 10 and O is 4
        // + 5 = 9.
        String[] rows = {"Cu x 1 = 63.546 x 1 = 63.546", "H x 10 = 1.008 x 10 = 10.080",
                "O x 9 = 15.999 x 9 = 143.991", "S x 1 = 32.060 x 1 = 32.060"};
        assertEquals(rows.length, table.getChildCount());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], ((TextView) table.getChildAt(i)).getText().toString());
        }

        // A composition fragment created without arguments and added to the layout directly lists
        // no rows.
        CompositionDialogFragment embedded = new CompositionDialogFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, embedded).commitNow();
        assertEquals(0, ((ViewGroup) embedded.getView().findViewById(R.id.composition_tbl)).getChildCount());
    }

    @Test
    public void backClosesAGroupSoThatItsIndexOrChargeFollows() {
        // Inside the group the selection ends on H; one back moves it up to the group, so the next
        // digit becomes the group's index, not H's.
        touch.tap("Ca", "()", "O", "H");
        activity.onBackPressed();
        assertTrue(editor.formulaEditor.mSelectedEntryView instanceof FormulaGroupView);
        touch.tap("2");
        assertEquals("Ca(OH)2", formula());
        // 40.078 + 2 × (15.999 + 1.008) = 74.092.
        assertEquals("74.092", weight());
    }

    @Test
    public void groupTakesAChargeAndMultiDigitIndexes() {
        touch.tap("()", "N", "H", "4");
        activity.onBackPressed();
        // With the group selected after back, the sign becomes the group's charge.
        touch.tap("+");
        assertEquals("(NH4)+", formula());

        // Two digits in a row make the one index 12; only the first seven characters are compared,
        // so anything after them, such as the charge, is ignored.
        touch.tap("1", "2");
        assertEquals("(NH4)12", formula().substring(0, 7));
    }

    @Test
    public void amountsPrefixTheMolecule() {
        // A leading digit on an empty formula becomes the molecule's amount: 2 × 18.015 = 36.030.
        touch.tap("2", "H", "2", "O");
        assertEquals("2H2O", formula());
        assertEquals("36.030", weight());
        // Once a new amount starts with 0 the '.' key is hidden, yet the next digit still gives
        // 0.5, so the editor supplies the decimal point itself.
        touch.tap("\u00b7", "0");
        assertNull(touch.find("."));
        touch.tap("5", "H");
        assertEquals("2H2O\u00b70.5H", formula());
        // 'n' is accepted as an amount and printed as written.
        touch.tap("\u00b7", "n", "O");
        assertEquals("2H2O\u00b70.5H\u00b7nO", formula());
    }

    @Test
    public void onlyTheSelectedEntrysAlphabetCanBeEntered() {
        // An empty formula does not accept a sign, so '+' is hidden, while digits are offered as
        // an amount.
        assertNull(touch.find("+"));
        float[] two = touch.find("2");
        assertNotNull(two);
        // Inside a new empty group the digits are hidden, so pressing where '2' was reports
        // nothing, and the release there becomes a Cancel.
        touch.tap("()");
        assertNull(touch.find("2"));
        touch.send(MotionEvent.ACTION_DOWN, two);
        touch.send(MotionEvent.ACTION_UP, two);
        assertEquals("()", formula());
        assertTrue(editor.formulaEditor.mSelectedEntryView instanceof FormulaGroupView);
    }

    @Test
    public void escapeOrLiftingOffTheCellsDropsThePreview() {
        // Pressing O shows a preview; sliding to ESC and lifting there commits nothing and
        // restores the exact text shown before.
        touch.tap("H", "2");
        String before = shown(editor.formulaEditor);
        touch.down("O");
        assertTrue(shown(editor.formulaEditor).contains("O"));
        touch.move("ESC");
        touch.up("ESC");
        assertEquals("H2", formula());
        assertEquals(before, shown(editor.formulaEditor));
        // ESC is hidden again once the gesture has ended.
        assertNull(touch.find("ESC"));

        touch.down("O");
        // A point 1 px in from the left and bottom edges falls in row 8, column 0, an empty cell,
        // so the release cancels.
        touch.send(MotionEvent.ACTION_UP, new float[]{1, pad.getHeight() - 1});
        assertEquals("H2", formula());
        assertEquals(before, shown(editor.formulaEditor));
        assertNull(touch.find("ESC"));
    }

    @Test
    public void slidingFromACommaPreviewToAnElementAppendsIt() {
        // Sliding from a comma preview onto H adds H inside the group after O, with no comma left
        // behind.
        touch.tap("()", "O");
        touch.down(",");
        touch.move("H");
        touch.up("H");
        assertEquals("(OH)", formula());
    }

    @Test
    public void aContentPreviewReportsItsOwnPlaceAndWidth() {
        // One-element arrays let the anonymous listener hand its values back to the test.
        final TextView[] view = new TextView[1];
        final int[] place = new int[2];
        editor.formulaEditor.addFormulaEditorActionListener(new FormulaEditorActionListener() {
            @Override
            public void OnPreview(TextView preView, int left, int width) {
                view[0] = preView;
                place[0] = left;
                place[1] = width;
            }

            @Override
            public void OnEscape(FormulaEntryView newView) {
            }

            @Override
            public void OnInsertNewEntryView(FormulaEntryView newEntryView) {
            }
        });
        // Pressing H shows a preview; the listener must receive that view's own left edge and
        // measured width.
        touch.down("H");
        assertEquals(view[0].getLeft(), place[0]);
        assertEquals(view[0].getMeasuredWidth(), place[1]);
    }

    @Test
    public void backMovesTheSelectionUpThenFinishes() {
        // After back from an amount, the formula reads empty and the whole formula is selected.
        touch.tap("2");
        activity.onBackPressed();
        assertEquals("", formula());
        assertTrue(editor.formulaEditor.mSelectedEntryView instanceof FormulaView);

        // With Fe inside K's square group, back climbs from element to group to formula, and only
        // a back with the formula selected finishes the activity.
        touch.tap("K", "[]", "Fe");
        assertTrue(editor.formulaEditor.mSelectedEntryView instanceof ElementView);
        activity.onBackPressed();
        assertTrue(editor.formulaEditor.mSelectedEntryView instanceof FormulaGroupView);
        activity.onBackPressed();
        assertTrue(editor.formulaEditor.mSelectedEntryView instanceof FormulaView);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
