package com.appspot.zqt.zgzq;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import unnamed.Qubic;

import static org.robolectric.Shadows.shadowOf;

/** Drives Morris as a user does: its menu, and taps on the board. */
final class Play {
	static Morris morris() {
		return Robolectric.buildActivity(Morris.class).setup().get();
	}

	/**
	 * The board view, once the window system has made its surface, with its render thread parked
	 * and the board, which every view shares, cleared.
	 */
	static ZqSurfaceView surface(Morris morris) {
		ZqSurfaceView view = (ZqSurfaceView) morris.findViewById(R.id.board);
		WindowSurface.create(view);
		WindowSurface.park(view);
		ZqSurfaceView.getBoardOf(view).clearBoard();
		return view;
	}

	static void choose(Morris morris, int position) {
		morris.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		morris.menuList.performItemClick(null, position, morris.menuAdapter.getItemId(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void tap(ZqSurfaceView view, int cell) {
		Qubic board = ZqSurfaceView.getBoardOf(view);
		float x = board.getCellX(cell / 9, cell % 9 / 3, cell % 3);
		float y = board.getCellY(cell / 9, cell % 9 / 3, cell % 3);
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	static byte state(ZqSurfaceView view) {
		try {
			return stateField().getByte(view);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	static void setState(ZqSurfaceView view, int state) {
		try {
			stateField().setByte(view, (byte) state);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	private static Field stateField() {
		try {
			Field field = ZqSurfaceView.class.getDeclaredField("state");
			field.setAccessible(true);
			return field;
		} catch (NoSuchFieldException e) {
			throw new AssertionError(e);
		}
	}
}
