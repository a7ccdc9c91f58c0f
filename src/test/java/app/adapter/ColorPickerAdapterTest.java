/*
 * Checks how ColorPickerAdapter reports a swatch tap and a colour-picker result, and how it moves
 * its selection. The adapter is attached to a horizontal list in a real activity, and both
 * listener callbacks append to one list. The asserts can therefore check the order and arguments
 * of the calls.
 */
package app.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import luxury.art.effect.snapchat.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ColorPickerAdapterTest {

    @Test
    public void swatchTapReportsNewAndOldIndexAndPickerReportsItsColour() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        // Entry 0 holds the picker button. The other entries are plain swatches.
        ColorPickerAdapter adapter = new ColorPickerAdapter(activity, list, new int[]{0, Color.RED, Color.GREEN});
        // onColorChanged adds two values and onColorSelected adds one, so each recorded array
        // shows which callback fired.
        final List<int[]> calls = new ArrayList<>();
        adapter.setListener(new ColorPickerAdapter.ColorSelectionListener() {
            @Override
            public void onColorSelected(int color) {
                calls.add(new int[]{color});
            }

            @Override
            public void onColorChanged(int itemPosition, int previousIndex) {
                calls.add(new int[]{itemPosition, previousIndex});
            }
        });
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Idling the main looper lays the list out, so findViewHolderForAdapterPosition finds the
        // holders.
        shadowOf(Looper.getMainLooper()).idle();

        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.containerColor).performClick();
        assertEquals(2, adapter.selectedIndex);

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnPickerColor).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The tap at position 2 reported (2, 1), so the selection was on 1 before it.
        assertArrayEquals(new int[]{2, 1}, calls.get(0));
        // After the picker's positive button, the test expects white to be reported and the
        // selection to move to the picker entry.
        assertArrayEquals(new int[]{Color.WHITE}, calls.get(1));
        assertEquals(0, adapter.selectedIndex);
    }
}
