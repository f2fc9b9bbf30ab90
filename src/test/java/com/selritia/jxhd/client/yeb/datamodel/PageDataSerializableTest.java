/*
 * Checks that PageDataSerializable, which holds some rows of a paged list, fetches the missing
 * pages from the screen given to setActivity when a row it lacks is asked for. The Rows screen
 * from ListViewHelperTest serves as the page source.
 */
package com.selritia.jxhd.client.yeb.datamodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selritia.jxhd.client.yeb.AppRunner;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelperTest.Rows;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppRunner.class)
public class PageDataSerializableTest {

	@Test
	public void aDetailPastTheLoadedRowsLoadsTheNextPagesFromItsScreen() {
		Rows screen = Robolectric.buildActivity(Rows.class).setup().get();
		PageDataSerializable data = new PageDataSerializable();
		// Preloads page 1 (rows 0 to 9), which puts 1 into asked before the detail makes its own
		// requests.
		data.list.addAll(screen.getPageData(10, 1).getList());
		data.recordCount = 25;
		data.setActivity(screen);

		screen.broken = true;
		assertNull(data.get(15));
		assertTrue(data.isLoadMoreError);
		assertEquals(10, data.list.size());

		screen.broken = false;
		// Row 22 lies in page 3, so the retry asks for page 2 again and then page 3, which gives
		// asked 1, 2, 2, 3.
		assertEquals("row 22", data.get(22));
		assertFalse(data.isLoadMoreError);
		assertEquals(Arrays.asList(1, 2, 2, 3), screen.asked);
	}

	@Test
	public void aDetailPastTheLastRowLoadsNoPageTwice() {
		Rows screen = Robolectric.buildActivity(Rows.class).setup().get();
		screen.total = 24;
		PageDataSerializable data = new PageDataSerializable();
		data.recordCount = 25;
		data.setActivity(screen);

		// The screen serves 24 rows although recordCount claims 25, so index 24 is never filled:
		// get returns null once every served row is loaded.
		assertNull(data.get(24));
		assertEquals(24, data.list.size());
	}
}
