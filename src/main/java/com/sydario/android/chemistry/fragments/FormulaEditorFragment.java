/*
 * Builds the formula editor screen: it inflates the layout and links the element pad, the popup
 * hint, the editor and the scrolling formula line. Moving across pad cells places the hint above
 * the touched cell and previews that symbol. Releasing a cell commits the symbol and recomputes
 * the molar weight from the shared composition map. Escaping discards the preview. Two editor
 * listeners run in order: positionAction handles the first inserted entry once, then hands over to
 * scrollAction, which keeps the selection centred on every later insert or escape.
 */
package com.sydario.android.chemistry.fragments;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydario.android.chemistry.ElementsPad;
import com.sydario.android.chemistry.FViewState;
import com.sydario.android.chemistry.FormulaEditor;
import com.sydario.android.chemistry.FormulaEditorActionListener;
import com.sydario.android.chemistry.FormulaEditorResources;
import com.sydario.android.chemistry.FormulaEntryView;
import com.sydario.android.chemistry.OnNavigateCellListener;
import com.sydario.android.chemistry.PopupCloud;
import com.sydario.android.chemistry.R;
import com.sydario.android.chemistry.parser.Elements;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.TreeMap;

public class FormulaEditorFragment extends Fragment {

    private static final String COMPOSITION_DLG_TAG = "composition_dlg";
    public FormulaEditor formulaEditor;
    ElementsPad elementsPad;
    PopupCloud popupHint;
    HorizontalScrollView formulaScrollView;
    TextView mWeightTV;
    LinearLayout mFormulaLine;
    /**
     * Refilled by updateComposition and handed to the composition dialog. Being a TreeMap, it
     * keeps element symbols in sorted order.
     */
    TreeMap<String, Float> composition = new TreeMap<String, Float>();

    /**
     * Only one of these is registered at a time. positionAction comes first and swaps itself for
     * scrollAction after the first insert.
     */
    FormulaEditorActionListener positionAction,
            scrollAction;
    FormulaEditorResources sEditorResources;
    Elements elements;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Re-parses the element data each time the view is created; the static maps are
        // overwritten, not grown.
        elements = Elements.getInstanceInitiated(getContext());
        View v = inflater.inflate(R.layout.formula_editor, container, false);
        elementsPad = v.findViewById(R.id.elements_pad);
        popupHint = v.findViewById(R.id.popup_hint);
        formulaScrollView = v.findViewById(R.id.formula_scroll_pane);
        mWeightTV = v.findViewById(R.id.weight_text);

        formulaEditor = v.findViewById(R.id.formula_editor);
        // These resources supply the pad colours below and the selection frame that
        // setFormulaEditorSelectionCentered measures.
        sEditorResources = FormulaEditorResources.getInstance(formulaEditor);

        formulaEditor.mElementsPad = elementsPad;
        // The selected entry view is set up before its alphabet is handed to the pad.
        formulaEditor.mSelectedEntryView.setState(FViewState.Selected);

        elementsPad.setAlphabet(formulaEditor.mSelectedEntryView.mAlphabet);
        elementsPad.setEntriesColor(sEditorResources.mEntryFrameColor);
        elementsPad.setNumbersColor(sEditorResources.mNumberFrameColor);
        elementsPad.setSignsColor(sEditorResources.mSignFrameColor);

        View weightLayout = v.findViewById(R.id.weight_layout);
        weightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showCompositionDialog shows the dialog through the activity's fragment manager,
                // so this transaction carries no operations of its own.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                showCompositionDialog();
                ft.commit();
            }
        });

        elementsPad.addOnNavigateCellListener(new OnNavigateCellListener() {

            @Override
            public void CellEntered(int row, int col, CharSequence symbol) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                // The hint is hidden again by CellStopped and Cancel, so it is shown again on each
                // new entry.
                if (popupHint.getVisibility() == View.GONE) {
                    popupHint.setVisibility(View.VISIBLE);
                }
                Rect cellRect = new Rect();
                elementsPad.getCellRect(row, col, cellRect);
                int px, py;

                String[] strings = elementsPad.getStringsForPopup(row, col);
                Context ctx = getContext();
                float scale = ctx.getResources().getDisplayMetrics().density;

                //vertical offset
                if (strings[1] == null && strings[2] == null && strings[3] == null) {
                    // A hint without strings 1 to 3 is shorter, so it sits 100dp above the cell
                    // instead of 125dp. With density 2, pad top 300 and cell top 40, py is 340 -
                    // 200 = 140, or 340 - 250 = 90.
                    py = (int) (elementsPad.getTop() + cellRect.top - 100 * scale);
                } else {
                    py = (int) (elementsPad.getTop() + cellRect.top - 125 * scale);
                }

                //horizontal offset
                if (strings[1] != null || strings[8] != null || strings[7] != null) {
                    // The wide hint is centred 40dp left of the cell centre, but in the last
                    // column it is pinned 55dp in from the pad's right edge so it stays on screen.
                    if (col >= elementsPad.getCols() - 1) {
                        px = (int) (elementsPad.getLeft() + elementsPad.getWidth() - 55 * scale);
                    } else {
                        px = (int) (elementsPad.getLeft() + cellRect.centerX() - 40 * scale);
                    }
                } else {
                    // The narrow hint aligns with the cell's left edge in column 0, sits 30dp from
                    // the pad's right edge in the last column, and is otherwise 15dp left of the
                    // cell centre.
                    if (col == 0) {
                        px = elementsPad.getLeft() + cellRect.left;
                    } else if (col >= elementsPad.getCols() - 1) {
                        px = (int) (elementsPad.getLeft() + elementsPad.getWidth() - 30 * scale);
                    } else {
                        px = (int) (elementsPad.getLeft() + cellRect.centerX() - 15 * scale);
                    }
                }

                lp.setMargins(px, py, 0, 0);
                popupHint.setCells(strings);
                popupHint.setLayoutParams(lp);

                elementsPad.setIsEscapeEnabled(true);
                elementsPad.invalidate();
                // The symbol is shown in the editor without being committed; CellStopped or Cancel
                // ends the preview.
                formulaEditor.preview(symbol);
            }

            @Override
            public void CellStopped(int row, int col, CharSequence symbol) {
                popupHint.setVisibility(View.GONE);
                elementsPad.setIsEscapeEnabled(false);
                elementsPad.invalidate();

                formulaEditor.pass(symbol);

                // The weight is recomputed only after the symbol has been committed, so it
                // reflects the new formula.
                updateComposition();
            }

            @Override
            public void Cancel() {
                popupHint.setVisibility(View.GONE);
                elementsPad.setIsEscapeEnabled(false);
                // Cancelling sends "ESC" to the editor as a pseudo-symbol instead of committing
                // anything; previewing it first drops the symbol previewed on enter.
                formulaEditor.preview("ESC");
                formulaEditor.pass("ESC");
            }
        });

        mFormulaLine = formulaScrollView.findViewById(R.id.formula_line);

        positionAction = new FormulaEditorActionListener() {

            @Override
            public void OnPreview(TextView selectedView, int left, int width) {
            }

            @Override
            public void OnEscape(FormulaEntryView newView) {
            }

            @Override
            public void OnInsertNewEntryView(FormulaEntryView newEntryView) {

                // Removes itself so that the padding setup runs only for the first inserted entry;
                // every later event goes to scrollAction.
                formulaEditor.removeFormulaEditorActionListener(positionAction);
                int l = formulaEditor.getLeft();

                mFormulaLine.setGravity(Gravity.CENTER_VERTICAL);
                // Equal side padding, the size of the editor's left offset, gives the line room to
                // scroll the first and last entries toward the centre.
                mFormulaLine.setPadding(l, 0, l, 0);

                formulaEditor.addFormulaEditorActionListener(scrollAction);
                setFormulaEditorSelectionCentered();

                updateComposition();
            }
        };

        scrollAction = new FormulaEditorActionListener() {
            @Override
            public void OnPreview(TextView selectedView, int left, int width) {
            }

            @Override
            public void OnEscape(FormulaEntryView newView) {
                setFormulaEditorSelectionCentered();
            }

            @Override
            public void OnInsertNewEntryView(FormulaEntryView newEntryView) {
                setFormulaEditorSelectionCentered();

                updateComposition();
            }
        };

        AdView mAdView = v.findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("TEST_DEVICE_ID_PLACEHOLDER")
                .build();

        mAdView.loadAd(adRequest);

        // Registered only after both listeners exist, because positionAction adds scrollAction
        // when it fires.
        formulaEditor.addFormulaEditorActionListener(positionAction);

        return v;
    }

    private void showCompositionDialog(){
        CompositionDialogFragment newFragment = CompositionDialogFragment.getInstance(composition);

        newFragment.show(getActivity().getSupportFragmentManager(),
                COMPOSITION_DLG_TAG);
    }

    public void setFormulaEditorSelectionCentered() {
        // delayed so the selection frame has been laid out before measuring it
        sEditorResources.mSelectionFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Scrolls so that the frame's centre lines up with the viewport's centre. For
                // example, frame left 400, width 60, padding 100 and view width 600 give 400 + 30
                // + 100 - 300 = 230.
                int scrollX = sEditorResources.mSelectionFrame.getLeft() + sEditorResources.mSelectionFrame.getWidth() / 2
                        + mFormulaLine.getPaddingLeft()
                        - formulaScrollView.getWidth() / 2;

                formulaScrollView.smoothScrollTo(scrollX, 0);
            }
        }, 50);
    }

    private void updateComposition(){
        // Rebuilds the map from the root entry with multiplier 1. It then sums amount times atomic
        // weight; unknown symbols count as 0. If the data gives H 1.008 and O 15.999, the map
        // {H=2, O=1} gives 18.015.
        composition.clear();
        formulaEditor.getFormulaEntryView().fillComposition(1, composition);
        float weight = 0;
        float element_weight = 0;

        for (String e : composition.keySet()) {
            try {
                element_weight = elements.getBySymbol(e).getWeight();
            } catch (Elements.EChemicalElementNotFound eChemicalElementNotFound) {
                element_weight = 0;
            }
            weight += composition.get(e)*element_weight;
        }

        // String.format uses the default locale, so the decimal separator can be a comma.
        mWeightTV.setText(String.format("%.3f", weight));
    }
}
