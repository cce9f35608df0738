/*
 * Builds each activity through its full start-up, draws its decor view into an ARGB bitmap of the
 * same size and compresses that to a PNG at full quality.
 */
package com.sydario.android.chemboard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts each launcher activity in Robolectric and writes a PNG of its window under target/.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void elements() throws IOException {
        screenshot(ElementsActivity.class, "target/elements.png");
    }

    @Test
    public void formulaEditor() throws IOException {
        screenshot(FormulaEditorActivity.class, "target/formula-editor.png");
    }

    /**
     * setup() must have laid the window out, because its width and height size the bitmap; NATIVE
     * graphics mode makes the draw produce real pixels.
     */
    static void screenshot(Class<? extends Activity> activityClass, String path) throws IOException {
        View window = Robolectric.buildActivity(activityClass).setup().get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // try-with-resources closes the file even when compress throws; the target directory must
        // already exist, or opening the stream fails.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
