// Stand-in for the callback class of the WiYun game service SDK, which no registry serves: the
// nine callbacks that unnamed.WiYunListener overrides, each doing nothing unless overridden.
package com.wiyun.game;

import com.wiyun.game.model.ChallengeRequest;

public abstract class WiGameClient {
	public void wyGameSaveFailed(String savingKey) {
	}

	public void wyGameSaveProgress(String savingKey, int uploadedBytes) {
	}

	public void wyGameSaveStart(String savingKey, int totalBytes) {
	}

	public void wyGameSaved(String savingKey) {
	}

	public void wyLoadGame(String savingKey) {
	}

	public void wyLogInFailed() {
	}

	public void wyLoggedIn(String userId) {
	}

	public void wyPlayChallenge(ChallengeRequest req) {
	}

	public void wyPortraitGot(String userId) {
	}
}
