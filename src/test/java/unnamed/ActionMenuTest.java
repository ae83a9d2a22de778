/*
 * Tests BaseActivity's paged menu through Morris and ActionMenu's page layout. Pages are lists of
 * eight items. Ids -1000, -1001 and -1002 are the "more", "back" and empty slots. The menu opens
 * on the Menu key or button and closes after an item runs or Back is pressed. Closing also returns
 * the menu to its first page.
 */
package unnamed;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.appspot.zqt.zgzq.Morris;
import com.appspot.zqt.zgzq.R;
import com.appspot.zqt.zgzq.ReadmeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The paged menu of BaseActivity, as Morris shows it, and the layout rules of ActionMenu. */
@RunWith(RobolectricTestRunner.class)
public class ActionMenuTest {
	private Morris morris;

	@Before
	public void setUp() {
		morris = Robolectric.buildActivity(Morris.class).setup().get();
	}

	/**
	 * Idling is needed because closing is posted to the view as MenuCloseTask, so it only happens
	 * once the looper runs.
	 */
	private void key(int keyCode) {
		morris.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The click needs no child view; the id passed comes from the adapter for the current page.
	 */
	private void click(int position) {
		morris.menuList.performItemClick(null, position, morris.menuAdapter.getItemId(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * pages is a raw list of raw lists, hence the casts to ActionMenuItem.
	 */
	private static int[] ids(ActionMenu menu, int page) {
		List items = (List) menu.pages.get(page);
		int[] result = new int[items.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ((ActionMenuItem) items.get(i)).getItemId();
		}
		return result;
	}

	@Test
	public void menuKeyAndButtonOpenTheMenuAnItemRunsAndBackCloses() {
		key(KeyEvent.KEYCODE_MENU);
		assertTrue(morris.menuOpen);
		GridView grid = (GridView) morris.menuView;
		assertSame(morris.container, grid.getParent());
		// Five items, then three empty slots with blank labels fill the first page of eight.
		String[] titles = {"One player", "Two players", "Computer game", "Rules", "Exit", "", "", ""};
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], ((TextView) grid.getChildAt(i).findViewById(R.id.label)).getText().toString());
		}

		// Running "Rules" starts ReadmeActivity, closes the menu and detaches the grid from the
		// content container.
		click(3);
		assertEquals(ReadmeActivity.class.getName(),
				shadowOf(morris).getNextStartedActivity().getComponent().getClassName());
		assertFalse(morris.menuOpen);
		assertNull(grid.getParent());

		morris.findViewById(R.id.menu).performClick();
		assertTrue(morris.menuOpen);
		// Back closes the open menu without finishing the activity.
		key(KeyEvent.KEYCODE_BACK);
		assertFalse(morris.menuOpen);
		assertFalse(morris.isFinishing());
	}

	@Test
	public void ninthItemGoesBehindMoreAndClosingReturnsToTheFirstPage() {
		key(KeyEvent.KEYCODE_MENU);
		// Items added while the menu is open join the pages. With nine items, page 0 keeps seven
		// items and "more"; page 1 holds 7 and 8, five empty slots and "back".
		for (int id = 5; id < 9; id++) {
			morris.actionMenu.add(0, id, 0, "item " + id);
		}
		assertArrayEquals(new int[] {0, 1, 2, 3, 4, 5, 6, -1000}, ids(morris.actionMenu, 0));
		assertArrayEquals(new int[] {7, 8, -1002, -1002, -1002, -1002, -1002, -1001}, ids(morris.actionMenu, 1));

		// Slot 7 is "more", so the adapter turns to page 1 and slot 0 is now id 7; slot 7 there is
		// "back", which returns to id 0.
		click(7);
		assertEquals(7, morris.menuAdapter.getItemId(0));
		click(7);
		assertEquals(0, morris.menuAdapter.getItemId(0));
		// The third click shows page 1 again; closing with the Menu key sets currentPage back to
		// 0.
		click(7);
		key(KeyEvent.KEYCODE_MENU);
		assertFalse(morris.menuOpen);
		assertEquals(0, morris.actionMenu.currentPage);
	}

	@Test
	public void pagesItemsAndIds() {
		// A standalone menu, not attached to the activity's grid.
		ActionMenu menu = new ActionMenu(morris);
		for (int id = 0; id < 8; id++) {
			menu.add(0, id, 0, "item");
		}
		// Eight items fit one page, so no "more" slot is needed.
		assertEquals(1, menu.pages.size());
		assertArrayEquals(new int[] {0, 1, 2, 3, 4, 5, 6, 7}, ids(menu, 0));
		// a later page that fills up keeps six items, then "back" and "more"
		for (int id = 8; id < 15; id++) {
			menu.add(0, id, 0, "item");
		}
		assertArrayEquals(new int[] {7, 8, 9, 10, 11, 12, -1001, -1000}, ids(menu, 1));
		assertArrayEquals(new int[] {13, 14, -1002, -1002, -1002, -1002, -1002, -1001}, ids(menu, 2));

		try {
			// A negative id is rejected with IllegalArgumentException, which keeps negative ids
			// for the menu's own slots.
			menu.add(0, -1, 0, "item");
			fail();
		} catch (IllegalArgumentException expected) {
		}

		// Duplicate ids are allowed: findItem returns the first, and removeItem(3) removes that
		// one, so the second is found next. The size stays at 15 (fifteen added, one more added,
		// one removed).
		menu.add(0, 3, 0, "second three");
		assertEquals("item", menu.findItem(3).getTitle());
		menu.removeItem(3);
		assertEquals("second three", menu.findItem(3).getTitle());
		assertEquals(15, menu.size());
		// the removed item leaves its slot, and the items behind it move up
		assertArrayEquals(new int[] {0, 1, 2, 4, 5, 6, 7, -1000}, ids(menu, 0));

		// clear() drops every page and resets currentPage, so one new item gives a single page
		// with seven empty slots.
		menu.currentPage = 1;
		menu.clear();
		menu.add(0, 20, 0, "item");
		assertEquals(1, menu.pages.size());
		assertEquals(0, menu.currentPage);
		assertArrayEquals(new int[] {20, -1002, -1002, -1002, -1002, -1002, -1002, -1002}, ids(menu, 0));
	}
}
