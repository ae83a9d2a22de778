/*
 * Plays one player against the computer. setUp chooses menu position 0 and waits for the render
 * thread to reach the player's turn in state 1, then parks it. Each test taps a cell, lets a few
 * frames run, and reads the board or the state byte that Play reaches by reflection.
 */
package com.appspot.zqt.zgzq;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;

import unnamed.Qubic;
import unnamed.SoundPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** One player against the computer, started from the menu and played by taps on the board. */
@RunWith(RobolectricTestRunner.class)
public class OnePlayerTest {
	private ZqSurfaceView view;
	private Qubic board;

	@Before
	public void setUp() {
		Morris morris = Play.morris();
		view = Play.surface(morris);
		board = ZqSurfaceView.getBoardOf(view);
		// Position 0 on the first menu page is "One player".
		Play.choose(morris, 0);
		// the computer may begin; then it is the player's turn
		WindowSurface.await(() -> Play.state(view) == 1 && ZqSurfaceView.isPlayerTurnOf(view));
		// Parked, the board holds still while the test reads or sets cells.
		WindowSurface.park(view);
	}

	@After
	public void tearDown() {
		WindowSurface.park(view);
	}

	@Test
	public void tapPlacesBlackAndTheComputerAnswers() throws Exception {
		int white = board.countCells((byte) 1);
		// The computer may have opened on cell 0; in that case the tap goes to cell 2.
		int cell = board.getCell(0) == 0 ? 0 : 2;
		Play.tap(view, cell);
		// Two frames give time for both the tap and the computer's answer, which adds one white
		// piece.
		WindowSurface.frames(view, 2);
		assertEquals(white + 1, board.countCells((byte) 1));
		assertEquals(-1, board.getCell(cell));
		assertEquals(1, board.countCells((byte) -1));

		// The private static field soundPool is read by reflection to check that sound R.raw.s was
		// played.
		Field pool = SoundPlayer.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		assertTrue(((ShadowSoundPool) Shadow.extract(pool.get(null))).wasResourcePlayed(R.raw.s));
	}

	@Test
	public void lineOfThreeLetsThePlayerMarkAWhitePiece() {
		// Cells are shared by every board, so the test clears them before laying out its own
		// position.
		board.clearBoard();
		board.setCell(0, (byte) -1);
		board.setCell(1, (byte) -1);
		board.setCell(18, (byte) 1);
		// Tapping 2 completes 0, 1, 2 for black, which leads to state 3; the next tap on white 18
		// marks it with 4.
		Play.tap(view, 2);
		WindowSurface.frames(view, 2);
		assertEquals(3, Play.state(view));
		Play.tap(view, 18);
		WindowSurface.frames(view, 1);
		assertEquals(4, board.getCell(18));
	}

	@Test
	public void slidingIntoALineAndTakingTheThirdWhitePieceWins() {
		board.clearBoard();
		for (int cell : new int[] {0, 1, 11}) {
			board.setCell(cell, (byte) -1);
		}
		for (int cell : new int[] {18, 24, 26}) {
			board.setCell(cell, (byte) 1);
		}
		// The state is set to 5 directly. Tapping own piece 11 gives state 7; stepping it to 2
		// completes 0, 1, 2 and gives state 9; taking white 18 out of three ends the game in state
		// 15.
		Play.setState(view, 5);
		Play.tap(view, 11);
		WindowSurface.frames(view, 2);
		assertEquals(7, Play.state(view));
		Play.tap(view, 2);
		WindowSurface.frames(view, 2);
		assertEquals(9, Play.state(view));
		Play.tap(view, 18);
		WindowSurface.frames(view, 2);
		assertEquals(15, Play.state(view));
		ShadowLegacyCanvas frame = Shadow.extract(WindowSurface.of(view).frame);
		assertTrue(frame.getDrawnTextEvent(0).text.endsWith("You win!"));
	}
}
