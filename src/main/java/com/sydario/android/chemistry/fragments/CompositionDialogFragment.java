/*
 * Shows a formula's element composition as one text row per element: symbol, amount, atomic weight
 * and their product. getInstance packs a symbol-to-amount map into two parallel argument arrays.
 * onCreate unpacks them and decides whether the composition is empty. In dialog mode,
 * onCreateDialog builds an alert holding either an empty-formula message or the filled table; when
 * embedded, onCreateView inflates and fills the table itself. setupUI gets each weight from the
 * shared Elements singleton and addRow appends one centered TextView per element.
 */
package com.sydario.android.chemistry.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydario.android.chemistry.R;
import com.sydario.android.chemistry.parser.Elements;

import java.util.Map;

public class CompositionDialogFragment extends DialogFragment {


    public final static String ARG_ELEMENTS_SYMBS_ARR ="elements_symbs";
    public final static String ARG_ELEMENTS_AMOUNTS_ARR="elements_amounts";
    /**
     * One static Elements instance serves every dialog for weight lookups.
     */
    private static Elements sElements = Elements.getInstance();
    private String[] elementSymbols;
    private short [] elementAmounts;
    private LinearLayout tableLayout;
    boolean isCompositionEmpty=true;
    boolean isDialog;


    public static CompositionDialogFragment getInstance(Map<String, Float> elementAmounts){
        Bundle args=new Bundle();
        // Both arrays are filled in keySet order with the same index i, so symbols[i] and
        // amounts[i] stay paired.
        String[] el_symbols=new String [elementAmounts.size()];
        short[]  el_amounts=new short[elementAmounts.size()];

        int      i=0;
        for(String el : elementAmounts.keySet()){
            el_symbols[i]=el;
            // shortValue drops the fraction, so an amount of 2.5 is shown as 2. A null map value
            // would throw here.
            el_amounts[i]=elementAmounts.get(el).shortValue();
            i++;
        }
        args.putStringArray(ARG_ELEMENTS_SYMBS_ARR,el_symbols);
        args.putShortArray(ARG_ELEMENTS_AMOUNTS_ARR, el_amounts);
        CompositionDialogFragment dlg=new CompositionDialogFragment();
        // onCreate sets this again from getShowsDialog, so a fragment re-created by the system
        // keeps dialog mode.
        dlg.isDialog = true;
        dlg.setArguments(args);
        return dlg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is read after super.onCreate, so it reflects how the host attached the fragment.
        isDialog = getShowsDialog();
        Bundle args=getArguments();
        // Only getInstance sets arguments; an embedded fragment has none and stays empty.
        if( args!=null && !args.isEmpty() ) {
            elementSymbols = args.getStringArray(CompositionDialogFragment.ARG_ELEMENTS_SYMBS_ARR);
            elementAmounts = args.getShortArray(CompositionDialogFragment.ARG_ELEMENTS_AMOUNTS_ARR);
            // The composition counts as non-empty only when both arrays exist, the symbols array
            // is non-empty and both have the same length. For example, two symbols with two
            // amounts gives non-empty; two symbols with one amount gives empty.
            isCompositionEmpty = !(elementSymbols!=null && elementAmounts!=null
                    && (elementSymbols.length>0) & (elementSymbols.length==elementAmounts.length) );

        }
    }
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.composition_dialog_title));
        // A null listener means OK only dismisses the dialog.
        builder.setPositiveButton(getResources().getText(android.R.string.ok), null);
        if (isCompositionEmpty){
            builder.setMessage(R.string.formula_is_empty_message);
        }else{
            View v=getActivity().getLayoutInflater().inflate(R.layout.composition_dlg_layout,null);
            builder.setView(v);
            setupUI(v);
        }
        return builder.create();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       View v=null;
       // In dialog mode the content comes from onCreateDialog, so the base class view is returned
       // here.
       if(this.isDialog){
           v=super.onCreateView(inflater, container, savedInstanceState);
       }else{
           // Embedded use has no dialog builder, so the table layout is inflated and filled here
           // instead.
           v=getActivity().getLayoutInflater().inflate(R.layout.composition_dlg_layout,null);
            setupUI(v);
       }

        return v;
    }

    private void setupUI(View view){
        // An empty composition leaves the inflated table without rows.
        if(! this.isCompositionEmpty){
            float element_weight;
            String amount_string;
            String weight_string;
            String sum_string;
            int         l=  elementSymbols.length;
            tableLayout=view.findViewById(R.id.composition_tbl);
            for (int i=0;i<l;i++){
                try {

                    // An unknown symbol throws EChemicalElementNotFound. Only that row is skipped
                    // and the loop continues with the next element.
                    element_weight= sElements.getBySymbol(elementSymbols[i]).getWeight();
                    amount_string=String.format("%d", elementAmounts[i]);
                    weight_string=String.format("%.3f", element_weight);
                    // For example, amount 2 and weight 1.008 give "2", "1.008" and "2.016".
                    sum_string= String.format("%.3f",(elementAmounts[i]* element_weight)) ;
                    addRow(tableLayout,
                            elementSymbols[i],
                            amount_string,
                            weight_string,
                            sum_string);
                } catch (Elements.EChemicalElementNotFound eChemicalElementNotFound) {
                    Log.d("DDDDDDDDD", "Exception whil converstiong"+ elementSymbols[i] );
                }
            }
        }
    }


    /**
     * Adds one full-width, centered text row, for example "H x 2 = 1.008 x 2 = 2.016".
     */
    private void addRow(LinearLayout table, String elementSymbol, String amountString, String weightString, String sumString ){
        LinearLayout.LayoutParams lllp =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView     elements_row = new  TextView(getContext());
        elements_row.setLayoutParams(lllp);
        elements_row.setGravity(Gravity.CENTER);
        elements_row.setText(elementSymbol+" x "+amountString+" = "+
                weightString+" x "+amountString+" = "+ sumString);
        table.addView(elements_row);
    }
}
