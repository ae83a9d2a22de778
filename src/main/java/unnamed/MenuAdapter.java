/*
 * Feeds the current page of the activity's ActionMenu to a list view, one slot per position, and
 * fills inflated custom_menu_item rows with each slot's title and icon. When the activity has no
 * menu, the adapter reports no rows.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.appspot.zqt.BaseActivity;
import com.appspot.zqt.zgzq.R;

public class MenuAdapter extends BaseAdapter {
	final BaseActivity activity;
	
	public MenuAdapter(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.actionMenu == null ? 0 : activity.actionMenu.getPageSize();
	}

	@Override
	public Object getItem(int position) {
		return activity.actionMenu == null ? null :  activity.actionMenu.getPageItem(position);
	}

	@Override
	public long getItemId(int position) {
		// The long id is the slot's item id, so the click listener's id argument can tell more,
		// back and empty slots apart from user items.
		return ((ActionMenuItem)getItem(position)).getItemId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result;
		// Reuses a recycled row when one is given; a null item is answered with a blank View
		// instead of a filled row.
		if (convertView == null) {
			result = activity.inflater.inflate(R.layout.custom_menu_item, null);
		} else {
			result = convertView;
		}
		ActionMenuItem menuItem = (ActionMenuItem)getItem(position);
		if (menuItem == null) {
			result = new View(activity);
		} else {
			TextView itemTitle = result.findViewById(R.id.label);
			itemTitle.setText(menuItem.getTitle());
			ImageView itemIcon = result.findViewById(R.id.icon);
			itemIcon.setImageDrawable(menuItem.getIcon());
		}
		return result;
	}

}
