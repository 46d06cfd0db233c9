/*
 * Inflates the home layout and gives CuteDrawerLayout two main actions, one secondary action and a
 * click listener. It then reads the drawer list's adapter to check row counts, which rows hold no
 * item, and which clicks reach the listener. It does this first after setupContent, then after two
 * updateContent calls.
 */
package com.meldevio.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.TextView;

import com.meldevio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CuteDrawerLayoutTest {

    private static CuteDrawerLayout.CuteDrawerAction action(String text, int type) {
        // Uses text as both the display text and the action text, so the listener records the same
        // word that is shown.
        return new CuteDrawerLayout.CuteDrawerAction(text, 0, 0, 0, 1, type, text);
    }

    @Test
    public void headerRowsComeFirstAndCallNoListener() {
        CuteDrawerLayout drawer = (CuteDrawerLayout) LayoutInflater.from(
                Robolectric.setupActivity(android.app.Activity.class)).inflate(
                com.jaltemex.melbournefuelprice.R.layout.home_activity, null);
        final List<String> clicked = new ArrayList<>();
        drawer.setupContent(Arrays.asList(action("A", 0), action("B", 0)),
                Collections.singletonList(action("S", 1)),
                action -> clicked.add(action.getActionText()), true);
        ListView list = (ListView) drawer.findViewById(R.id.cute_drawer_list);

        // Three actions give six rows: two empty rows, A, B, an empty row, then S.
        assertEquals(6, list.getAdapter().getCount());
        assertNull(list.getAdapter().getItem(0));
        assertNull(list.getAdapter().getItem(1));
        assertEquals("B", ((TextView) list.getAdapter().getView(3, null, list)).getText().toString());
        assertNull(list.getAdapter().getItem(4));
        // Clicks on empty rows reach no listener; only the click on S is recorded.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 0);
        list.performItemClick(null, 5, 5);
        assertEquals("[S]", clicked.toString());

        // An empty main list drops both A and B and the separating empty row. A null secondary
        // list keeps S, leaving three rows.
        drawer.updateContent(Collections.<CuteDrawerLayout.CuteDrawerAction>emptyList(), null);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("S", ((TextView) list.getAdapter().getView(2, null, list)).getText().toString());

        // An empty secondary list replaces S, so A follows the two empty rows in row 2.
        drawer.updateContent(Collections.singletonList(action("A", 0)),
                Collections.<CuteDrawerLayout.CuteDrawerAction>emptyList());
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("A", ((CuteDrawerLayout.CuteDrawerAction) list.getAdapter().getItem(2)).getActionText());
    }
}
