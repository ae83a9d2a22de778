/*
 * Holds one entry of ActionMenu: its title, icon, id, enabled flag and click listener. The setters
 * return this item so calls can chain. ActionMenu builds both user items and its empty, more and
 * back slot markers with this class, and they differ only by id. Setters taking a resource id look
 * the string or drawable up through the owning menu's activity. Apart from the title, icon and id
 * getters and these setters, the MenuItem methods throw UnsupportedOperationException.
 */
package unnamed;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

public class ActionMenuItem implements MenuItem {
	private CharSequence title = null;
	/**
	 * Null for user items until setIcon is called, because ActionMenu.add passes none; MenuAdapter
	 * hands it straight to ImageView.setImageDrawable.
	 */
	private Drawable icon = null;
	/**
	 * Zero or above for items made by ActionMenu.add; -1000, -1001 and -1002 for the more, back
	 * and empty slots.
	 */
	private int itemId = -1;
	/**
	 * Owner, used to reach the activity's resources in setIcon(int) and setTitle(int).
	 */
	private ActionMenu menu = null;
	private boolean enabled = true;
	/**
	 * Package-private, so classes in this package can reach the listener set through
	 * setOnMenuItemClickListener.
	 */
	OnMenuItemClickListener clickListener = null;
	
	/**
	 * Package-private, so only classes in this package can create items; no argument is checked.
	 */
	ActionMenuItem(ActionMenu menu, CharSequence title, Drawable icon, int itemId) {
		this.menu = menu;
		this.title = title;
		this.icon = icon;
		this.itemId = itemId;
	}

	@Override
	public char getAlphabeticShortcut() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getGroupId() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Drawable getIcon() {
		return icon;
	}

	@Override
	public Intent getIntent() {
		throw new UnsupportedOperationException();
	}

	/**
	 * MenuAdapter.getItemId returns this value, and MenuItemClickListener switches on it to tell
	 * link and empty slots apart from user items.
	 */
	@Override
	public int getItemId() {
		return itemId;
	}

	@Override
	public ContextMenu.ContextMenuInfo getMenuInfo() {
		throw new UnsupportedOperationException();
	}

	@Override
	public char getNumericShortcut() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getOrder() {
		throw new UnsupportedOperationException();
	}

	@Override
	public SubMenu getSubMenu() {
		throw new UnsupportedOperationException();
	}

	@Override
	public CharSequence getTitle() {
		return title;
	}

	@Override
	public CharSequence getTitleCondensed() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean hasSubMenu() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isCheckable() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isChecked() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isEnabled() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isVisible() {
		throw new UnsupportedOperationException();
	}

	@Override
	public MenuItem setAlphabeticShortcut(char alphaChar) {
		throw new UnsupportedOperationException();
	}

	@Override
	public MenuItem setCheckable(boolean checkable) {
		throw new UnsupportedOperationException();
	}

	@Override
	public MenuItem setChecked(boolean checked) {
		throw new UnsupportedOperationException();
	}

	@Override
	public MenuItem setEnabled(boolean enabled) {
		// Records the flag and returns this item for chaining.
		this.enabled = enabled;
		return this;
	}

	@Override
	public MenuItem setIcon(int iconRes) {
		// Resolves iconRes through the owning menu's activity resources at call time and replaces
		// any earlier icon.
		this.icon = this.menu.activity.getResources().getDrawable(iconRes);
		return this;
	}

	@Override
	public MenuItem setIcon(Drawable icon) {
		this.icon = icon;
		return this;
	}

	@Override
	public MenuItem setIntent(Intent intent) {
		throw new UnsupportedOperationException();
	}

	@Override
	public MenuItem setNumericShortcut(char numericChar) {
		throw new UnsupportedOperationException();
	}

	@Override
	public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
		// Replaces any earlier listener; passing null clears it.
		this.clickListener = menuItemClickListener;
		return this;
	}

	@Override
	public MenuItem setShortcut(char numericChar, char alphaChar) {
		throw new UnsupportedOperationException();
	}

	@Override
	public MenuItem setTitle(int title) {
		// Resolves the resource id to a string through the menu's activity; the item keeps the
		// string, not the id.
		this.title = this.menu.activity.getResources().getString(title);
		return this;
	}

	@Override
	public MenuItem setTitle(CharSequence title) {
		// Keeps the given text as it is; MenuAdapter reads it through getTitle when it builds the
		// row.
		this.title = title;
		return this;
	}

	@Override
	public MenuItem setTitleCondensed(CharSequence title) {
		throw new UnsupportedOperationException();
	}

	@Override
	public MenuItem setVisible(boolean visible) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setShowAsAction(int actionEnum) {
		throw new UnsupportedOperationException();
	}

	@Override
	public MenuItem setShowAsActionFlags(int actionEnum) {
		throw new UnsupportedOperationException();
	}

	@Override
	public MenuItem setActionView(View view) {
		throw new UnsupportedOperationException();
	}

	@Override
	public MenuItem setActionView(int resId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public View getActionView() {
		throw new UnsupportedOperationException();
	}

	@Override
	public MenuItem setActionProvider(ActionProvider actionProvider) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ActionProvider getActionProvider() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean expandActionView() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean collapseActionView() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isActionViewExpanded() {
		throw new UnsupportedOperationException();
	}

	@Override
	public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
		throw new UnsupportedOperationException();
	}
}
