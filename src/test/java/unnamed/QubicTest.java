/*
 * Unit tests of Qubic's rules on its shared cells, run without Android. Cell c is layer c / 9, row
 * c % 9 / 3, column c % 3. Pieces are -1 for black and 1 for white. The x and y helpers turn a
 * cell into the screen point that placeMove and findPlayerCell expect, so these tests tap much as
 * a user would.
 */
package unnamed;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules of the board. Its cells are shared by every Qubic, so each test starts on a clear board. */
public class QubicTest {
	private Qubic board;

	@Before
	public void setUp() {
		board = new Qubic(0, 0, 10);
		board.clearBoard();
	}

	private void put(byte side, int... cells) {
		for (int cell : cells) {
			board.setCell(cell, side);
		}
	}

	private float x(int cell) {
		return board.getCellX(cell / 9, cell % 9 / 3, cell % 3);
	}

	private float y(int cell) {
		return board.getCellY(cell / 9, cell % 9 / 3, cell % 3);
	}

	@Test
	public void linesAcrossTheLayersAndAlongASideWinButNotThroughACentre() {
		// Black holds 1, 10, 19 across the three layers, 18, 21, 24 along a side of layer 2, and 3
		// and 5 around the empty centre 4. That is two winning lines, and 3-4-5 is not a line.
		put((byte) -1, 1, 10, 19, 18, 21, 24, 3, 5);
		assertTrue(board.isCellWinningFor(10, (byte) -1));
		assertTrue(board.isCellWinningFor(21, (byte) -1));
		assertFalse(board.isCellWinningFor(3, (byte) -1));
		assertFalse(board.isCellWinningFor(10, (byte) 1));
		assertTrue(board.isLine(18, 21, 24));
		assertFalse(board.isLine(3, 4, 5));
		assertFalse(board.isLine(0, 10, 20));
		assertEquals(2, board.countWinningLines((byte) -1));
		assertEquals(0, board.countWinningLines((byte) 1));
	}

	@Test
	public void placeMoveTakesOneOrthogonalStepIntoAnEmptyPoint() {
		put((byte) -1, 1);
		put((byte) 1, 2);
		// From cell 1, cell 19 is two layers away and cell 2 is occupied, so both give -1 and
		// nothing moves; cell 10 is one layer step, so the piece moves and 10 is returned.
		assertEquals(-1, board.placeMove(x(19), y(19), 1, (byte) -1));
		assertEquals(-1, board.placeMove(x(2), y(2), 1, (byte) -1));
		assertEquals(-1, board.getCell(1));
		assertEquals(10, board.placeMove(x(10), y(10), 1, (byte) -1));
		assertEquals(0, board.getCell(1));
		assertEquals(-1, board.getCell(10));
		assertEquals(11, board.placeMove(x(11), y(11), 10, (byte) -1));
	}

	@Test
	public void findPlayerCellTakesOnlyTheSidesOwnPieceAndMarksIt() {
		// Selecting white's piece for black gives -1 and leaves it as 1; for white it returns cell
		// 0 and marks it with 4.
		put((byte) 1, 0);
		assertEquals(-1, board.findPlayerCell(x(0), y(0), (byte) -1));
		assertEquals(1, board.getCell(0));
		assertEquals(0, board.findPlayerCell(x(0), y(0), (byte) 1));
		assertEquals(4, board.getCell(0));
	}

	@Test
	public void chooseMoveWinsWhenItCanAndOtherwiseBlocks() {
		// White has no line of its own yet, so it blocks black's 0, 1 at 2. Later 20 completes
		// white's 18, 19, 20, and chooseMove returns it.
		put((byte) -1, 0, 1);
		assertEquals(2, board.chooseMove((byte) 1, (byte) -1));
		assertEquals(1, board.getCell(2));

		put((byte) 1, 18, 19);
		assertEquals(20, board.chooseMove((byte) 1, (byte) -1));
		assertTrue(board.isCellWinningFor(20, (byte) 1));
	}

	@Test
	public void makeMoveTakesAPieceOfAnOpenLineOfTwoFirst() {
		// 9 and 10 form black's open line of two with 11 empty, so 9 is removed, while 10 and the
		// lone 20 stay.
		put((byte) -1, 20, 9, 10);
		board.makeMove((byte) 0, (byte) -1, (byte) 1);
		assertEquals(0, board.getCell(9));
		assertEquals(-1, board.getCell(10));
		assertEquals(-1, board.getCell(20));
	}

	@Test
	public void clearFlagsEmptiesOnlyTakenPieces() {
		// Flag values 2 and 4 become empty; pieces -1 and 1 and empty cells are left as they are.
		put((byte) 2, 0);
		put((byte) 4, 1);
		put((byte) -1, 2);
		put((byte) 1, 3);
		board.clearFlags();
		assertEquals(0, board.getCell(0));
		assertEquals(0, board.getCell(1));
		assertEquals(-1, board.getCell(2));
		assertEquals(1, board.getCell(3));
		assertEquals(0, board.getCell(5));
	}

	@Test
	public void bestScoreSearchLaysOutTwelveAgainstTwelve() {
		// After three calls the board holds twelve pieces of each side, and bestScore is positive.
		for (int i = 0; i < 3; i++) {
			board.computeBestScore();
		}
		assertEquals(12, board.countCells((byte) 1));
		assertEquals(12, board.countCells((byte) -1));
		assertTrue(board.bestScore > 0);

		// the mask after 4095 has bit 12 set, which stands for cell 14: the centre 13 is skipped
		board.searchIndex = 4095;
		board.bestScore = 0;
		board.computeBestScore();
		// 6143 sets bits 0 to 10 and bit 12, twelve bits in all, which matches the twelve white
		// cells, with cell 14 among them.
		assertEquals(6143, board.bestState);
		assertEquals(1, board.getCell(14));
		assertEquals(12, board.countCells((byte) 1));
	}
}
