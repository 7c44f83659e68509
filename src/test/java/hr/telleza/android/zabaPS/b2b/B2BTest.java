package hr.telleza.android.zabaPS.b2b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;

import hr.telleza.android.testsupport.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class B2BTest {
	/** Row 4 runs getPopisKlijenata and lists the subject's type-0 clients valid on the server date, by name. */
	@Test
	public void row4ListsTheSubjectsClients() throws Exception {
		Screens.activate("1A2B3C4DQW7ER9TZ", "1357");
		Activity menu = Screens.login("1357");
		B2BActivity b2b = (B2BActivity) Screens.click(menu, 2131230783, 4);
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
		Activity menu = Screens.login("1357");
		ListView list = menu.findViewById(2131230783);
		shadowOf(menu).clearNextStartedActivities();
		list.performItemClick(list.getAdapter().getView(5, null, list), 5, 5);
		assertNull(shadowOf(menu).getNextStartedActivity());
	}
}
