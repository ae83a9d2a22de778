/*
 * Tests the start path. It launches Main from the package's launcher intent, so the manifest entry
 * is covered too. It checks the sign-in label, then advances the clock to the delayed start of
 * Morris.
 */
package com.appspot.zqt.zgzq;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch job, and the README's start command: the launcher starts Main, which opens Morris. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launcherShowsLoginFailedThenOpensMorris() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.appspot.zqt.zgzq");
		Activity main = Robolectric.buildActivity(Main.class, launch).setup().get();
		// The stub WiGame fails every sign-in synchronously inside login(), so the label is
		// already set when setup() returns.
		assertEquals("Login Failed", Main.getAccountLabel((Main) main).getText().toString());

		// Two seconds of main-looper time deliver the message that Main posted with a 2000 ms
		// delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(Morris.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());
		// Building Morris from that intent checks that the started screen comes up.
		Robolectric.buildActivity(Morris.class, next).setup();
	}
}
