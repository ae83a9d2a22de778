/*
 * Handles taps on menu slots by the slot's item id: the paging links move currentPage, empty slots
 * do nothing, and user items go to onOptionsItemSelected before the menu closes.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.appspot.zqt.BaseActivity;

public class MenuItemClickListener implements AdapterView.OnItemClickListener {
	final BaseActivity activity;
	
	public MenuItemClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		switch((int)id) {
		case -1000:
			activity.actionMenu.currentPage++;
			// Invalidating makes the list re-read the adapter, which now serves the new page.
			activity.menuAdapter.notifyDataSetInvalidated();
			break;
		case -1001:
			activity.actionMenu.currentPage--;
			activity.menuAdapter.notifyDataSetInvalidated();
			break;
		case -1002:
			break;
		default:
			activity.onOptionsItemSelected((ActionMenuItem)activity.menuList.getItemAtPosition(position));
			activity.closeOptionsMenu();
			break;
		}
	}
}
