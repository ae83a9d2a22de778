/*
 * Closes the custom menu: tells the activity the menu has closed, removes the menu view, clears
 * menuOpen and resets to page 0 for the next opening.
 */
package unnamed;

import com.appspot.zqt.BaseActivity;

public class MenuCloseTask implements Runnable {
	final BaseActivity activity;

	public MenuCloseTask(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.onOptionsMenuClosed(activity.actionMenu);
		activity.container.removeView(activity.menuView);
		activity.menuOpen = false;
		activity.actionMenu.currentPage = 0;
	}
}
