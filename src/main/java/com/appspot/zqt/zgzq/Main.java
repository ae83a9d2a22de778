package com.appspot.zqt.zgzq;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.wiyun.game.WiGame;

import unnamed.StartGameHandler;
import unnamed.WiYunListener;

/**
 * Start screen: shows the account label, signs in to the game service and opens the game after a
 * short delay.
 */
public class Main extends Activity {
	private TextView accountLabel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		accountLabel = findViewById(R.id.account);
		WiGame.addWiGameClient(new WiYunListener(this));
		WiGame.login();
		new StartGameHandler(this).sendEmptyMessageDelayed(1, 2000);
	}

	public static TextView getAccountLabel(Main main) {
		return main.accountLabel;
	}
}
