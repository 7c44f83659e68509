package hr.telleza.android.zabaPS.b2b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import hr.telleza.android.tasks.TaskExecutor;
import hr.telleza.android.testsupport.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class B2BTest {
	/** Clicks a main menu row as the user does and returns what the menu started (null if nothing). */
	private static Intent click(Activity menu, int row) {
		ListView list = menu.findViewById(2131230783);
		shadowOf(menu).clearNextStartedActivities();
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		return shadowOf(menu).getNextStartedActivity();
	}

	/** Row 4 runs getPopisKlijenata and lists the subject's type-0 clients valid on the server date, by name. */
	@Test
	public void row4ListsTheSubjectsClients() throws Exception {
		Screens.activate("1A2B3C4DQW7ER9TZ", "1357");
		Activity menu = Screens.login("1357");
		TaskExecutor executor = Robolectric.buildActivity(TaskExecutor.class, click(menu, 4)).setup().get();
		long end = System.currentTimeMillis() + 60000;
		while (!executor.isFinishing() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		B2BActivity b2b = Robolectric.buildActivity(B2BActivity.class,
				shadowOf(executor).getNextStartedActivity()).setup().get();
		assertEquals(((ListView) menu.findViewById(2131230783)).getAdapter().getItem(4), b2b.getTitle().toString());
		ListAdapter rows = ((ListView) b2b.findViewById(2131230783)).getAdapter();
		assertEquals(2, rows.getCount());
		assertEquals("Babić obrt", rows.getItem(0));
		assertEquals("Kovač d.o.o.", rows.getItem(1));
	}

	/** Horvat d.o.o. has b2bType1Right 0 in its login reply, so row 5 starts nothing. */
	@Test
	public void row5IsClosedWithoutTheRight() throws Exception {
		Screens.activate("1A2B3C4DQW7ER9TZ", "1357");
		assertNull(click(Screens.login("1357"), 5));
	}
}
