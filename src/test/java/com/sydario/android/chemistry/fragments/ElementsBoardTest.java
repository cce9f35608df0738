/*
 * Drives the elements screen with synthetic pad touches. It checks that the popup, the active
 * element and the colour panel follow the finger, and that the chosen element and panel colour
 * survive re-creation of the activity.
 */
package com.sydario.android.chemistry.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.sydario.android.chemboard.ElementsActivity;
import com.sydario.android.chemistry.ElementsPad;
import com.sydario.android.chemistry.PadTouch;
import com.sydario.android.chemistry.R;
import com.sydario.android.chemistry.data.ElementsData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ElementsBoardTest {

    private static ElementsBoardFragment board(ElementsActivity activity) {
        return (ElementsBoardFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static int panelColor(ElementsActivity activity) {
        return ((ColorDrawable) activity.findViewById(R.id.elementPanel).getBackground()).getColor();
    }

    /**
     * Returns a popup cell's text only while it is visible, and null while it is hidden.
     */
    private static String cloud(View popup, int id) {
        TextView cell = popup.findViewById(id);
        return cell.getVisibility() == View.VISIBLE ? cell.getText().toString() : null;
    }

    @Test
    public void draggingOverTheTableMovesThePopupAndThePanelWhichSurvivesRecreation() {
        ActivityController<ElementsActivity> controller = Robolectric.buildActivity(ElementsActivity.class).setup();
        ElementsActivity activity = controller.get();
        ElementsPad pad = activity.findViewById(R.id.elements_pad);
        View popup = activity.findViewById(R.id.popup_hint);
        // The screen starts on hydrogen, a nonmetal, so the panel shows the nonmetal colour.
        assertEquals(1, board(activity).activeElement.getNumber());
        assertEquals(pad.elementGroupColors[ElementsData.NONMETAL], panelColor(activity));

        PadTouch touch = new PadTouch(pad);
        // Entering Na and sliding to Mg at row 2, column 1 puts Mg in the centre of the popup's 3
        // × 3 grid, with its table neighbours around it.
        touch.down("Na");
        touch.move("Mg");
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertEquals("Mg", cloud(popup, R.id.cloud_11));
        assertEquals("Li", cloud(popup, R.id.cloud_00));
        assertEquals("Be", cloud(popup, R.id.cloud_01));
        // Above-right of Mg is the '1' key and to its right the '.' key; neither alphabet is in
        // this screen's mask, so both clouds stay hidden.
        assertNull(cloud(popup, R.id.cloud_02));
        assertNull(cloud(popup, R.id.cloud_12));
        assertEquals("Sc", cloud(popup, R.id.cloud_22));
        assertEquals("Ca", cloud(popup, R.id.cloud_21));
        assertEquals("K", cloud(popup, R.id.cloud_20));
        assertEquals("Na", cloud(popup, R.id.cloud_10));
        assertEquals("Mg", board(activity).activeElement.getSymbol());
        int alkalineEarth = pad.elementGroupColors[ElementsData.ALKALINE_EARTH_METAL];
        assertEquals(alkalineEarth, panelColor(activity));
        // The screen background gets a tint that differs from the panel's exact group colour.
        int tint = ((ColorDrawable) activity.findViewById(R.id.screen_layout).getBackground()).getColor();
        assertNotEquals(alkalineEarth, tint);

        // Lifting the finger hides the popup but leaves Mg as the active element.
        touch.up("Mg");
        assertEquals(View.GONE, popup.getVisibility());

        // After re-creation the new board still reports Mg and the same panel colour.
        controller.recreate();
        assertEquals("Mg", board(controller.get()).activeElement.getSymbol());
        assertEquals(alkalineEarth, panelColor(controller.get()));
    }
}
