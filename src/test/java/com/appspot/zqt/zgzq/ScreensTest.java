/*
 * Covers the screens around the game: the rules item and its close button, the exit dialog's two
 * answers, the ad banner's touch handling, and WiYunListener's load callback. The dialog test
 * idles the main looper after each click, so anything posted by the click has run before the
 * checks.
 */
package com.appspot.zqt.zgzq;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;

import unnamed.WiYunListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules screen, the exit dialog, the ad banner and the game service's callbacks. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private Morris morris;

	@Before
	public void setUp() {
		morris = Play.morris();
	}

	@Test
	public void rulesItemOpensTheRulesAndTheirButtonClosesThem() {
		// Position 3 is "Rules"; the test builds the activity from the intent that was started.
		Play.choose(morris, 3);
		Intent rules = shadowOf(morris).getNextStartedActivity();
		ReadmeActivity readme = Robolectric.buildActivity(ReadmeActivity.class, rules).setup().get();
		readme.findViewById(R.id.close).performClick();
		assertTrue(readme.isFinishing());
	}

	@Test
	public void exitAsksFirstThenYesEndsTheProcess() {
		Play.choose(morris, 4);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// "No" closes the dialog; the process is not killed and Morris does not finish.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		assertFalse(morris.isFinishing());

		Play.choose(morris, 4);
		// "Yes" ends the process itself, which ShadowProcess records.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void touchOnTheBannerRequestsAnAdAndPassesOn() {
		// The banner's listener leaves the touch unconsumed, and the stub AdView logs a single
		// request under the tag "AdView".
		boolean consumed = Morris.getAdView(morris).dispatchTouchEvent(
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertFalse(consumed);
		assertEquals(1, ShadowLog.getLogsForTag("AdView").size());
	}

	@Test
	public void loadGameDeletesTheFileItsKeyNames() throws Exception {
		File saved = File.createTempFile("game", ".sav");
		// The listener is built with a null activity; the test passes a real temporary path, and
		// wyLoadGame deletes that file.
		new WiYunListener(null).wyLoadGame(saved.getPath());
		assertFalse(saved.exists());
	}
}
