/*
 * Checks that the tips adapter shows each entry's text before its first ### marker, reuses a
 * passed-in row view, alternates bar backgrounds by row, and pads page numbers to two digits.
 */
package com.lannotor.islam.dukh.bemariyokaelaj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TipsAdapterTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private static void assertRow(View row, String text, int background) {
		assertEquals(text, ((TextView) row.findViewById(R.id.pageTxt)).getText().toString());
		// Compares the resource id the background was created from, so each bar drawable is told
		// apart exactly.
		assertEquals(background, shadowOf(row.findViewById(R.id.mainLayout).getBackground()).getCreatedFromResId());
	}

	@Test
	public void rowsShowTextBeforeMarkerOnAlternatingBars() {
		// Carriage returns are dropped from shown text, e.g. "Second\r\ntip" displays as
		// "Second\ntip", and everything from the first ### on is cut.
		TipsAdapter adapter = new TipsAdapter(context, Arrays.asList("First tip\r###1", "Second\r\ntip###2###3"));
		FrameLayout parent = new FrameLayout(context);
		assertEquals(2, adapter.getCount());

		View row = adapter.getView(0, null, parent);
		assertRow(row, "First tip", R.drawable.table_bar2);
		// Passing row 0 back as convertView must return that same view, refilled for row 1 with
		// the other bar.
		assertSame(row, adapter.getView(1, row, parent));
		assertRow(row, "Second\ntip", R.drawable.table_bar3);

		// Numbers below 10 gain a leading zero; 12 keeps its two digits.
		assertEquals("07", adapter.getPageNO(7));
		assertEquals("12", adapter.getPageNO(12));
	}
}
