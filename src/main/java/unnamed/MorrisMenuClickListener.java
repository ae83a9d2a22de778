/*
 * Turns a click into a menu key press on Morris by calling onKeyDown with KEYCODE_MENU and a null
 * event.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.appspot.zqt.zgzq.Morris;

public class MorrisMenuClickListener implements View.OnClickListener {
	final Morris morris;
	
	public MorrisMenuClickListener(Morris morris) {
		this.morris = morris;
	}

	@Override
	public void onClick(View v) {
		morris.onKeyDown(KeyEvent.KEYCODE_MENU, null);
		
	}

}
