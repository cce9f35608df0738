/*
 * A custom View that draws a formula string in which every character between a pair of '/' marks
 * is drawn smaller on a lower baseline. onMeasure derives both text sizes and baselines from the
 * height. measureWidth and getCharsCountToFit follow the same slash toggling to find widths.
 * onDraw centres the text, or cuts it to fit and adds "..", and paints the highlight set by
 * highlightPattern. Highlight offsets refer to the text with slashes and backslashes removed, so
 * onDraw maps them back onto the raw text.
 */
package com.sydario.android.chemistry;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class FormulaBanner extends View {
    Paint linePaint = new Paint();
    Paint indexPaint = new Paint();
    boolean isCenterHorizontally = true;

    String mText;
    /**
     * Highlight offsets in the lower-cased text with slashes and backslashes stripped; a length of
     * 0 means no highlight.
     */
    int hl_start, hl_length;
    float lineBaseline, indexBaseline;

    Paint highlightPaint = new Paint();

    public FormulaBanner(Context context, AttributeSet set) {
        super(context, set);
        initPaints();
        // This constructor reads only the text, so the banner stays centred.
        TypedArray ta = context.obtainStyledAttributes(set, new int[] { android.R.attr.text });
        this.mText = ta.getString(0);
        ta.recycle();
    }

    public FormulaBanner(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
        initPaints();
        TypedArray ta = context.obtainStyledAttributes(set, new int[] { android.R.attr.text, android.R.attr.textAlignment });
        this.mText = ta.getString(0);
        int alignment = ta.getInteger(1, View.TEXT_ALIGNMENT_CENTER);
        // Only VIEW_START turns centring off; any other alignment keeps the text centred.
        if (alignment == View.TEXT_ALIGNMENT_VIEW_START) this.isCenterHorizontally = false;
        ta.recycle();
    }

    private void initPaints(){
        this.indexPaint.setAntiAlias(true);
        this.linePaint.setAntiAlias(true);
        this.highlightPaint.setColor(0x80ffff00);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // The height alone sets the sizes: with h = 40 the main text is 30, the subscripts 20, and
        // the subscript baseline 39. The main baseline sits half the ascent below the middle.
        this.linePaint.setTextSize(h*3/4);
        this.lineBaseline = -(this.linePaint.getFontMetrics().ascent / 2) + h/2 ;
        this.indexPaint.setTextSize(h/2);
        this.indexBaseline = h-1;
        int w = (int)measureWidth(this.mText);
        // The width fits the text unless the parent imposes an exact width.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            w = MeasureSpec.getSize(widthMeasureSpec);
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        boolean is_index = false;
        int i, l = this.mText.length();

        float hl_left = 0, hl_width = 0;

        float w = measureWidth(this.mText);
        float mw = getMeasuredWidth();

        if (this.hl_length > 0 && this.mText.length() > 0) {
            // map highlight bounds from the slash-free text onto the raw text
            int j=0, acc = 0;
            // Counts only visible characters until hl_start is reached, so i ends at the matching
            // raw index. For "H/2/O" with hl_start 1, the loop stops at i = 1, the first slash.
            for (i = 0; acc < this.hl_start; i++){
                if (i >= l) break;
                String s = this.mText.substring(i, i+1);
                if (s.equalsIgnoreCase("\\") || s.equalsIgnoreCase("/")) {
                    continue;
                }
                acc++;
            }
            j=i;
            acc = 0;
            // Continuing the example, hl_length 1 skips the slash and takes the '2', leaving i =
            // 3, so the highlight spans the width of "H/2" minus the width of "H".
            while (acc < this.hl_length) {
                String s = this.mText.substring(i, i + 1);
                if (!s.equalsIgnoreCase("\\") && !s.equalsIgnoreCase("/")) {
                    acc++;
                }
                i++;
            }

            String ss = this.mText.substring(0, j);
            hl_left = measureWidth(ss);
            // Measured from the start, so a slash inside the range keeps its subscript meaning.
            hl_width = measureWidth(this.mText.substring(0, i)) - hl_left;
        }

        int x = 0;

        // Space for ".." is reserved, and only the characters that fit before it are drawn.
        if (w > mw) {
            float dw = linePaint.measureText("..");
            l = getCharsCountToFit(mw - dw);
        } else if (this.isCenterHorizontally) {
            x = (int)((mw - w)/2);
        }

        if (this.hl_start >= 0 && this.hl_length > 0) {
            canvas.drawRect(x + hl_left, 0, x + hl_left + hl_width, getMeasuredHeight(), this.highlightPaint);
        }

        for (i = 0; i < l; i++) {

            // Slashes only switch between main and subscript text and are never drawn.
            if (this.mText.charAt(i) == '/') {
                if (!is_index) {
                    is_index = true;
                } else {
                    is_index = false;
                }
            } else if (is_index) {
                String character = String.valueOf(this.mText.charAt(i));
                canvas.drawText(character,
                        x,
                        indexBaseline,
                        indexPaint);
                x += (int)indexPaint.measureText(character);
            } else {
                String character = String.valueOf(this.mText.charAt(i));
                canvas.drawText(character,
                        x,
                        lineBaseline,
                        linePaint);
                x += (int)linePaint.measureText(character);
            }
        }

        if (w > mw) {
            canvas.drawText("..",
                    x,
                    lineBaseline,
                    linePaint);
        }
    }

    /**
     * Returns the index of the first character that pushes the width past maxWidth, or the text
     * length if none does; slashes count as characters but add no width.
     */
    private int getCharsCountToFit(float maxWidth) {
        float w = 0;
        int i = 0, l = this.mText.length();
        boolean is_index = false;

        for (i = 0; i < l; i++) {

            if (this.mText.charAt(i) == '/') {
                if (!is_index) {
                    is_index = true;
                } else {
                    is_index = false;
                }
            } else if (is_index) {
                w += this.indexPaint.measureText(String.valueOf(this.mText.charAt(i)));
            } else {
                w += this.linePaint.measureText(String.valueOf(this.mText.charAt(i)));
            }
            if (w > maxWidth) break;
        }
        return  i;
    }

    /**
     * Sums per-character widths, using the subscript paint between slash pairs, so the result
     * matches what onDraw lays out.
     */
    private float measureWidth(String text) {
        Float result = 0f;
        boolean is_index = false;
        int i, l = text.length();
        for (i = 0; i < l; i++) {
            if (text.charAt(i) == '/') {
                if (!is_index) {
                    is_index = true;
                } else {
                    is_index = false;
                }
            } else if (is_index) {
                result += this.indexPaint.measureText(String.valueOf(text.charAt(i)));
            } else {
                result += this.linePaint.measureText(String.valueOf(text.charAt(i)));
            }
        }
        return result;
    }

    public void highlightPattern(String pattern) {
        // Matching ignores case and slash marks; if there is no match, the previous highlight is
        // left as it was.
        String value = this.mText.replace("/","").replace("\\","").
                toLowerCase();
        if (value != null && value.contains(pattern.toLowerCase())) {
            this.hl_start = value.indexOf(pattern.toLowerCase());
            this.hl_length = pattern.length();
            invalidate();
        }
    }

    public void setText(CharSequence text) {
        this.mText = text.toString();
        // The old highlight offsets belong to the old text, so the highlight is dropped.
        this.hl_length = 0;
        // A relayout is requested because the measured width depends on the text.
        requestLayout();
        invalidate();
    }
}
