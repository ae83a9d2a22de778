package com.appspot.zqt.zgzq;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/**
 * Does the window system's part for a SurfaceView in the tests: its holder hands out a Canvas
 * over a bitmap, paced like a display's frames, and create() tells the callbacks that the surface
 * exists, which Robolectric never does.
 */
@Implements(SurfaceView.class)
public class WindowSurface extends ShadowSurfaceView {
	private final Holder holder = new Holder();

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	static Holder of(SurfaceView view) {
		return ((WindowSurface) Shadow.extract(view)).holder;
	}

	static void create(SurfaceView view) {
		Holder holder = of(view);
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
	}

	/** Waits up to ten seconds for the condition, which the render thread is to bring about. */
	static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			sleep(2);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Stops the view's render thread and waits until it sleeps, so the board holds still. */
	static void park(ZqSurfaceView view) {
		Holder holder = of(view);
		view.setRunning(false);
		if (holder.thread != null) {
			await(() -> holder.thread.getState() == Thread.State.WAITING);
		}
	}

	/**
	 * Lets the render thread run until it has posted frames frames more and carried out their
	 * requests, then parks it: the next frame gets no canvas, so it is skipped before it touches
	 * the game, and the thread stops there.
	 */
	static void frames(ZqSurfaceView view, int frames) {
		Holder holder = of(view);
		holder.stopAt = holder.posted + frames;
		holder.stepping = view;
		view.setRunning(true);
		await(() -> holder.stepping == null && holder.thread.getState() == Thread.State.WAITING);
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static class Holder extends FakeSurfaceHolder {
		volatile Thread thread;
		volatile Canvas frame;
		volatile int posted;
		volatile int stopAt;
		volatile ZqSurfaceView stepping;

		@Override
		public Canvas lockCanvas(Rect dirty) {
			thread = Thread.currentThread();
			sleep(2);
			if (stepping != null && posted >= stopAt) {
				stepping.setRunning(false);
				stepping = null;
				return null;
			}
			return new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			frame = canvas;
			posted++;
		}
	}
}
