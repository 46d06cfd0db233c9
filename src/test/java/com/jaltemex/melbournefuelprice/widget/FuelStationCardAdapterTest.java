/*
 * Checks that FuelStationCardAdapter shows a selection through each card's highlight layer when
 * the row is bound, and clears the selection once its data changes.
 */
package com.jaltemex.melbournefuelprice.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import com.jaltemex.melbournefuelprice.R;
import com.jaltemex.melbournefuelprice.TestHost;
import com.jaltemex.melbournefuelprice.model.FuelStation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FuelStationCardAdapterTest {

    @Test
    public void selectionShowsOnBindAndADataChangeDropsIt() {
        List<FuelStation> stations = new ArrayList<>();
        for (String id : new String[]{"1", "2"}) {
            // Name, brand and address are null, so binding must cope with missing fields.
            stations.add(TestHost.station(id, null, null, null, "Carlton", "3053"));
        }
        FuelStationCardAdapter adapter = new FuelStationCardAdapter(TestHost.app(), stations);
        FrameLayout parent = new FrameLayout(TestHost.app());
        // Selects position 1 before any view exists. The highlight appears only when that row is
        // bound, and row 0 stays hidden.
        adapter.setItemSelected(null, 1, true);
        assertEquals(View.VISIBLE, adapter.getView(1, null, parent).findViewById(R.id.highlight_layer).getVisibility());
        assertEquals(View.GONE, adapter.getView(0, null, parent).findViewById(R.id.highlight_layer).getVisibility());

        // After a removal, the former row 1 sits at position 0 without a highlight. The selection
        // is dropped rather than following the item.
        adapter.remove(stations.get(0));
        assertEquals(View.GONE, adapter.getView(0, null, parent).findViewById(R.id.highlight_layer).getVisibility());
    }
}
