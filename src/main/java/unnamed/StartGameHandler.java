/*
 * On a message whose what is 1, starts the Morris activity and finishes Main so it leaves the back
 * stack; other codes are ignored, and every message then reaches Handler's default handling.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.appspot.zqt.zgzq.Main;
import com.appspot.zqt.zgzq.Morris;

public class StartGameHandler extends Handler {
	final Main main;
	
	public StartGameHandler(Main main) {
		this.main = main;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			main.startActivity(new Intent(
	                main.getBaseContext(), Morris.class));
	        main.finish();
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}

	

}
