/*
 * Holds, in one shared instance, the colors, typeface, selection background drawable and view id
 * counter that the formula editor's views draw from, and sorts typed symbols into alphabet bit
 * flags. The first getInstance call reads every resource from the parent layout's context, and
 * later calls return that same object. cleanBg and setBgSelected switch a view's background
 * between none and the shared selection frame.
 */
package com.sydario.android.chemistry;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Set;
import java.util.TreeSet;

public class FormulaEditorResources {

    public ImageView mSelectionFrame;
    public int mSelectionFrameLeft;
    public int mSelectionFrameRight;
    /**
     * Set by the first getInstance call and never reset, so it keeps the resources of the first
     * context it was built from.
     */
    private static FormulaEditorResources sInstance;

    int mBgColor;
    int mPromptContentColor;
    int mPromptAmountColor;
    int mPromptChargeColor;
    int mPromptAfterColor;
    int mPromptIndexColor;
    int mDefaultColor;
    int mSelectedBgColor;
    public int mEntryFrameColor;
    public int mNumberFrameColor;
    public int mSignFrameColor;
    Set<Integer> mCurrentAlphabet;
    /**
     * Static but filled in by the constructor, so it stays null until the first getInstance call.
     */
    static String placeholder;
    Drawable mSelectionFrameDrawable;

    /**
     * Each flag is a distinct power of two, so several can be combined in one int with | and
     * tested with &. getAlphabetId returns exactly one of them, or 0.
     */
    public static final int ABT_ELEMENTS = 1;
    public static final int ABT_NUMBERS = 2;
    public static final int ABT_ZERO = 4;
    public static final int ABT_DECSEP = 8;
    public static final int ABT_COMMA = 16;
    public static final int ABT_GROUP = 32;
    public static final int ABT_SIGNS = 64;
    public static final int ABT_DOT_JOIN = 128;
    public static final int ABT_VARS = 256;
    public static final int ABT_END = 512;

    Typeface mFullTypeface;

    /**
     * The parent argument is used only on the first call; later calls return the existing instance
     * whatever layout is passed.
     */
    public static FormulaEditorResources getInstance(RelativeLayout parent) {
        if (sInstance == null) {
            sInstance = new FormulaEditorResources(parent);
        }
        return sInstance;
    }

    private int lastId;

    private FormulaEditorResources(RelativeLayout parent) {
        Context ctx = parent.getContext();
        mBgColor = ContextCompat.getColor(ctx, R.color.formula_editor_bg_color);
        // Chained assignment makes each frame color equal a prompt color: entry frames use the
        // content color, number frames the amount color, and sign frames the charge color.
        mPromptContentColor = mEntryFrameColor = ContextCompat.getColor(ctx, R.color.prompt_content_font_color);
        mPromptAmountColor = mNumberFrameColor = ContextCompat.getColor(ctx, R.color.prompt_amount_font_color);
        mPromptChargeColor = mSignFrameColor = ContextCompat.getColor(ctx, R.color.prompt_charge_font_color);

        // Text after an entry reuses the content color and index text reuses the amount color, so
        // changing those two resources changes these as well.
        mPromptAfterColor = mPromptContentColor;
        mPromptIndexColor = mPromptAmountColor;
        mDefaultColor = ContextCompat.getColor(ctx, R.color.formula_default_font_color);
        mSelectedBgColor = ContextCompat.getColor(ctx, R.color.selected_bg_color);
        placeholder = ctx.getResources().getString(R.string.placeholder);
        mCurrentAlphabet = new TreeSet<>();
        mFullTypeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/NotoSansSymbols-Regular.ttf");
        mSelectionFrameDrawable = ContextCompat.getDrawable(ctx, R.drawable.selected_entry_frame);
        // Ids start above 100, so the first generateId call returns 101 and the next returns 102.
        lastId = 100;
    }

    public int generateId() {
        return ++lastId;
    }

    void cleanBg(View v) {
        // setBackground exists only from API 16 (Jelly Bean), so older devices need the deprecated
        // setBackgroundDrawable, which does the same.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(null);
        } else {
            v.setBackgroundDrawable(null);
        }
    }

    void setBgSelected(View v) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(mSelectionFrameDrawable);
        } else {
            v.setBackgroundDrawable(mSelectionFrameDrawable);
        }
    }

    /**
     * Tests run in order and the first match wins. "N" gives ABT_ELEMENTS while lower-case "n"
     * falls through to ABT_VARS, and "Esc" counts as an element though "ESC" reaches ABT_END.
     * String.matches needs the whole string to match, so "12" is not a number and gives 0.
     */
    static int getAlphabetId(String symbol) {
        return
                symbol.matches("^[A-Z][a-z]{0,2}$") ? ABT_ELEMENTS :        // elements
                symbol.matches("[1-9]") ? ABT_NUMBERS :            // numbers
                        symbol.equalsIgnoreCase("0") ? ABT_ZERO :
                        symbol.matches("(\\(.*\\))|(\\[.*\\])|(\\{.*\\})|(\\<.*\\>)") ? ABT_GROUP :
                        symbol.equalsIgnoreCase(",") ? ABT_COMMA :          // comma separator
                                symbol.equalsIgnoreCase(".") ? ABT_DECSEP :          // decimal separator
                                        symbol.equalsIgnoreCase("·") ? ABT_DOT_JOIN :          // dot join
                                                symbol.matches("[+-]") ? ABT_SIGNS :          // Sign
                                                symbol.equalsIgnoreCase("n") ? ABT_VARS :         // Variables
                                                        symbol.equalsIgnoreCase("ESC") ? ABT_END :          // End of formula
                                                                0;
    }


}
