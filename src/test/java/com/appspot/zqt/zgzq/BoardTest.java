/*
 * Robolectric tests of the board view inside Morris. Play builds the screen and hands back the
 * view with its render thread parked on a cleared board. Each test then lets WindowSurface run a
 * counted number of frames and checks the shared board or the last canvas. tearDown parks the
 * thread again so it cannot change the board after the test.
 */
package com.appspot.zqt.zgzq;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

import unnamed.Qubic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The board screen and the two games that need no opponent's thinking, played through the render thread. */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {
	private Morris morris;
	private ZqSurfaceView view;

	@Before
	public void setUp() {
		morris = Play.morris();
		view = Play.surface(morris);
	}

	@After
	public void tearDown() {
		WindowSurface.park(view);
	}

	@Test
	public void frameDrawsBoardAndStatusLine() {
		WindowSurface.frames(view, 1);
		ShadowLegacyCanvas frame = Shadow.extract(WindowSurface.of(view).frame);
		assertTrue(frame.hasDrawnPath());
		// every empty point is a dot
		assertEquals(24, frame.getCirclePaintHistoryCount());
		// The regex means the first text drawn starts with one of \, I, / or -, followed by "[0]".
		assertTrue(frame.getDrawnTextEvent(0).text, frame.getDrawnTextEvent(0).text.matches("[\\\\I/-]\\[0\\].*"));
	}

	@Test
	public void twoPlayersPlaceAlternateSidesOnEmptyPoints() {
		Play.choose(morris, 1);
		// Choosing from the menu may start the thread; parking here makes the following frame
		// counts start from a still board.
		WindowSurface.park(view);
		Qubic board = ZqSurfaceView.getBoardOf(view);
		// The piece value depends on whose turn it is: -1 when it is the player's turn, otherwise
		// 1.
		byte first = ZqSurfaceView.isPlayerTurnOf(view) ? (byte) -1 : (byte) 1;
		Play.tap(view, 0);
		WindowSurface.frames(view, 1);
		assertEquals(first, board.getCell(0));
		Play.tap(view, 10);
		WindowSurface.frames(view, 1);
		assertEquals(-first, board.getCell(10));

		// A tap on occupied cell 0 places nothing: after three frames the cell is unchanged, and
		// 22 of the 24 points are still empty.
		Play.tap(view, 0);
		WindowSurface.frames(view, 3);
		assertEquals(first, board.getCell(0));
		assertEquals(22, board.countCells((byte) 0));
	}

	@Test
	public void computerGameMovesBothSidesAndRestartsAfterTheEnd() {
		Qubic board = ZqSurfaceView.getBoardOf(view);
		int moves = board.getMoves();
		Play.choose(morris, 2);
		WindowSurface.park(view);
		WindowSurface.frames(view, 2);
		assertTrue(board.countCells((byte) 1) > 0 && board.countCells((byte) -1) > 0);
		assertTrue(board.getMoves() > moves);

		// State 15 is the finished game, as OnePlayerTest's win shows; one frame later the
		// computer game is back in state 1.
		Play.setState(view, 15);
		WindowSurface.frames(view, 1);
		assertEquals(1, Play.state(view));
	}
}
