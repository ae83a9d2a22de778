/*
 * Closes the menu on a menu or back key press if it is open, and consumes both keys on key down
 * either way; key up and all other keys pass through.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.appspot.zqt.BaseActivity;

public class MenuKeyListener implements View.OnKeyListener {
	final BaseActivity activity;
	
	public MenuKeyListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean result = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch(keyCode) {
			case KeyEvent.KEYCODE_MENU:
			case KeyEvent.KEYCODE_BACK:
				if (activity.menuOpen) {
					activity.closeOptionsMenu();
				}
				result = true;
				break;
			}
		}
		return result;
	}

}
