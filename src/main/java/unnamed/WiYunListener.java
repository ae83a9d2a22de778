/*
 * Receives WiGame client callbacks on behalf of Main. Save start and progress are logged under the
 * WiYun tag, and a login failure or the player's own portrait updates Main's account label. Of the
 * other callbacks, loadGame deletes a file and the rest do nothing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.appspot.zqt.zgzq.Main;
import com.wiyun.game.WiGame;
import com.wiyun.game.WiGameClient;
import com.wiyun.game.model.ChallengeRequest;

import java.io.File;

public class WiYunListener extends WiGameClient {
	final Main main;
	
	public WiYunListener(Main main) {
		this.main = main;
	}

	@Override
	public void wyGameSaveFailed(String savingKey) {
	}

	@Override
	public void wyGameSaveProgress(String savingKey, int uploadedBytes) {
		Log.d("WiYun", "game saving progress, uploaded size: " + uploadedBytes);
	}

	@Override
	public void wyGameSaveStart(String savingKey, int totalBytes) {
		Log.d("WiYun", "game saving start, total size: " + totalBytes);
	}

	@Override
	public void wyGameSaved(String savingKey) {
	}

	@Override
	public void wyLoadGame(String savingKey) {
		// Deletes the file whose path is the saving key; a missing file raises no error, because
		// File.delete just returns false.
		new File(savingKey).delete();
	}

	@Override
	public void wyLogInFailed() {
		Main.getAccountLabel(main).setText("Login Failed");
	}

	@Override
	public void wyLoggedIn(String userId) {
	}

	@Override
	public void wyPlayChallenge(ChallengeRequest req) {
	}

	@Override
	public void wyPortraitGot(String userId) {
		// Portrait callbacks for other users are ignored; the current player's bitmap is shown at
		// the left of the label.
		if (WiGame.getMyId().equals(userId)) {
			Bitmap bitmap = WiGame.getMyPortrait();
			BitmapDrawable drawable = new BitmapDrawable(bitmap); 
			Main.getAccountLabel(main).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}
	}
}
