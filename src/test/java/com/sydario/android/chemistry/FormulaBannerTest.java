/*
 * Checks FormulaBanner's measuring and highlighting. Each banner is built from an android:text
 * attribute and measured at a fixed 40 px height, and the highlight is read back from the top
 * pixel row of a drawn bitmap. The slash-marked digits are expected to render narrower than plain
 * ones, and a pattern should tint only the columns of the matching part.
 */
package com.sydario.android.chemistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FormulaBannerTest {
    /**
     * Width is left unspecified so the banner picks its own; layout is needed so that draw and
     * getWidth see the measured size.
     */
    private static FormulaBanner measured(String text) {
        FormulaBanner banner = new FormulaBanner(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, text).build());
        banner.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        banner.layout(0, 0, banner.getMeasuredWidth(), 40);
        return banner;
    }

    /** Columns of the top pixel row that the highlight tints, as a string of '#' and '.'. */
    private static String highlightRow(FormulaBanner banner) {
        Bitmap bitmap = Bitmap.createBitmap(banner.getWidth(), 40, Bitmap.Config.ARGB_8888);
        // On a white background any tint lowers the blue channel, and a blue value under 200
        // counts as tinted.
        bitmap.eraseColor(Color.WHITE);
        banner.draw(new Canvas(bitmap));
        StringBuilder row = new StringBuilder();
        for (int x = 0; x < bitmap.getWidth(); x++) {
            row.append(Color.blue(bitmap.getPixel(x, 0)) < 200 ? '#' : '.');
        }
        return row.toString();
    }

    @Test
    public void subscriptsAreNarrowerAndTheHighlightCoversThePattern() {
        FormulaBanner banner = measured("H/2/SO/4/");
        assertEquals(40, banner.getMeasuredHeight());
        assertTrue(banner.getMeasuredWidth() < measured("H2SO4").getMeasuredWidth());
        // The width of the H/2/ prefix marks the column where the SO/4/ part starts.
        int h2 = measured("H/2/").getMeasuredWidth();

        banner.highlightPattern("so4");
        String row = highlightRow(banner);
        // Every column left of that boundary must be untinted and every column after it tinted;
        // the boundary column itself is not checked.
        assertEquals(row.substring(0, h2).replace('#', '.'), row.substring(0, h2));
        assertEquals(row.substring(h2 + 1).replace('.', '#'), row.substring(h2 + 1));

        // A pattern with no match is expected to leave the drawing exactly as before.
        banner.highlightPattern("xyz");
        assertEquals(row, highlightRow(banner));

        // Replacing the text clears the highlight.
        banner.setText("H");
        assertEquals(-1, highlightRow(banner).indexOf('#'));
    }
}
