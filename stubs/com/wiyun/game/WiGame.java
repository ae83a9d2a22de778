// Stand-in for the WiYun game service SDK, which no registry serves. There is no server, so a
// sign-in always fails: every registered client hears wyLogInFailed, and nobody is signed in.
package com.wiyun.game;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class WiGame {
	private static List<WiGameClient> clients = new ArrayList<WiGameClient>();

	public static void addWiGameClient(WiGameClient client) {
		clients.add(client);
	}

	public static void login() {
		for (WiGameClient client : clients) {
			client.wyLogInFailed();
		}
	}

	public static String getMyId() {
		return null;
	}

	public static Bitmap getMyPortrait() {
		return null;
	}
}
