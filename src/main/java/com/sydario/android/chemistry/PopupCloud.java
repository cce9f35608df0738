/*
 * A frame layout that holds a 3x3 grid of text cells, inflated from a layout and used as a popup
 * hint. Each constructor creates the nine-slot cell array and a first animator set, then builds
 * the grid. setCells later fills the cells and chains their fade-ins. The array slots map to the
 * grid cell ids in the order set in initLayout.
 */
package com.sydario.android.chemistry;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PopupCloud extends FrameLayout {
    int mLength=0;
    GridLayout mGrid;

    TextView[] mClouds;
    AnimatorSet disappearAnimation;

    /**
     * Holds the running fade chain so that the next setCells call can cancel it. It is replaced
     * with a new set on each call.
     */
    AnimatorSet appearAnimation;

    public PopupCloud(Context context) {
        super(context);
        mClouds=new TextView[(3*3)];
        appearAnimation=new AnimatorSet();
        initLayout();
    }

    public PopupCloud(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClouds=new TextView[(3*3)];
        appearAnimation=new AnimatorSet();
        initLayout();
    }

    public PopupCloud(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mClouds=new TextView[(3*3)];
        appearAnimation=new AnimatorSet();
        initLayout();
    }

    /**
     * The grid is inflated with no parent, so its layout params are set here. The mClouds order
     * fixes which grid cell each array slot drives.
     */
    private void initLayout(){
        final LayoutInflater inflater = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
               ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        mGrid =(GridLayout)inflater.inflate(R.layout.hint_cloud, null);
        mGrid.setLayoutParams(lp);
        mClouds[0]=mGrid.findViewById(R.id.cloud_11);
        // Only the center cell gets the highlight color. The other cells keep the color from the
        // layout.
        mClouds[0].setTextColor(ContextCompat.getColor(getContext(),R.color.selected_color));
        mClouds[1]=mGrid.findViewById(R.id.cloud_00);
        mClouds[2]=mGrid.findViewById(R.id.cloud_01);
        mClouds[3]=mGrid.findViewById(R.id.cloud_02);
        mClouds[4]=mGrid.findViewById(R.id.cloud_12);
        mClouds[5]=mGrid.findViewById(R.id.cloud_22);
        mClouds[6]=mGrid.findViewById(R.id.cloud_21);
        mClouds[7]=mGrid.findViewById(R.id.cloud_20);
        mClouds[8]=mGrid.findViewById(R.id.cloud_10);


        addView(mGrid);
    }

    /**
     * Sets the string array to fill cloud cells.
     * The first element is shown in the center cell, the others in the
     * surrounding cells, clockwise from the top-left one.
     * Empty or null entries hide their cells; the visible ones fade in one after another.
     * @param cells array of nine cell values
     */
    public void  setCells(String[] cells){
        // cells must have at least nine entries or the loop below goes out of bounds. The center
        // text is set at once, with no fade, and the center cell is never hidden.
        mClouds[0].setText(cells[0]);     // First element is the center cell
        // Cancelling first stops a chain left over from the last call from still fading cells in.
        appearAnimation.cancel();
        appearAnimation= new AnimatorSet();
        List<Animator> animators=new ArrayList<Animator>();
        for(int i=1; i<(3*3);i++){

            if( cells[i]!=null && cells[i].length()>0){
                mClouds[i].setText(cells[i]);
                // Alpha is zeroed before the cell is made visible, so it does not flash at full
                // opacity before its turn.
                mClouds[i].setAlpha(0);
                mClouds[i].setVisibility(View.VISIBLE);
                Animator oa=ObjectAnimator.ofObject(mClouds[i], "Alpha", new FloatEvaluator(), 0,1);

                // Each fade takes 20 ms. With eight filled cells the chain ends about 50 + 8 × 20
                // = 210 ms after start.
                oa.setDuration(20);
                animators.add(oa);

            }else{
                mClouds[i].setVisibility(View.GONE);
            }
        }
        // Each fade starts when the one before it ends. If every outer cell is empty, the list is
        // empty and nothing fades.
        appearAnimation.playSequentially(animators);
        appearAnimation.setStartDelay(50);
        appearAnimation.start();

    }
}
