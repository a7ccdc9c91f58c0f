/*
 * Checks that PatternAdapter ignores a tap that arrives after setItems and before the list has
 * laid itself out again. Both listener callbacks add their position to one list. This lets the
 * final assert count every callback that fired across both taps.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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

import java.util.ArrayList;
import java.util.List;

import app.model.PatternItem;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PatternAdapterTest {

    @Test
    public void cellTappedWhileTheListChangesIsIgnored() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArrayList<PatternItem> items = new ArrayList<>();
        items.add(new PatternItem());
        items.add(new PatternItem());
        final List<Integer> chosen = new ArrayList<>();
        PatternAdapter adapter = new PatternAdapter(activity, items, new PatternAdapter.PatternListener() {
            @Override
            public void onPatternSelected(int position) {
                chosen.add(position);
            }

            @Override
            public void onPatternChosen(PatternItem item, int position) {
                chosen.add(position);
            }
        }, Color.BLACK, Color.WHITE, true, true, android.R.layout.simple_list_item_1) {
            @Override
            public void onBindViewHolder(PatternViewHolder holder, int position) {
                // the cells carry no picture here, only the tap
            }
        };
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        // the list is replaced and a cell is tapped before it is laid out again
        adapter.setItems(new ArrayList<>(items));
        // This tap comes before the relayout and is expected to report nothing.
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(1).performClick();

        // Exactly one entry is expected, so the later tap must fire only one of the two callbacks,
        // with position 1.
        assertEquals(List.of(1), chosen);
    }
}
