/*
 * Shows the elements pad, a details panel for the active element, and the PopupCloud hint.
 * onCreateView restores the active element number (default 1), finds the views, loads the Elements
 * singleton with the context and attaches a navigation listener to the pad. Entering a cell places
 * the popup near that cell using its rect, fills the popup, and makes the cell's element active.
 * Stopping on a cell or cancelling hides the popup. setElementPanel fills the panel and tints
 * backgrounds by group color, and onSaveInstanceState stores the active element's number.
 */
package com.sydario.android.chemistry.fragments;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sydario.android.chemistry.ElementPanelView;
import com.sydario.android.chemistry.ElementsPad;
import com.sydario.android.chemistry.OnNavigateCellListener;
import com.sydario.android.chemistry.PopupCloud;
import com.sydario.android.chemistry.R;
import com.sydario.android.chemistry.data.ElementsData;
import com.sydario.android.chemistry.parser.ChemicalElement;
import com.sydario.android.chemistry.parser.Elements;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ElementsBoardFragment extends Fragment {

    ElementsPad elementsPad;
    PopupCloud popupHint;
    int popupHeight;
    int popupWidth;
    View mMainLayout;
    int activeRow=0;
    int activeCol=0;
    int nCols;

    Elements  mChemicalElements;
    ChemicalElement activeElement;
    ElementPanelView elementPanel;

    private static String ELEMENT_INDEX="element_index";

    int savedElementNumber=1;
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The number saved here is read back in onCreateView on re-creation.
        outState.putInt(ELEMENT_INDEX,activeElement.getNumber());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(savedInstanceState!=null){
            // The default is 1 when the key is absent.
            savedElementNumber=savedInstanceState.getInt(ELEMENT_INDEX, 1);
        }

        View v=inflater.inflate(R.layout.elements_fragment, container, false);
        elementsPad=v.findViewById(R.id.elements_pad);
        // The pad's active cell is restored before the listener is attached.
        elementsPad.setActiveElement(savedElementNumber);
        elementPanel=v.findViewById(R.id.elementPanel);
        mMainLayout=v.findViewById(R.id.screen_layout);
        popupHint=v.findViewById(R.id.popup_hint);
        popupHeight=getResources().getDimensionPixelSize(R.dimen.elements_pad_popup_height);
        popupWidth = getResources().getDimensionPixelSize(R.dimen.elements_pad_popup_width);

        mChemicalElements=Elements.getInstance();
        mChemicalElements.setCtx(getContext());
        // This needs the context set on the line before, and must run before the lookups below.
        mChemicalElements.inflateElements();

        try {
            // If the lookup fails, activeElement stays null and setElementPanel shows a blank
            // ChemicalElement.
            activeElement= mChemicalElements.getByNumber(savedElementNumber);
        } catch (Elements.EChemicalElementNotFound eChemicalElementNotFound) {
            eChemicalElementNotFound.printStackTrace();
        }
        setElementPanel();
        nCols= elementsPad.getCols();
        elementsPad.addOnNavigateCellListener(new OnNavigateCellListener() {
            @Override
            public void CellEntered(final int row, final int col, final  CharSequence elementSymbol) {

                RelativeLayout.LayoutParams lp =
                        new  RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);

                // The popup may have been hidden by an earlier CellStopped or Cancel.
                if(popupHint.getVisibility()==View.GONE){
                    popupHint.setVisibility(View.VISIBLE);
                }

                int top,left;


                Rect r=new Rect();
                elementsPad.getCellRect(row,col,r);
                // The indices follow PopupCloud slots: 1, 2 and 3 are the top row; 1, 8 and 7 are
                // the left column.
                String[]  cloudcells=elementsPad.getStringsForPopup(row,col);
                final float scale = getContext().getResources().getDisplayMetrics().density;
                // Place the popup lower when its top row of cells is empty
                if((cloudcells[1]==null ) && (cloudcells[2]==null ) && (cloudcells[3]==null )){
                    // For example, at density 2 with the pad top at 50 and the cell top at 300,
                    // top = 50 + 300 − 200 = 150 px. That is 25 dp lower than the 125 dp offset
                    // used when the top row has content.
                    top=(int)(elementsPad.getTop()+(r.top-100*scale));
                }else {
                    top=(int)(elementsPad.getTop()+(r.top-125*scale));
                }

                // Shift the popup when its left column of cells is empty or the cell is at an edge
                if((cloudcells[1]==null ) && (cloudcells[8]==null ) && (cloudcells[7]==null )){
                    // In the first column, the popup's left edge lines up with the cell's left
                    // edge.
                    if(col==0){
                        left=elementsPad.getLeft()+r.left;
                    }else if(col>=(elementsPad.getCols()-1) ){
                        left=(int)(elementsPad.getLeft()+elementsPad.getWidth()-30*scale);
                    }else{
                        // For example, at density 2 with the pad left at 0 and the cell center at
                        // 200, left = 200 − 30 = 170 px.
                        left=(int)(elementsPad.getLeft()+ r.centerX()-15*scale);
                    }
                }else{
                    // With the left column filled, the popup needs more room. It sits 55 dp from
                    // the right edge in the last column, or 40 dp left of the cell center
                    // elsewhere.
                    if(col>=(elementsPad.getCols()-1) ){
                        left=(int)((elementsPad.getLeft()+elementsPad.getWidth())-(55*scale));
                    }else{
                        left=(int)((elementsPad.getLeft()+ r.centerX())-40*scale);
                    }
                }
                // The computed position is applied only as left and top margins.
                lp.setMargins(
                        left ,
                        top,
                        0,
                        0
                );
                popupHint.setCells(cloudcells);
                popupHint.setLayoutParams(lp);
                activeCol=col;
                activeRow=row;
                try {
                    // If the symbol is not found, the previous active element is kept and the
                    // panel is redrawn with it.
                    activeElement= mChemicalElements.getBySymbol(elementSymbol.toString());

                } catch (Elements.EChemicalElementNotFound eChemicalElementNotFound) {
                    eChemicalElementNotFound.printStackTrace();
                }
                setElementPanel();
            }

            @Override
            public void CellStopped(int row, int col, CharSequence elementSymbol) {
                popupHint.setVisibility(View.GONE);
            }

            @Override
            public void Cancel() {
                popupHint.setVisibility(View.GONE);
            }
        });

        AdView mAdView = v.findViewById(R.id.adView);
        // The ad view may be absent from the layout, so an ad is requested only when it exists.
        if (mAdView!=null){
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        return v;
    }

    private void displayPopup(int cx, int cy){
    }

    private void setElementPanel(){

        if (activeElement==null)
            elementPanel.setElement(new ChemicalElement());
        else {
            elementPanel.setElement(activeElement);
            // The element number picks its group from ELELMENTS_GROUPS, and that group indexes the
            // pad's color array.
            int bgColor = elementsPad.elementGroupColors[ElementsData.ELELMENTS_GROUPS[activeElement.getNumber()]];
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0.5f);
            float[] hsv = new float[3];
            Color.colorToHSV(bgColor,hsv);
            // Saturation is cut to a quarter, for example 0.8 to 0.2. The screen gets a pale
            // version of the group color while the panel keeps the full color.
            hsv[1]/=4;
            mMainLayout.setBackgroundColor(Color.HSVToColor(hsv));
            elementPanel.setBackgroundColor(bgColor);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
