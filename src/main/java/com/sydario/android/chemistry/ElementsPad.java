/*
 * Draws a periodic-table keypad and turns touches into cell events. The constructor fills two 9 ×
 * 18 grids once, one with symbols and one with atomic numbers, using cellOf and the key layout.
 * Every later read goes through getShownSymbol, which applies the alphabet mask and the escape
 * flag, so drawing, popups and touch agree on which cells exist. onTouchEvent maps a point to a
 * cell, moves the active frame and notifies each listener when the finger enters a new shown cell,
 * then reports the release cell or a cancel.
 */
package com.sydario.android.chemistry;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sydario.android.chemistry.data.ElementsData;

import java.util.ArrayList;
import java.util.List;

/**
 * Periodic table keypad: 18 columns, periods 1 to 7 in rows 0 to 6, lanthanides and actinides in
 * rows 7 and 8. The empty block above the transition metals holds the formula keys. Only cells
 * whose alphabet is in the current mask are shown and can be entered; touching reports them to
 * the OnNavigateCellListener list.
 */
public class ElementsPad extends View {
    private static final int COLS = 18;
    private static final int ROWS = 9;
    private static final String[] SYMBOLS = ("H He Li Be B C N O F Ne Na Mg Al Si P S Cl Ar K Ca"
            + " Sc Ti V Cr Mn Fe Co Ni Cu Zn Ga Ge As Se Br Kr Rb Sr Y Zr Nb Mo Tc Ru Rh Pd Ag Cd"
            + " In Sn Sb Te I Xe Cs Ba La Ce Pr Nd Pm Sm Eu Gd Tb Dy Ho Er Tm Yb Lu Hf Ta W Re Os"
            + " Ir Pt Au Hg Tl Pb Bi Po At Rn Fr Ra Ac Th Pa U Np Pu Am Cm Bk Cf Es Fm Md No Lr Rf"
            + " Db Sg Bh Hs Mt Ds Rg Cn Nh Fl Mc Lv Ts Og").split(" ");
    /** Formula keys, laid out in rows 1 and 2 from column 2. */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0",
            ".", ",", "+", "-", "()", "[]", "{}", "<>", "\u00b7", "n"};
    /**
     * The escape cell overlaps no element or key, because row 0 holds only H and He; mCells stays
     * null there.
     */
    private static final String ESCAPE = "ESC";
    private static final int ESCAPE_ROW = 0;
    private static final int ESCAPE_COL = 8;

    /** One colour per group id of ElementsData, light enough for black text. */
    public int[] elementGroupColors = {
            0xFFFF8A80, 0xFFFFD180, 0xFFF8BBD0, 0xFFCFD8DC, 0xFFE6EE9C,
            0xFFA5D6A7, 0xFFFFF59D, 0xFFB39DDB, 0xFFBCAAA4, 0xFF90CAF9};

    private final String[][] mCells = new String[ROWS][COLS];
    /**
     * Atomic number per cell, 0 for key cells and empty ones; onDraw picks the group fill from it.
     */
    private final int[][] mNumbers = new int[ROWS][COLS];
    private final List<OnNavigateCellListener> mListeners = new ArrayList<>();
    /**
     * Bit mask of alphabet ids: a cell is shown only when its own alphabet id shares a bit with
     * it.
     */
    private int mAlphabet = FormulaEditorResources.ABT_ELEMENTS;
    private boolean mIsEscapeEnabled;
    private int mActiveRow = -1;
    private int mActiveCol = -1;
    /**
     * Last cell reported through CellEntered in this gesture; a row of -1 means none, so the next
     * shown cell is reported even if it repeats an earlier one.
     */
    private int mEnteredRow = -1;
    private int mEnteredCol = -1;
    private int mEntriesColor = 0xFF757575;
    private int mNumbersColor = 0xFF757575;
    private int mSignsColor = 0xFF757575;
    private final Paint mFillPaint = new Paint();
    private final Paint mFramePaint = new Paint();
    private final Paint mTextPaint = new Paint();
    private final float mDensity;

    public ElementsPad(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        // E.g. z = 13 (Al) takes the period-3 branch of cellOf and lands at row 2, column 12.
        for (int z = 1; z <= SYMBOLS.length; z++) {
            int[] cell = cellOf(z);
            mCells[cell[0]][cell[1]] = SYMBOLS[z - 1];
            mNumbers[cell[0]][cell[1]] = z;
        }
        // i / 10 picks row 1 or 2 and i % 10 the column from 2, so '()' at i = 14 lands at row 2,
        // column 6, inside the gap that periods 2 and 3 leave.
        for (int i = 0; i < KEYS.length; i++) {
            mCells[1 + i / 10][2 + i % 10] = KEYS[i];
        }
        mFramePaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(0xFF000000);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Row and column of the element with atomic number z. */
    private static int[] cellOf(int z) {
        if (z == 1) return new int[]{0, 0};
        if (z == 2) return new int[]{0, 17};
        // Period 2: Li and Be keep columns 0 and 1, and B to Ne jump right, so z = 5 gives column
        // 12 and z = 10 gives column 17; period 3 below works the same way.
        if (z <= 10) return new int[]{1, z <= 4 ? z - 3 : z + 7};
        if (z <= 18) return new int[]{2, z <= 12 ? z - 11 : z - 1};
        if (z <= 36) return new int[]{3, z - 19};
        if (z <= 54) return new int[]{4, z - 37};
        // The f-block rows start at column 2: La (57) sits at row 7, column 2 and Lu (71) at
        // column 16.
        if (z >= 57 && z <= 71) return new int[]{7, z - 55};
        if (z >= 89 && z <= 103) return new int[]{8, z - 87};
        int row = z <= 86 ? 5 : 6;
        int first = z <= 86 ? 55 : 87;
        // Cs, Ba, Fr and Ra keep columns 0 and 1; the rest skip the 14 f-block places, so Hf gives
        // 72 - 55 - 14 = 3 and Rn gives 17, leaving column 2 of rows 5 and 6 empty.
        return new int[]{row, z - first <= 1 ? z - first : z - first - 14};
    }

    public void addOnNavigateCellListener(OnNavigateCellListener listener) {
        mListeners.add(listener);
    }

    public int getCols() {
        return COLS;
    }

    public void setActiveElement(int number) {
        int[] cell = cellOf(number);
        mActiveRow = cell[0];
        mActiveCol = cell[1];
        invalidate();
    }

    public void setAlphabet(int alphabet) {
        mAlphabet = alphabet;
        invalidate();
    }

    public void setIsEscapeEnabled(boolean isEscapeEnabled) {
        mIsEscapeEnabled = isEscapeEnabled;
        invalidate();
    }

    public void setEntriesColor(int color) {
        mEntriesColor = color;
    }

    public void setNumbersColor(int color) {
        mNumbersColor = color;
    }

    public void setSignsColor(int color) {
        mSignsColor = color;
    }

    /** The cell's symbol while it is shown, else null (also off the grid). */
    private String getShownSymbol(int row, int col) {
        // Bounds are checked first because touch can map a point past the view to row 9 or column
        // 18.
        if (row < 0 || row >= ROWS || col < 0 || col >= COLS) return null;
        if (row == ESCAPE_ROW && col == ESCAPE_COL) return mIsEscapeEnabled ? ESCAPE : null;
        String symbol = mCells[row][col];
        if (symbol == null || (FormulaEditorResources.getAlphabetId(symbol) & mAlphabet) == 0) return null;
        return symbol;
    }

    /**
     * The cell's symbol, then its eight neighbours clockwise from the top-left one, each null
     * where the neighbour is not shown.
     */
    public String[] getStringsForPopup(int row, int col) {
        // Offsets are (row, column). For Mg at row 2, column 1 the result is Mg, Li, Be, the '1'
        // key, the '.' key, Sc, Ca, K, Na, with the two keys null unless their alphabets are in
        // the mask.
        int[][] around = {{-1, -1}, {-1, 0}, {-1, 1}, {0, 1}, {1, 1}, {1, 0}, {1, -1}, {0, -1}};
        String[] strings = new String[9];
        strings[0] = getShownSymbol(row, col);
        for (int i = 0; i < 8; i++) {
            strings[i + 1] = getShownSymbol(row + around[i][0], col + around[i][1]);
        }
        return strings;
    }

    public void getCellRect(int row, int col, Rect rect) {
        // Cells split the view evenly in floats and each edge is truncated, so neighbours share
        // edges; a 360 px width gives 20 px columns, and column 3 spans 60 to 80.
        float w = (float) getWidth() / COLS;
        float h = (float) getHeight() / ROWS;
        rect.set((int) (col * w), (int) (row * h), (int) ((col + 1) * w), (int) ((row + 1) * h));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit the pad asks for 40 dp per column; the height it asks for is half
        // the width, which makes cells square unless the height spec overrides it.
        int w = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (COLS * 40 * mDensity) : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(w, resolveSize(w * ROWS / COLS, heightMeasureSpec));
    }

    private int getFrameColor(String symbol) {
        // Element and group symbols take the entries colour, signs and dot joins the signs colour,
        // ABT_END symbols black, and any other alphabet the numbers colour.
        switch (FormulaEditorResources.getAlphabetId(symbol)) {
            case FormulaEditorResources.ABT_ELEMENTS:
            case FormulaEditorResources.ABT_GROUP:
                return mEntriesColor;
            case FormulaEditorResources.ABT_SIGNS:
            case FormulaEditorResources.ABT_DOT_JOIN:
                return mSignsColor;
            case FormulaEditorResources.ABT_END:
                return 0xFF000000;
            default:
                return mNumbersColor;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect rect = new Rect();
        mTextPaint.setTextSize((float) getHeight() / ROWS * 0.45f);
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLS; col++) {
                String symbol = getShownSymbol(row, col);
                if (symbol == null) continue;
                getCellRect(row, col, rect);
                int number = mNumbers[row][col];
                // Keys and the escape cell have number 0 and are filled white; elements are filled
                // with their group's colour.
                mFillPaint.setColor(number > 0
                        ? elementGroupColors[ElementsData.ELELMENTS_GROUPS[number]] : 0xFFFFFFFF);
                canvas.drawRect(rect, mFillPaint);
                boolean isActive = row == mActiveRow && col == mActiveCol;
                mFramePaint.setColor(isActive ? 0xFF000000 : getFrameColor(symbol));
                mFramePaint.setStrokeWidth((isActive ? 3 : 1) * mDensity);
                canvas.drawRect(rect, mFramePaint);
                // ascent is negative, so subtracting half of ascent plus descent puts the middle
                // of the glyphs on the cell centre.
                canvas.drawText(symbol, rect.exactCenterX(),
                        rect.exactCenterY() - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Negative coordinates map to -1 first, because the int cast truncates toward zero and
        // would put a point just above or left of the view into row or column 0.
        int row = event.getY() < 0 ? -1 : (int) (event.getY() * ROWS / getHeight());
        int col = event.getX() < 0 ? -1 : (int) (event.getX() * COLS / getWidth());
        String symbol = getShownSymbol(row, col);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mEnteredRow = -1;
                // falls through
            case MotionEvent.ACTION_MOVE:
                if (symbol != null && (row != mEnteredRow || col != mEnteredCol)) {
                    mEnteredRow = mActiveRow = row;
                    mEnteredCol = mActiveCol = col;
                    invalidate();
                    for (OnNavigateCellListener listener : mListeners) {
                        listener.CellEntered(row, col, symbol);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release over a shown cell is reported as CellStopped; a release over a hidden
                // cell or outside the view becomes a Cancel for every listener.
                mEnteredRow = -1;
                for (OnNavigateCellListener listener : mListeners) {
                    if (symbol != null) listener.CellStopped(row, col, symbol);
                    else listener.Cancel();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mEnteredRow = -1;
                for (OnNavigateCellListener listener : mListeners) {
                    listener.Cancel();
                }
                break;
        }
        // Returning true, from ACTION_DOWN on, keeps the rest of the gesture coming to the pad.
        return true;
    }
}
