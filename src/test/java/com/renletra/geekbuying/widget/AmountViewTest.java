/*
 * Builds an AmountView inside a real activity with a maximum of 5 and checks how it clamps values.
 * Values set from code are held between 1 and the maximum, and the plus and minus buttons are
 * disabled at the bounds. A quantity typed into the edit dialog above the maximum is cut to it and
 * reported to the max listener.
 */
package com.renletra.geekbuying.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.renletra.geekbuying.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AmountViewTest {
    private AmountView amountView;

    @Before
    public void setUp() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        amountView = new AmountView(activity);
        activity.setContentView(amountView);
        // Set before every test, so both tests clamp against 5.
        amountView.setMaxValue(5);
    }

    @Test
    public void valuesAreClampedToTheBoundsAndTheButtonsFollow() {
        // 9 is above the maximum, so it becomes 5 and the increase button turns off.
        amountView.setCurrentValue(9);
        assertEquals(5, amountView.getCurrentValue());
        assertFalse(amountView.findViewById(R.id.increase_btn).isEnabled());

        // 0 is below the minimum of 1. The reduce button turns off and increase turns back on.
        amountView.setCurrentValue(0);
        assertEquals(1, amountView.getCurrentValue());
        assertFalse(amountView.findViewById(R.id.reduce_btn).isEnabled());
        assertTrue(amountView.findViewById(R.id.increase_btn).isEnabled());
    }

    @Test
    public void typedQuantityOverTheMaximumBecomesTheMaximum() {
        boolean[] told = new boolean[1];
        amountView.setMaxNumListener(() -> told[0] = true);
        // Clicking the amount field opens a dialog, and its input is the first child of the
        // dialog's content frame.
        amountView.findViewById(R.id.amount_et).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = (EditText) ((ViewGroup) dialog.findViewById(R.id.fl_dialog_content)).getChildAt(0);
        input.setText("99");
        // Confirming 99 sets the value to the maximum of 5, calls the max listener and dismisses
        // the dialog.
        dialog.findViewById(R.id.btn_dialog_positive).performClick();

        assertEquals(5, amountView.getCurrentValue());
        assertTrue(told[0]);
        assertFalse(dialog.isShowing());
    }
}
