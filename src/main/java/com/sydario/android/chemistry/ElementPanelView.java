/*
 * Custom view that paints one chemical element card: number, symbol, weight, name, origin name, an
 * optional radiation sign and the configuration string with superscripts. The form attribute picks
 * a square layout or a wide domino layout. onMeasure derives every text size, x position and
 * baseline from the height alone, and onDraw places the strings of the element given to setElement
 * at those positions. When no element is set, fixed sample values are drawn. drawGSC and
 * measureGSCString step through the configuration string with the same rules, so the measured
 * width matches the drawn one.
 */
package com.sydario.android.chemistry;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.sydario.android.chemistry.parser.ChemicalElement;

public class ElementPanelView extends View{

    /**
     * Values of the form attribute; any other value matches no case in onMeasure or onDraw, so
     * nothing is sized or drawn and the view stays square.
     */
    private final static int FORMAT_SQUARE = 0;
    private final static int FORMAT_DOMINO = 1;

    /**
     * Text sizes are not set here; onMeasure assigns them from the height.
     */
    Paint numberPaint = new Paint();
    Paint symbolPaint = new Paint();
    Paint weightPaint = new Paint();
    Paint namePaint = new Paint();
    Paint originNamePaint = new Paint();
    Paint gscPaint = new Paint();
    Paint gscSupPaint = new Paint();
    Paint radioactivePaint = new Paint();
    private int mFormat;
    /**
     * Baselines in pixels, computed in onMeasure and read by onDraw.
     */
    float numberBL;
    float symbolBL;
    float weightBL;
    float nameBL;
    float originNameBL;
    float gscBL;
    float gscSupBL;
    float radioBL;
    /**
     * Horizontal anchors. The square layout centres number, symbol, weight and names on their cX,
     * while domino centres only number and symbol and starts the other strings at their cX. gsc_X
     * is the right edge in square and the left edge in domino.
     */
    private float number_cX;
    private float symbol_cX;
    private float weight_cX;
    private float name_cX;
    private float originName_cX;
    private float gsc_X;
    private float gscSup_X;
    private float radio_cX;
    private ChemicalElement element;
    private String number;
    private String symbol;
    private String weight;
    private String name;
    private String originName;
    private String gsc;
    private String originLanguage;
    private boolean is_radioactive;
    private Color backgroundColor;

    public ElementPanelView(Context context) {
        super(context);
        init(context,null);
    }
    public ElementPanelView(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context, attrs);
    }
    public ElementPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }
    /**
     * attrs is null when the view is created in code, so mFormat keeps its default 0, the square
     * layout. The TypedArray is recycled once read, as the framework requires.
     */
    private void init(Context context, AttributeSet attrs){
        // get format type
        if (attrs!=null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ElementPanelView);
            mFormat = ta.getInteger(R.styleable.ElementPanelView_form, 0);
            ta.recycle();
        }

        // init paints
        numberPaint.setColor(ContextCompat.getColor(getContext(), android.R.color.black));
        numberPaint.setTypeface(Typeface.DEFAULT_BOLD);
        numberPaint.setAntiAlias(true);

        symbolPaint.setColor(ContextCompat.getColor(getContext(), android.R.color.black));
        symbolPaint.setAntiAlias(true);

        weightPaint.setColor(ContextCompat.getColor(getContext(), android.R.color.black));
        weightPaint.setAntiAlias(true);

        namePaint.setColor(ContextCompat.getColor(getContext(), android.R.color.black));
        namePaint.setAntiAlias(true);

        originNamePaint.setColor(ContextCompat.getColor(getContext(), android.R.color.black));
        originNamePaint.setAntiAlias(true);

        gscPaint.setColor(ContextCompat.getColor(getContext(), android.R.color.black));
        gscPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
        gscPaint.setAntiAlias(true);

        gscSupPaint.setColor(ContextCompat.getColor(getContext(), android.R.color.black));
        gscSupPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
        gscSupPaint.setAntiAlias(true);
        // Assets are not loaded inside the layout editor, so there the radiation sign is drawn
        // with the default typeface.
        if (!isInEditMode()) {
            radioactivePaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansSymbols-Regular.ttf"));
        }
    }

    /**
     * Only a redraw is requested: sizes depend on the height alone, so a new element needs no new
     * layout.
     */
    public void setElement(ChemicalElement a_element){
        element = a_element;
        invalidate();
    }

    // onmeasure
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // The width spec is ignored: the width is derived from the height size whatever the spec
        // mode, and the size set by super is overwritten at the end.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int h=MeasureSpec.getSize(heightMeasureSpec);
        int w=h;
        switch (mFormat){
            case FORMAT_SQUARE:
                // Sizes use integer division: h=160 gives number size 20, symbol 80, weight 14,
                // and number_cX 20.
                numberPaint.setTextSize(h/8);
                number_cX=w/8;
                // Font ascent is negative, so subtracting half of it pushes the baseline down by
                // half a glyph height.
                numberBL=-numberPaint.getFontMetrics().ascent/2+numberPaint.getTextSize()/2;
                symbolPaint.setTextSize(h/2);
                symbol_cX=w/2;
                symbolBL=h/15-symbolPaint.getFontMetrics().ascent/2+symbolPaint.getTextSize()/2;
                weightPaint.setTextSize(h/11);
                weight_cX=w/2;
                // Each row below is stacked on the previous row's baseline plus that paint's
                // descent and a gap, so the order of these assignments matters; moving a line
                // would read a baseline not yet computed.
                weightBL=symbolBL+symbolPaint.getFontMetrics().descent-(weightPaint.getFontMetrics().ascent)/2+h/22;
                namePaint.setTextSize(h/9);
                name_cX=w/2;
                nameBL=weightBL+weightPaint.getFontMetrics().descent-(namePaint.getFontMetrics().ascent)/2+namePaint.getTextSize()/3;
                originNamePaint.setTextSize(h/14);
                originName_cX=w/2;
                originNameBL=nameBL+weightPaint.getFontMetrics().descent-(originNamePaint.getFontMetrics().ascent)/2+originNamePaint.getTextSize()/2;
                gscPaint.setTextSize(h/15);
                // Right edge 3 px inside the view; onDraw subtracts the measured string width to
                // right-align it.
                gsc_X=w-3;
                gscBL=-numberPaint.getFontMetrics().ascent/2-gscPaint.getFontMetrics().ascent/2;
                gscSupPaint.setTextSize(h/20);
                gscSupBL=gscBL-h/40;
                radioactivePaint.setTextSize(h / 9);
                // Left edge that centres the sign on the number column; it shares the weight row's
                // baseline.
                radio_cX=(number_cX-radioactivePaint.measureText("☢")/2);
                radioBL=weightBL;
            break;
            case FORMAT_DOMINO:
                // Domino is 3.2 times as wide as high, truncated: h=100 gives w=320.
                w=(int) (h*3.2f);
                numberPaint.setTextSize(h/5);
                // Column widths measured on "XXXX" and "XXX" keep the columns fixed when the
                // number or symbol length changes.
                number_cX=numberPaint.measureText("XXXX")/2;
                numberBL=-numberPaint.getFontMetrics().ascent/2+h/10;
                // h/5 is truncated before multiplying: h=100 gives 80, h=7 gives 4.
                symbolPaint.setTextSize(h/5*4);
                symbol_cX=numberPaint.measureText("XXXX")+symbolPaint.measureText("XXX")/2;
                symbolBL=-symbolPaint.getFontMetrics().ascent/2+h/5*2;
                gscPaint.setTextSize(h/10);
                // Text right of the symbol column starts here; name, origin name and weight share
                // this left edge.
                gsc_X=symbol_cX+symbolPaint.measureText("XXX")/2;
                gscBL=numberBL+numberPaint.getFontMetrics().ascent/2-gscPaint.getFontMetrics().ascent/2;
                gscSupPaint.setTextSize(h/15);
                gscSupBL=gscBL-h/30;
                namePaint.setTextSize(h/6);
                name_cX=gsc_X;
                nameBL=gscBL+gscPaint.getFontMetrics().descent-(namePaint.getFontMetrics().ascent)/2+h/9;
                originNamePaint.setTextSize(h/8);
                originName_cX=name_cX;
                originNameBL=nameBL+namePaint.getFontMetrics().descent-(originNamePaint.getFontMetrics().ascent)/2+h/12;
                weightPaint.setTextSize(h/6);
                weight_cX=name_cX;
                weightBL=symbolBL;
                radioactivePaint.setTextSize(h / 5);
                radio_cX=(number_cX-radioactivePaint.measureText("☢")/2);
                // Twice the number baseline puts the sign below the number, in the same column.
                radioBL=numberBL*2;
                break;
        }
        setMeasuredDimension(w,h);
    }

    // onDraw
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without an element, fixed sample values fill every string so the card still renders.
        if (element == null) {
            number = "115";
            symbol = "Uup";
            name = "ununpentium";
            originName = "ununpentium";
            weight = "299.555";
            gsc = "[Rn] 5f14 6d10 7s2 6p3";
            is_radioactive = true;
            originLanguage = "el";
        } else {
            number = String.valueOf(element.mNumber);
            symbol = element.mSymbol;
            name = element.mName;
            originName = element.mOriginName;
            // A weight with no fractional part is shown in brackets: 294.0 gives "[294]", while
            // 12.011 stays "12.011".
            if (Math.round(element.mWeight) == element.mWeight) {
                weight = "[" + String.valueOf(Math.round(element.mWeight)) + "]";
            } else {
                weight = String.valueOf(element.mWeight);
            }
            gsc = element.mGSC;
            is_radioactive = element.mIsRadioactive;
        }

        switch (mFormat){
            case FORMAT_SQUARE:
                canvas.drawText(number,number_cX-numberPaint.measureText(number)/2,numberBL,numberPaint);
                canvas.drawText(symbol,symbol_cX-symbolPaint.measureText(symbol)/2,symbolBL,symbolPaint);
                canvas.drawText(weight,weight_cX-weightPaint.measureText(weight)/2,weightBL,weightPaint);
                canvas.drawText(name,name_cX-namePaint.measureText(name)/2,nameBL,namePaint);
                canvas.drawText(originName,originName_cX-originNamePaint.measureText(originName)/2,originNameBL,originNamePaint);
                if (is_radioactive) {
                    canvas.drawText("☢",radio_cX,radioBL,radioactivePaint);
                }
                // Passing gsc_X minus the measured width right-aligns the string at gsc_X; the
                // difference is truncated to int.
                drawGSC(canvas, (int) (gsc_X - measureGSCString() ));
                break;
            case FORMAT_DOMINO:
                canvas.drawText(number,number_cX-numberPaint.measureText(number)/2,numberBL,numberPaint);
                canvas.drawText(symbol,symbol_cX-symbolPaint.measureText(symbol)/2,symbolBL,symbolPaint);
                canvas.drawText(weight,weight_cX,weightBL,weightPaint);
                canvas.drawText(name,name_cX,nameBL,namePaint);
                canvas.drawText(originName,originName_cX,originNameBL,originNamePaint);
                if (is_radioactive) {
                    canvas.drawText("☢",radio_cX,radioBL,radioactivePaint);
                }
                // In domino the string starts at gsc_X, the right edge of the symbol column.
                drawGSC(canvas, (int) (gsc_X));
                break;

        }
    }
    /**
     * Draws gsc, which must not be null, one character at a time using two flags. A digit is drawn
     * at base size on gscBL unless superscript mode is on; then it is drawn smaller on gscSupBL.
     * An s, p, d or f directly after a digit is drawn at base size and turns superscript mode on;
     * any other drawn character turns it off. Each drawn character advances x by the width of "0"
     * in its own paint, truncated to int. Example: "6d10" draws 6 and d at base size, then 1 and 0
     * raised.
     */
    private void drawGSC(Canvas a_canvas, int x){
        boolean is_number=false;
        boolean is_super_index=false;
        int l = gsc.length();
        for (int p = 0; p < l; p++) {
            if ((gsc.substring(p, p + 1).matches("\\d")) && (!is_super_index)) {      // number status (not a super index)
                a_canvas.drawText(gsc.substring(p, p + 1), x, gscBL, this.gscPaint);
                x += this.gscPaint.measureText("0");
                is_number = true;
            } else if ((gsc.substring(p, p + 1).matches("\\d")) && (is_super_index)) {      // number status (a super index)
                a_canvas.drawText(gsc.substring(p, p + 1), x, gscSupBL, gscSupPaint);
                x += gscSupPaint.measureText("0");
                is_number = true;
            } else if (is_number && gsc.substring(p, p + 1).matches("[spdf]")) {     // 'is super index' status (super index is spdf)
                a_canvas.drawText(gsc.substring(p, p + 1), x, gscBL, this.gscPaint);
                x += this.gscPaint.measureText("0");
                is_number = false;
                is_super_index = true;
            } else if (gsc.substring(p, p + 1).matches("\\s")) {
                is_super_index = false;
            } else {
                a_canvas.drawText(gsc.substring(p, p + 1), x, gscBL, this.gscPaint);
                x += this.gscPaint.measureText("0");
                is_number = false;
                is_super_index = false;
            }
        }
    }

    /**
     * Must follow drawGSC branch for branch, including the int truncation of each step, or right
     * alignment in the square layout drifts.
     */
    private int measureGSCString(){
        boolean is_number=false;
        boolean is_super_index=false;
        int w=0;
        int l = gsc.length();
        for (int p = 0; p < l; p++) {
            if ((gsc.substring(p, p + 1).matches("\\d")) && (!is_super_index)) {      // number status (not a super index)
                w+=this.gscPaint.measureText("0");
                is_number = true;
            } else if ((gsc.substring(p, p + 1).matches("\\d")) && (is_super_index)) {      // number status (a super index)
                w+=gscSupPaint.measureText("0");
                is_number = true;
            } else if (is_number && gsc.substring(p, p + 1).matches("[spdf]")) {     // 'is super index' status (super index is spdf)
                w+=this.gscPaint.measureText("0");
                is_number = false;
                is_super_index = true;
            } else if (gsc.substring(p, p + 1).matches("\\s")) {
                is_super_index = false;
            } else {
                w+=this.gscPaint.measureText("0");
                is_number = false;
                is_super_index = false;
            }
        }
        return w;
    }
}
