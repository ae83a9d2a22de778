/*
 * Implements a paged options menu for BaseActivity. Items passed to add are kept in add order in
 * items and also placed into pages of eight slots, which MenuAdapter shows one page at a time by
 * currentPage. Slot entries with negative ids mark empty (-1002), "more" (-1000) and "back"
 * (-1001) cells, so user item ids must be zero or above. Adding places one item into the last
 * page, while removeItem and clear rebuild every page from items. Other Menu calls, and the add
 * overloads taking only a title, throw UnsupportedOperationException.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.appspot.zqt.BaseActivity;
import com.appspot.zqt.zgzq.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActionMenu implements Menu {
	/**
	 * Source of the resources for slot icons and titles, and the target of close().
	 */
	BaseActivity activity = null;
	/**
	 * Every added item in add order; getItem, findItem and size read this list, not the pages.
	 */
	List items = null;
	/**
	 * Each page is a list of exactly eight ActionMenuItem entries: createPage fills them, and
	 * layoutPage only replaces entries without changing a page's size.
	 */
	List pages = null;
	/**
	 * Index of the page the adapter shows; MenuItemClickListener moves it, and MenuCloseTask and
	 * layoutPages reset it to 0.
	 */
	int currentPage = 0;
	
	
	
	public ActionMenu(BaseActivity activity) {
		this.activity = activity;
		this.items = new ArrayList();
		this.pages = new ArrayList();
		this.pages.add(createPage());
	}
	
	// Puts the item into the first empty slot (id -1002) of the page; when the page is full,
	// returns a new page and links both with "more" (-1000) and "back" (-1001) entries.
	private List layoutPage(List page, ActionMenuItem item, int pagePos) {
		List result = null;
		// Page 0 has no back entry, so it is full after eight items; later pages keep slot 7 for
		// back and are full after seven.
		if (pagePos == 0) {
			for (int i = 0; i < page.size(); i++) {
				ActionMenuItem pageItem = (ActionMenuItem)page.get(i);
				if (pageItem.getItemId() == -1002) {
					page.set(i, item);
					return result;
				}
			}
			// Example: with eight items filling page 0, the ninth opens page 1 as [item8, item9,
			// five empty slots, back], and page 0 ends with more in place of item8, so page 0
			// shows seven items.
			result = createPage();
			result.set(result.size() - 1, new ActionMenuItem(this, "back", 
					activity.getResources().getDrawable(R.drawable.back), -1001));
			result.set(0, page.get(page.size() - 1));
			result.set(1, item);
			page.set(page.size() - 1, new ActionMenuItem(this, "more", 
					activity.getResources().getDrawable(R.drawable.more), -1000));
		} else {
			for (int i = 0; i < page.size(); i++) {
				ActionMenuItem pageItem = (ActionMenuItem)page.get(i);
				if (pageItem.getItemId() == -1002) {
					page.set(i, item);
					return result;
				}
			}
			// On a later page the item in slot 6 moves on with the new one, and slots 6 and 7
			// become back and more, leaving six items plus both links.
			result = createPage();
			result.set(result.size() - 1, new ActionMenuItem(this, "back", 
					activity.getResources().getDrawable(R.drawable.back), -1001));
			result.set(0, page.get(page.size() - 2));
			result.set(1, item);
			page.set(page.size() - 1, new ActionMenuItem(this, "more", 
					activity.getResources().getDrawable(R.drawable.more), -1000));
			page.set(page.size() - 2, new ActionMenuItem(this, "back", 
					activity.getResources().getDrawable(R.drawable.back), -1001));
		}
		
		return result;
	}
	
	/**
	 * Builds eight empty slots with id -1002 and the empty icon; getPageSize relies on every page
	 * having this size.
	 */
	private List createPage() {
		List result = new ArrayList();
		for (int i = 0; i < 8; i++) {
			result.add(new ActionMenuItem(this, "", 
    				activity.getResources().getDrawable(R.drawable.empty), -1002));
		}
		return result;
	}
	
	// Lays the remaining items out again from a single empty page, as add does one at a time, and
	// shows the first page, so a removed item leaves no slot behind.
	private void layoutPages() {
		this.pages.clear();
		this.pages.add(createPage());
		// Resetting to page 0 keeps currentPage in range when the rebuild yields fewer pages.
		this.currentPage = 0;
		for (Iterator i = this.items.iterator(); i.hasNext();) {
			List page = layoutPage((List)this.pages.get(this.pages.size() - 1), (ActionMenuItem)i.next(), this.pages.size() - 1);
			if (page != null) {
				this.pages.add(page);
			}
		}
	}
	
	/**
	 * Every page has eight slots, so page 0's size is the slot count the grid shows for any page.
	 */
	int getPageSize() {
		return ((List)this.pages.get(0)).size();
	}

	/**
	 * Position is a slot index from 0 to 7 on the current page, and the entry may be an empty,
	 * more or back marker rather than a user item.
	 */
	ActionMenuItem getPageItem(int position) {
		return (ActionMenuItem)((List)this.pages.get(this.currentPage)).get(position);
	}

	@Override
	public MenuItem add(int titleRes) {
		throw new UnsupportedOperationException();
	}

	@Override
	public MenuItem add(int groupId, int itemId, int order, int titleRes) {
		// Resolves titleRes to a string and delegates, so both overloads share the same id check
		// and layout.
		return add(groupId, itemId, order, this.activity.getResources().getString(titleRes));
	}

	@Override
	public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
		// Negative ids are rejected because -1000, -1001 and -1002 mark link and empty slots, and
		// MenuItemClickListener dispatches on the id.
		if (itemId < 0) {
			throw new IllegalArgumentException();
		}
		// User items start without an icon, and groupId and order are ignored, so items appear in
		// add order.
		ActionMenuItem result = new ActionMenuItem(this, title, null, itemId);
		this.items.add(result);
		// Only the last page can have a free slot; a non-null result is the new page opened by an
		// overflow.
		List page = layoutPage((List)this.pages.get(this.pages.size() - 1), result, this.pages.size() - 1);
		if (page != null) {
			this.pages.add(page);
		}
		return result;
	}

	@Override
	public MenuItem add(CharSequence title) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int addIntentOptions(int groupId, int itemId, int order,
			ComponentName caller, Intent[] specifics, Intent intent, int flags,
			MenuItem[] outSpecificItems) {
		throw new UnsupportedOperationException();
	}

	@Override
	public SubMenu addSubMenu(int titleRes) {
		throw new UnsupportedOperationException();
	}

	@Override
	public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
		throw new UnsupportedOperationException();
	}

	@Override
	public SubMenu addSubMenu(int groupId, int itemId, int order,
			CharSequence title) {
		throw new UnsupportedOperationException();
	}

	@Override
	public SubMenu addSubMenu(CharSequence title) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void clear() {
		// Afterwards a single empty page remains and page 0 is shown.
		this.items.clear();
		layoutPages();
	}

	@Override
	public void close() {
		this.activity.closeOptionsMenu();
	}

	@Override
	public MenuItem findItem(int id) {
		// Returns the first item with that id in add order, or null; marker slots are never
		// matched because they are not in items.
		Iterator i = this.items.iterator();
		while(i.hasNext()) {
			ActionMenuItem item = (ActionMenuItem)i.next();
			if (item.getItemId() == id) {
				return item;
			}
		}
		return null;
	}

	@Override
	public MenuItem getItem(int index) {
		// The index follows add order in items, unlike slot positions, which shift as more and
		// back entries are inserted.
		return (MenuItem)this.items.get(index);
	}

	@Override
	public boolean hasVisibleItems() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isShortcutKey(int keyCode, KeyEvent event) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean performIdentifierAction(int id, int flags) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void removeGroup(int groupId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void removeItem(int id) {
		// Breaking right after the removal ends the iteration, which would otherwise throw
		// ConcurrentModificationException on the modified list; only the first item with the id is
		// removed, and an unknown id changes nothing.
		for (Iterator i = this.items.iterator(); i.hasNext();) {
			ActionMenuItem item = (ActionMenuItem)i.next();
			if (item.getItemId() == id) {
				this.items.remove(item);
				layoutPages();
				break;
			}
		}
	}

	@Override
	public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setGroupEnabled(int group, boolean enabled) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setGroupVisible(int group, boolean visible) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setQwertyMode(boolean isQwerty) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int size() {
		// Counts user items only, not empty or link slots.
		return this.items.size();
	}
}
