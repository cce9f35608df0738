package com.sydario.android.chemistry;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;

/** Drives an ElementsPad with touch events on the cells that show given symbols. */
public class PadTouch {
    private final ElementsPad pad;
    /**
     * Every event sent by one PadTouch shares this down time.
     */
    private final long downTime = SystemClock.uptimeMillis();

    public PadTouch(ElementsPad pad) {
        this.pad = pad;
    }

    /** Centre of the cell that shows the symbol now, or null where none does. */
    public float[] find(String symbol) {
        Rect rect = new Rect();
        // 9 is ElementsPad's row count, which the pad does not expose.
        for (int row = 0; row < 9; row++) {
            for (int col = 0; col < pad.getCols(); col++) {
                // Entry 0 is the cell's own shown symbol, so cells hidden by the current alphabet
                // are never found.
                if (symbol.equals(pad.getStringsForPopup(row, col)[0])) {
                    pad.getCellRect(row, col, rect);
                    return new float[]{rect.exactCenterX(), rect.exactCenterY()};
                }
            }
        }
        return null;
    }

    public void send(int action, float[] at) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, at[0], at[1], 0);
        // Sent through dispatchTouchEvent, so the pad's normal touch path runs.
        pad.dispatchTouchEvent(event);
        event.recycle();
    }

    public void down(String symbol) {
        send(MotionEvent.ACTION_DOWN, find(symbol));
    }

    public void move(String symbol) {
        send(MotionEvent.ACTION_MOVE, find(symbol));
    }

    public void up(String symbol) {
        send(MotionEvent.ACTION_UP, find(symbol));
    }

    /** Taps each symbol in turn: down on its cell, then up on it. */
    public void tap(String... symbols) {
        for (String symbol : symbols) {
            float[] at = find(symbol);
            // down, move and up hit a null position when a symbol is missing. tap fails with the
            // symbol's name instead.
            if (at == null) throw new AssertionError("no cell shows " + symbol);
            send(MotionEvent.ACTION_DOWN, at);
            send(MotionEvent.ACTION_UP, at);
        }
    }
}
