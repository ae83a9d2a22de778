/*
 * Answers a dialog button click with no action of its own, whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.appspot.zqt.zgzq.Morris;

public class DialogDismissListener implements DialogInterface.OnClickListener {
	final Morris morris;

	public DialogDismissListener(Morris morris) {
		this.morris = morris;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
