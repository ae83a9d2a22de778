/*
 * Keeps a 27-cell board, indexed as layer * 9 + row * 3 + col, in a static 3×3×3 grid of
 * CellPosition objects, and plays one side on it. Cells 4, 13 and 22 are the layer centres, and
 * most loops skip them. chooseMove places a new piece through a chain of search helpers.
 * chooseBestCell and placeMove slide a piece to an empty cell at squared distance 1, and makeMove
 * overwrites an opponent cell with a capture mark. Most helpers probe by writing a symbol with
 * setCell, testing lines, and writing 0 back, so the board changes only when they return a cell.
 * buildStateTree and computeScores snapshot boards and print score rows, and computeBestScore
 * steps through twelve-against-twelve fillings, one per call.
 */
package unnamed;

import java.util.Random;

public class Qubic {

	/**
	 * Static, so every Qubic instance reads and writes the same board; index i maps to cells[i /
	 * 9][i % 9 / 3][i % 3].
	 */
	private static CellPosition[][][] cells;

	/**
	 * Capacity of boardHistory; buildStateTree writes at most 1 + 24 + 24 * 23 = 577 snapshots.
	 */
	private static int stateCount;

	/**
	 * Number of snapshots buildStateTree has written, which is also the next free slot in
	 * boardHistory.
	 */
	public int nodeCount;

	static {
		// All 27 CellPosition objects are created, centres included, though the constructor gives
		// screen positions only to the other 24.
		cells = new CellPosition[3][3][3];

		for (int i = 0; i < cells.length; i++) {
			for (int j = 0; j < cells[i].length; j++) {
				for (int k = 0; k < cells[i][j].length; k++) {
					cells[i][j][k] = new CellPosition();
				}
			}
		}

		stateCount = 5500;
	}

	private byte[][] lineBuffer = new byte[27][3];

	/**
	 * Per-cell scores for the first symbol passed to computeScores: its lone-piece line count,
	 * plus 4 where the cell wins, or -1 where a symmetry check excludes the cell.
	 */
	private byte[] scoresA = new byte[27];

	/**
	 * Same scores for the second symbol passed to computeScores, marked -1 on the same cells.
	 */
	private byte[] scoresB = new byte[27];

	/**
	 * Snapshots of all 27 cell states, written by saveState and read back by loadState.
	 */
	public byte[][][][] boardHistory = new byte[stateCount][3][3][3];

	/**
	 * Numbers the printBoard outputs; clearBoard resets it to 0.
	 */
	private int printCount = 0;

	private int moves = 0;

	/**
	 * Highest completed-line count computeBestScore has seen; bestState holds the bit pattern that
	 * reached it and searchIndex the last pattern tried.
	 */
	public int bestScore = 0;

	public int searchIndex = 0;

	public int spareCounter = 0;

	public int bestState = 0;

	public Random random = new Random();

	public int currentState;

	public Qubic(float offsetX, float offsetY, float scale) {
		super();

		// These fields are static, so constructing a second Qubic changes the screen mapping for
		// the first as well.
		CellPosition.offsetX = offsetX;
		CellPosition.offsetY = offsetY;
		CellPosition.scale = scale;
		
		// The grid positions form three nested squares with midpoints at 3: layer 0 spans 2..4,
		// layer 1 spans 1..5 and layer 2 spans 0..6.
		cells[0][0][0].setX(2).setY(2);
		cells[0][0][1].setX(3).setY(2);
		cells[0][0][2].setX(4).setY(2);
		cells[0][1][0].setX(2).setY(3);
		cells[0][1][2].setX(4).setY(3);
		cells[0][2][0].setX(2).setY(4);
		cells[0][2][1].setX(3).setY(4);
		cells[0][2][2].setX(4).setY(4);
		cells[1][0][0].setX(1).setY(1);
		cells[1][0][1].setX(3).setY(1);
		cells[1][0][2].setX(5).setY(1);
		cells[1][1][0].setX(1).setY(3);
		cells[1][1][2].setX(5).setY(3);
		cells[1][2][0].setX(1).setY(5);
		cells[1][2][1].setX(3).setY(5);
		cells[1][2][2].setX(5).setY(5);
		cells[2][0][0].setX(0).setY(0);
		cells[2][0][1].setX(3).setY(0);
		cells[2][0][2].setX(6).setY(0);
		cells[2][1][0].setX(0).setY(3);
		cells[2][1][2].setX(6).setY(3);
		cells[2][2][0].setX(0).setY(6);
		cells[2][2][1].setX(3).setY(6);
		cells[2][2][2].setX(6).setY(6);
		

		System.out.println(boardHistory.length);

		currentState = 0;
	}

	/**
	 * Squared Euclidean distance in (layer, row, col) coordinates, where 1 means one step along a
	 * single axis; for example cells 0 and 9 give 1, and cells 0 and 4 give 0 + 1 + 1 = 2.
	 */
	private int squaredDistance(int i, int j) {
		int dist_2 = 0;
		dist_2 += (i / 9 - j / 9) * (i / 9 - j / 9);
		dist_2 += (i % 9 / 3 - j % 9 / 3) * (i % 9 / 3 - j % 9 / 3);
		dist_2 += (i % 3 - j % 3) * (i % 3 - j % 3);

		return dist_2;
	}

	/**
	 * Counts the lines through cellIndex (across layers, along its row, along its column) that
	 * hold exactly two symbol cells and one blank, and returns true when that count exceeds
	 * number. With padding 0 only a cell that itself holds symbol is examined.
	 */
	private boolean hasThreatAbove(int cellIndex, byte symbol,
			int padding, int number) {
		boolean ret = false;

		if (getCellValue(cellIndex / 9, cellIndex % 9 / 3, cellIndex % 3) == symbol
				|| 0 != padding) {
			int myCount = 0;
			int count = 0;

			int blankCount = 0;

			for (int i = 0; i < 3; i++) {
				if (0 == getCellValue(i, cellIndex % 9 / 3, cellIndex % 3)) {
					blankCount++;
				} else if (getCellValue(i, cellIndex % 9 / 3, cellIndex % 3) == symbol) {
					myCount++;
				}
			}

			if (1 == blankCount && 2 == myCount) {
				count++;
			}

			myCount = 0;
			blankCount = 0;

			for (int j = 0; j < 3; j++) {
				// In the middle row the loop stops at the layer centre after reading column 0
				// only, so a row through a centre can never reach two symbols.
				if (cellIndex % 9 / 3 == 1 && j == 1) {
					break;
				}

				if (0 == getCellValue(cellIndex / 9, cellIndex % 9 / 3, j)) {
					blankCount++;
				} else if (getCellValue(cellIndex / 9, cellIndex % 9 / 3, j) == symbol) {
					myCount++;
				}
			}

			if (1 == blankCount && 2 == myCount) {
				count++;
			}

			myCount = 0;
			blankCount = 0;

			for (int k = 0; k < 3; k++) {
				// The middle column is cut short the same way.
				if (cellIndex % 3 == 1 && k == 1) {
					break;
				}

				if (0 == getCellValue(cellIndex / 9, k, cellIndex % 3)) {
					blankCount++;
				} else if (getCellValue(cellIndex / 9, k, cellIndex % 3) == symbol) {
					myCount++;
				}
			}

			if (1 == blankCount && 2 == myCount) {
				count++;
			}

			// Only three lines are tested, so number 2 needs all three, 1 needs two or more and 0
			// needs at least one.
			if (count > number) {
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * Counts the cell's three lines that hold exactly one symbol cell and two blanks; callers pass
	 * empty cells, so the cell itself is one of the blanks. The in-layer lines through a centre
	 * never score, because the early break reads at most one of their cells.
	 */
	private int countLinePotential(int z, byte symbol) {
		int coordZ = z / 9;
		int coordX = z % 9 / 3;
		int coordY = z % 3;
		
		int score = 0;
		int myCount = 0;
		int blankCount = 0;

		for (int i = 0; i < 3; i++) {
			if (0 == getCellValue(i, coordX, coordY)) {
				blankCount++;
			} else if (getCellValue(i, coordX, coordY) == symbol) {
				myCount++;
			}
		}

		// E.g. empty cell 1, with cell 0 holding symbol and cell 2 empty, scores 1 from its row,
		// while its column stops at the centre.
		if (2 == blankCount && 1 == myCount) {
			score++;
		}

		myCount = 0;
		blankCount = 0;

		for (int j = 0; j < 3; j++) {
			if (coordX == 1 && j == 1) {
				break;
			}

			if (0 == getCellValue(coordZ, coordX, j)) {
				blankCount++;
			} else if (getCellValue(coordZ, coordX, j) == symbol) {
				myCount++;
			}
		}

		if (2 == blankCount && 1 == myCount) {
			score++;
		}

		myCount = 0;
		blankCount = 0;
		
		for (int k = 0; k < 3; k++) {
			if (coordY == 1 && k == 1) {
				break;
			}

			if (0 == getCellValue(coordZ, k, coordY)) {
				blankCount++;
			} else if (getCellValue(coordZ, k, coordY) == symbol) {
				myCount++;
			}
		}

		if (2 == blankCount && 1 == myCount) {
			score++;
		}

		return score;
	}

	/**
	 * Tries the other symbol in each empty playable cell in index order. At the first cell where
	 * that completes a line, writes symbol there instead and returns the index; otherwise each
	 * cell is restored and the result is -1.
	 */
	private int findWinOrBlock(byte symbol, byte otherSymbol) {
		for (int i = 0; i < 27; i++) {
			// skip the cube centres and occupied cells
			if (i == 4 || i == 13 || i == 22 || getCell(i) != 0) {
				continue;
			}

			// check if other player will win by setting this cell
			setCell(i, otherSymbol);

			if (isCellWinningFor(i, otherSymbol)) {
				// block the threat
				setCell(i, symbol);
				return i;
			}

			setCell(i, (byte) 0);
		}

		return -1;
	}

	/**
	 * On success the winning symbol is left on the board, so the caller's move is already made.
	 */
	private int findWinningCell(byte symbol) {
		// check if next move can directly win game
		// if so, play that move

		for (int i = 0; i < 27; i++) {
			// skip the cube centres and occupied cells
			if (i == 4 || i == 13 || i == 22 || getCell(i) != 0) {
				continue;
			}

			// check if this player will win by setting this cell
			setCell(i, symbol);

			if (isCellWinningFor(i, symbol)) {
				return i;
			}

			setCell(i, (byte) 0);
		}

		return -1;
	}

	/**
	 * Potential is measured for symbol but the cell is filled with otherSymbol; chooseMove passes
	 * its own symbol second both times, first claiming its own strong cell and later one the
	 * opponent could use.
	 */
	private int findForkCell(byte symbol, byte otherSymbol) {
		// place otherSymbol on the first empty cell where symbol
		// has more than one open line
		for (int i = 0; i < 27; i++) {
			// skip the cube centres and occupied cells
			if (i == 4 || i == 13 || i == 22 || getCell(i) != 0) {
				continue;
			}

			int countPotential = countLinePotential(i, symbol);

			if (1 < countPotential) {
				setCell(i, otherSymbol);
				return i;
			}
		}

		return -1;
	}

	/**
	 * Tries sliding the piece at i to each empty neighbour: down and up a layer, then up and down
	 * a row, then left and right a column. The first slide that completes a line stays on the
	 * board and its target is returned; every other trial is undone, and -1 means no slide won or
	 * i does not hold symbol.
	 */
	private int findAdjacentMove(int i, byte symbol) {
		// skip the cube centres and cells not owned by symbol
		if (i == 4 || i == 13 || i == 22 || getCell(i) != symbol) {
			return -1;
		}

		// A layer step keeps row and column, so from a non-centre cell it can never land on a
		// centre and needs no centre test.
		if (i / 9 > 0 && getCell(i - 9) == 0) {
			setCell(i, (byte) 0);
			setCell(i - 9, symbol);

			if (isCellWinningFor(i - 9, symbol)) {
				return i - 9;
			}

			setCell(i, symbol);
			setCell(i - 9, (byte) 0);
		}

		if (i / 9 < 2 && getCell(i + 9) == 0) {
			setCell(i, (byte) 0);
			setCell(i + 9, symbol);

			if (isCellWinningFor(i + 9, symbol)) {
				return i + 9;
			}

			setCell(i, symbol);
			setCell(i + 9, (byte) 0);
		}

		if (i % 9 / 3 > 0 && getCell(i - 3) == 0
				&& (i % 9 / 3 - 1 != 1 || i % 3 != 1)) {
			setCell(i, (byte) 0);
			setCell(i - 3, symbol);

			if (isCellWinningFor(i - 3, symbol)) {
				return i - 3;
			}

			setCell(i, symbol);
			setCell(i - 3, (byte) 0);
		}

		if (i % 9 / 3 < 2 && getCell(i + 3) == 0
				&& (i % 9 / 3 + 1 != 1 || i % 3 != 1)) {
			setCell(i, (byte) 0);
			setCell(i + 3, symbol);

			if (isCellWinningFor(i + 3, symbol)) {
				return i + 3;
			}

			setCell(i, symbol);
			setCell(i + 3, (byte) 0);
		}

		if (i % 3 > 0 && getCell(i - 1) == 0
				&& (i % 9 / 3 != 1 || i % 3 - 1 != 1)) {
			setCell(i, (byte) 0);
			setCell(i - 1, symbol);

			if (isCellWinningFor(i - 1, symbol)) {
				return i - 1;
			}

			setCell(i, symbol);
			setCell(i - 1, (byte) 0);
		}

		if (i % 3 < 2 && getCell(i + 1) == 0
				&& (i % 9 / 3 != 1 || i % 3 + 1 != 1)) {
			setCell(i, (byte) 0);
			setCell(i + 1, symbol);

			if (isCellWinningFor(i + 1, symbol)) {
				return i + 1;
			}

			setCell(i, symbol);
			setCell(i + 1, (byte) 0);
		}

		return -1;
	}

	private void refreshCell(int z) {
		cells[z / 9][z % 9 / 3][z % 3].advanceState();
	}

	/**
	 * Takes the first empty playable cell with exactly one lone-piece line for symbol, writes
	 * symbol there and returns it.
	 */
	private int findSingleLineCell(byte symbol) {
		for (int i = 0; i < 27; i++) {
			// skip the cube centres and occupied cells
			if (i == 4 || i == 13 || i == 22 || getCell(i) != 0) {
				continue;
			}

			int countPotential = countLinePotential(i, symbol);

			if (1 == countPotential) {
				setCell(i, symbol);
				return i;
			}
		}

		return -1;
	}

	// classifies a cell by its squared distance from the cube centre
	private int cellWeight(int i) {
		int ret = 0;

		if (i < 0 || i > 26 || i == 4 || i == 13 || i == 22) {
			return ret;
		}

		ret = 0;
		ret += (i / 9 - 1) * (i / 9 - 1);
		ret += (i % 9 / 3 - 1) * (i % 9 / 3 - 1);
		ret += (i % 3 - 1) * (i % 3 - 1);

		// Results: 3 for corners of layers 0 and 2 (cell 0, sum 3), 1 for middle-layer midpoints
		// (cell 10, sum 1), 4 for middle-layer corners (cell 9, sum 2), 2 for midpoints of layers
		// 0 and 2 (cell 1, sum 2), and 0 for centres or out-of-range indices.
		if (ret == 3) {
			return 3;
		} else if (ret == 1) {
			return 1;
		} else if (i > 8 && i < 18) {
			if (ret == 2) {
				return 4;
			}
		}

		return 2;
	}

	/**
	 * Returns the first neighbour holding symbol, checked in the order row above, row below,
	 * column left, column right, layer below; in-layer steps exclude the centre. When none
	 * matches, the last branch returns i + 9 without testing it.
	 */
	private int findNeighbor(int i, byte symbol) {
		int move = i;

		if (i % 9 / 3 > 0 && getCell(i - 3) == symbol
				&& (i % 9 / 3 - 1 != 1 || i % 3 != 1))
			move = i - 3;
		else if (i % 9 / 3 < 2 && getCell(i + 3) == symbol
				&& (i % 9 / 3 + 1 != 1 || i % 3 != 1))
			move = i + 3;
		else if (i % 3 > 0 && getCell(i - 1) == symbol
				&& (i % 9 / 3 != 1 || i % 3 - 1 != 1))
			move = i - 1;
		else if (i % 3 < 2 && getCell(i + 1) == symbol
				&& (i % 9 / 3 != 1 || i % 3 + 1 != 1))
			move = i + 1;
		else if (i / 9 > 0 && getCell(i - 9) == symbol)
			move = i - 9;
		else
			move = i + 9;

		return move;
	}

	/**
	 * Looks for a blocking slide: an empty cell next to own pieces where the other symbol would
	 * complete a line. The own neighbour found by findNeighbor is cleared and symbol is written
	 * into the cell, giving {from, to}. Returns {0, 0} when no cell qualifies, which
	 * chooseBestCell reads as no move.
	 */
	private int[] chooseTwoMoves(byte symbol, byte otherSymbol) {
		int[] moves = new int[2];

		// middle layer first
		for (int i = 9; i < 18; i++) {
			// skip the cube centre and occupied cells
			if (i == 13 || getCell(i) != 0)
				continue;

			// Middle-layer cells need more than two opposing neighbours at squared distance 1, out
			// of at most four.
			if (countCellsAt(i, symbol, 1) != 0
					&& countCellsAt(i, otherSymbol, 1) > 2) {
				// if otherSymbol would win here, move a neighbouring
				// symbol into this cell
				setCell(i, otherSymbol);

				if (isCellWinningFor(i, otherSymbol)) {
					setCell(i, symbol);
					moves[0] = findNeighbor(i, symbol);
					setCell(moves[0], (byte) 0);
					moves[1] = i;
					return moves;
				}

				setCell(i, (byte) 0);
			}
		}

		for (int i = 0; i < 27; i++) {
			// skip the cube centres and occupied cells
			if (i == 4 || i == 13 || i == 22 || getCell(i) != 0) {
				continue;
			}

			// Per cellWeight, this skips middle-layer midpoints and skips a layer 0 or 2 midpoint
			// whose chosen own neighbour is a middle-layer midpoint. It accepts a middle-layer
			// corner only when findNeighbor for otherSymbol picks a middle-layer midpoint.
			if (cellWeight(i) != 1
					&& countCellsAt(i, symbol, 1) != 0
					&& countCellsAt(i, otherSymbol, 1) > 1
					&& (cellWeight(i) != 2 || cellWeight(findNeighbor(i, symbol)) != 1)
					&& (cellWeight(i) != 4 || cellWeight(findNeighbor(i,
							otherSymbol)) == 1)) {
				// if otherSymbol would win here, move a neighbouring
				// symbol into this cell
				setCell(i, otherSymbol);

				if (isCellWinningFor(i, otherSymbol)) {
					setCell(i, symbol);
					moves[0] = findNeighbor(i, symbol);
					setCell(moves[0], (byte) 0);
					moves[1] = i;
					break;
				}

				setCell(i, (byte) 0);
			}
		}

		return moves;
	}

	/**
	 * Fills scoresA for symbol and scoresB for otherSymbol on empty playable cells. It then marks
	 * -1 on one half of the board for each mirror symmetry the position has, and prints both rows.
	 * Marks are written whatever the cell holds and accumulate across the five checks, and one
	 * pickFirst draw chooses the half for all of them.
	 */
	private void computeScores(byte symbol, byte otherSymbol) {
		// reset
		for (int i = 0; i < 27; i++) {
			scoresA[i] = 0;
			scoresB[i] = 0;
		}

		// open-line potential of each empty cell
		for (int i = 0; i < 27; i++) {
			// skip the cube centres and occupied cells
			if (i == 4 || i == 13 || i == 22 || getCell(i) != 0)
				continue;

			scoresA[i] = (byte) countLinePotential(i, symbol);
			scoresB[i] = (byte) countLinePotential(i, otherSymbol);
		}

		// +4 where placing the symbol wins
		for (int i = 0; i < 27; i++) {
			// skip the cube centres and occupied cells
			if (i == 4 || i == 13 || i == 22 || getCell(i) != 0)
				continue;

			// Both symbols are tried in turn on the same cell before it is cleared, leaving the
			// board unchanged.
			setCell(i, symbol);

			if (isCellWinningFor(i, symbol)) {
				scoresA[i] += 4;
			}

			setCell(i, otherSymbol);

			if (isCellWinningFor(i, otherSymbol)) {
				scoresB[i] += 4;
			}

			setCell(i, (byte) 0);
		}

		// pick at random which half of a symmetric board is marked
		boolean pickFirst = Math.abs(random.nextInt()) % 2 != 1;
		// Stays true when layers 0 and 2 hold the same pattern, centres excepted; one of those
		// layers is then marked.
		boolean innerOuter = true;

		for (int i = 0; i < 9; i++) {
			if (i == 4) {
				continue;
			}

			if (getCell(i) != getCell(i + 18)) {
				innerOuter = false;
				break;
			}
		}

		if (innerOuter) {
			for (int i = 0; i < 9; i++) {
				if (i == 4) {
					continue;
				}

				if (pickFirst) {
					scoresA[i] = -1;
					scoresB[i] = -1;
				} else {
					scoresA[i + 18] = -1;
					scoresB[i + 18] = -1;
				}
			}

			System.out.println("***Symmetrical 1***");
		}

		boolean frontBack = true;
		boolean leftRight = true;

		// frontBack compares row 0 with row 2, and leftRight compares column 0 with column 2, in
		// every layer.
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				if (getCellValue(i, 0, j) != getCellValue(i, 2, j)) {
					frontBack = false;
				}

				if (getCellValue(i, j, 0) != getCellValue(i, j, 2)) {
					leftRight = false;
				}

				if (!(frontBack || leftRight)) {
					break;
				}
			}
		}

		// front-back mirror
		if (frontBack) {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					if (pickFirst) {
						// Row 0 of a layer is i * 9 + 0..2 and row 2 is i * 9 + 6..8.
						scoresA[i * 9 + j] = -1;
						scoresB[i * 9 + j] = -1;
					} else {
						scoresA[i * 9 + 6 + j] = -1;
						scoresB[i * 9 + 6 + j] = -1;
					}
				}
			}

			System.out.println("***Symmetrical 2***");
		}

		// left-right mirror
		if (leftRight) {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					if (pickFirst) {
						// Column 0 of a layer is i * 9 + j * 3 and column 2 adds 2.
						scoresA[i * 9 + j * 3] = -1;
						scoresB[i * 9 + j * 3] = -1;
					} else {
						scoresA[i * 9 + j * 3 + 2] = -1;
						scoresB[i * 9 + j * 3 + 2] = -1;
					}
				}
			}

			System.out.println("***Symmetrical 3***");
		}

		// diagonal mirrors within each layer
		boolean isSymmetrical = true;
		boolean isSymmetrical2 = true;

		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				for (int k = 0; k < 3; k++) {
					// isSymmetrical tests each layer against its transpose (row, col) to (col,
					// row); isSymmetrical2 tests the reflection onto (2 - col, 2 - row).
					if (getCellValue(i, j, k) != getCellValue(i, k, j)) {
						isSymmetrical = false;
					}

					if (getCellValue(i, j, k) != getCellValue(i, 2 - k, 2 - j)) {
						isSymmetrical2 = false;
					}

					if (!(isSymmetrical || isSymmetrical2)) {
						break;
					}
				}
			}
		}

		if (isSymmetrical) {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					// Marks the cells below the diagonal, (1,0), (2,0) and (2,1), in each layer,
					// or their transposes.
					for (int k = 0; k < j; k++) {
						if (pickFirst) {
							scoresA[i * 9 + j * 3 + k] = -1;
							scoresB[i * 9 + j * 3 + k] = -1;
						} else {
							scoresA[i * 9 + k * 3 + j] = -1;
							scoresB[i * 9 + k * 3 + j] = -1;
						}
					}
				}
			}

			System.out.println("***Symmetrical 4***");
		}

		if (isSymmetrical2) {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					// k + j < 2 selects (0,0), (0,1) and (1,0), or their reflections (2,2), (1,2)
					// and (2,1).
					for (int k = 0; k + j < 2; k++) {
						if (pickFirst) {
							scoresA[i * 9 + j * 3 + k] = -1;
							scoresB[i * 9 + j * 3 + k] = -1;
						} else {
							scoresA[i * 9 + (2 - k) * 3 + 2 - j] = -1;
							scoresB[i * 9 + (2 - k) * 3 + 2 - j] = -1;
						}
					}
				}
			}

			System.out.println("***Symmetrical 5***");
		}

		// Prints a header of index digits mod 10, then scoresA with # for excluded cells and
		// blanks for centres, then scoresB, then the number of empty cells left unmarked in
		// scoresA.
		for (byte i = 0; i < 27; i++) {
			System.out.print(i % 10 + " ");
		}

		System.out.println();

		int gaps = 0;

		for (byte i = 0; i < 27; i++) {
			if (i == 4 || i == 13 || i == 22)
				System.out.print("  ");
			else if (-1 == scoresA[i]) {
				System.out.print("# ");
			} else {
				System.out.print(scoresA[i] + " ");

				if (getCell(i) == 0) {
					gaps++;
				}
			}
		}

		System.out.println();

		for (byte i = 0; i < 27; i++) {
			if (i == 4 || i == 13 || i == 22)
				System.out.print("  ");
			else if (-1 == scoresB[i])
				System.out.print("# ");
			else
				System.out.print(scoresB[i] + " ");
		}

		System.out.println();
		System.out.println(gaps);
		System.out.println();
	}

	/**
	 * Copies every cell state, centres included, into slot i of boardHistory; i must be below
	 * stateCount.
	 */
	private void saveState(int i) {
		for (int j = 0; j < 3; j++) {
			for (int k = 0; k < 3; k++) {
				for (int l = 0; l < 3; l++) {
					boardHistory[i][j][k][l] = cells[j][k][l].getState();
				}
			}
		}
	}

	/**
	 * Scans cells in index order for a winning slide and returns {from, to} with the slide left on
	 * the board. On a miss move[1] copies move[0], which stays 0, so {0, 0} means no slide.
	 */
	private int[] findOpenPair(byte symbol) {
		int[] move = new int[2];

		for (int i = 0; i < 27; i++) {
			move[1] = findAdjacentMove(i, symbol);

			if (move[1] != -1) {
				move[0] = i;
				break;
			} else {
				move[1] = move[0];
			}
		}

		return move;
	}

	/**
	 * Builds two plies of snapshots: node 0 is the board on entry, then one node per cell where 1
	 * can be placed, then under each of those one node per cell where -1 can follow. Cells marked
	 * -1 by computeScores are left out. Reloading node 0 at the end restores the board as it was
	 * on entry.
	 */
	private void buildStateTree() {
		currentState = 0;
		nodeCount = 0;

		saveState(0);
		nodeCount++;

		computeScores((byte) -1, (byte) 1);

		for (byte i = 0; i < 27; i++) {
			if (i == 4 || i == 13 || i == 22 || -1 == scoresB[i]
					|| getCell(i) != 0) {
				continue;
			}

			setCell(i, (byte) 1);
			saveState(nodeCount++);
			setCell(i, (byte) 0);
		}

		// First-ply nodes occupy indices 1 to firstPlyEnd - 1 and are expanded in turn while
		// nodeCount grows past them.
		int firstPlyEnd = nodeCount;

		System.out.println("temp-1=" + (firstPlyEnd - 1));

		for (currentState = 1; currentState < firstPlyEnd; currentState++) {
			loadState(currentState);

			// Scores are recomputed for the loaded board, so its own symmetry marks decide the
			// second ply.
			computeScores((byte) -1, (byte) 1);

			for (byte i = 0; i < 27; i++) {
				if (i == 4 || i == 13 || i == 22 || -1 == scoresA[i]
						|| getCell(i) != 0) {
					continue;
				}

				setCell(i, (byte) -1);
				saveState(nodeCount++);
				setCell(i, (byte) 0);
			}
		}

		// finally
		loadState(0);
		computeScores((byte) -1, (byte) 1);

		System.out.println("top-1=" + (nodeCount - 1));
	}

	/**
	 * Writes snapshot i back into the shared cells, the reverse of saveState.
	 */
	private void loadState(int i) {
		for (int j = 0; j < 3; j++) {
			for (int k = 0; k < 3; k++) {
				for (int l = 0; l < 3; l++) {
					cells[j][k][l].setState(boardHistory[i][j][k][l]);
				}
			}
		}
	}

	/**
	 * Random fallback slide: picks an empty playable cell with at least one symbol neighbour and
	 * writes symbol there, then picks a symbol cell at squared distance 1 from it and clears it.
	 * Returns {to, from}, the reverse order of the other pair helpers. Both loops redraw until a
	 * cell fits, so such an empty cell must exist.
	 */
	private int[] pickRandomPair(byte symbol) {
		int[] moves = new int[2];

		moves[0] = Math.abs(random.nextInt()) % 27;

		for (; getCell(moves[0]) != 0 || moves[0] == 4 || moves[0] == 13
				|| moves[0] == 22 || countCellsAt(moves[0], symbol, 1) == 0; moves[0] = Math
				.abs(random.nextInt()) % 27) {
			// empty body
		}

		setCell(moves[0], symbol);

		// take second move adjacent to first
		moves[1] = Math.abs(random.nextInt()) % 27;

		// The new piece is at distance 0 from itself, so only a different, neighbouring piece can
		// pass the distance test.
		for (; moves[1] == 4 || moves[1] == 13 || moves[1] == 22
				|| getCell(moves[1]) != symbol
				|| 1 != squaredDistance(moves[1], moves[0]); moves[1] = Math
				.abs(random.nextInt()) % 27) {
			// empty body
		}

		setCell(moves[1], (byte) 0);

		return moves;
	}

	/**
	 * Counts the set bits of a non-negative input by shifting right while building its binary
	 * digits lowest first, and prints them when exactly twelve are set. For example 6 yields the
	 * string 011 and count 2, so the result is false.
	 */
	private boolean hasTwelveOnes(int input) {
		int count = 0;
		StringBuffer output = new StringBuffer();

		if (input % 2 == 1) {
			count++;
		}

		output.append(input % 2);

		for (; input > 1;) {
			input >>= 1;

			output.append(input % 2);

			if (input % 2 == 1) {
				count++;
			}
		}

		if (12 == count) {
			System.out.println(output);
			return true;
		}

		return false;
	}

	public float getCellX(int x, int y, int z) {
		return cells[x][y][z].getScreenX();
	}

	public int getMoves() {
		return moves;
	}

	/**
	 * Counts triples i < j < k that isLine accepts and symbol fully holds, so each line is counted
	 * once.
	 */
	public int countWinningLines(byte symbol) {
		int count = 0;

		for (int i = 0; i < 25; i++) {

			for (int j = i + 1; j < 26; j++) {

				for (int k = j + 1; k < 27; k++) {

					if (isLine(i, j, k) && getCell(i) == symbol
							&& getCell(j) == symbol && getCell(k) == symbol) {
						count++;
					}
				}
			}
		}

		return count;
	}

	/**
	 * Places a new piece for symbol by trying, in order: its own winning cell, a block, a cell
	 * with two or more lone-piece lines for itself, one with exactly one, one where the other
	 * symbol has two or more, then a random empty cell. Each helper writes symbol before
	 * returning, so the result is a move already made.
	 */
	public int chooseMove(byte symbol, byte otherSymbol) {
		int move = -1;

		buildStateTree();

		// if I can win the game right now, play that move
		move = findWinningCell(symbol);

		// don't allow other player to build tic tac toe
		if (-1 == move) {
			// block a cell where the other player would win
			move = findWinOrBlock(symbol, otherSymbol);

			if (-1 == move) {
				// check if we are gonna fork
				move = findForkCell(symbol, symbol);

				if (-1 == move) {
					// cell with exactly one open line for us
					move = findSingleLineCell(symbol);

					if (-1 == move) {
						// take a cell where the other player could fork
						move = findForkCell(otherSymbol, symbol);

						if (-1 == move) {
							// default
							move = Math.abs(random.nextInt()) % 27;

							// Needs at least one empty playable cell, or this loop does not end.
							for (; getCell(move) != 0 || move == 4 || move == 13
									|| move == 22;) {
								move = Math.abs(random.nextInt()) % 27;
							}

							setCell(move, symbol);
						}
					}
				}
			}
		}

		return move;
	}

	/**
	 * Compares x and y with each cell's screen coordinates by exact float equality, so only values
	 * equal to those from getCellX and getCellY match.
	 */
	public int findCellByCoords(float x, float y) {
		for (int i = 0; i < 3; i++) {

			for (int k = 0; k < 3; k++) {

				for (int l = 0; l < 3; l++) {

					// center is not valid
					if (k == l && l == 1) {
						continue;
					}

					if (x == getCellX(i, k, l) && y == getCellY(i, k, l)) {
						return i * 9 + k * 3 + l;
					}
				}
			}
		}

		return -1;
	}

	/**
	 * Returns the cell at x, y only when it holds symbol, advancing that cell's state through
	 * refreshCell; otherwise returns -1 and changes nothing.
	 */
	public int findPlayerCell(float x, float y, byte symbol) {
		int cell = findCellByCoords(x, y);

		if (-1 == cell) {
			return -1;
		}

		if (getCell(cell) != symbol) {
			return -1;
		}

		refreshCell(cell);

		return cell;
	}

	/**
	 * Slides from cell to the empty cell at x, y when the two are at squared distance 1, which
	 * includes layer steps such as 0 to 9. Any other case returns -1 with the board unchanged.
	 */
	public int placeMove(float x, float y, int cell, byte symbol) {
		int toCell = findCellByCoords(x, y);

		if (-1 == toCell) {
			return -1;
		}

		if (getCell(toCell) != 0) {
			return -1;
		}

		if (1 == squaredDistance(toCell, cell)) {
			setCell(cell, (byte) 0);
			setCell(toCell, symbol);
		} else {
			return -1;
		}

		return toCell;
	}

	/**
	 * Counts playable cells that hold symbol at exactly the given squared distance from position;
	 * with distance 1 and symbol 0 this is the number of empty neighbours.
	 */
	public int countCellsAt(int position, byte symbol, int distance) {
		int count = 0;

		for (int i = 0; i < 27; i++) {
			// skip the cube centres
			if (i == 4 || i == 13 || i == 22) {
				continue;
			}

			if (distance == squaredDistance(i, position)
					&& getCell(i) == symbol) {
				count++;
			}
		}

		return count;
	}

	/**
	 * Always overwrites one otherColor cell with captureMark; the steps only decide which. Step 7
	 * loops without end when otherColor holds no cell.
	 */
	public void makeMove(byte captureMark, byte otherColor, byte myColor) {
		int cellIndex = -1;

		// Step 1: opponent cell in more than two lines with one gap
		for (int i = 0; i < 27; i++) {
			// skip the cube centres
			if (i == 4 || i == 13 || i == 22) {
				continue;
			}

			// With padding 0, hasThreatAbove only examines cells already holding otherColor, so
			// steps 1 to 3 always choose an opponent cell.
			if (hasThreatAbove(i, otherColor, 0, 2)) {
				cellIndex = i;
				break;
			}
		}

		// cellIndex is still -1 at each later step, because every step that sets it returns.
		if (cellIndex != -1) {
			setCell(cellIndex, captureMark);
			return;
		}

		// Step 2: opponent cell in more than one such line
		for (int i = 0; i < 27; i++) {
			// skip the cube centres
			if (i == 4 || i == 13 || i == 22) {
				continue;
			}

			if (hasThreatAbove(i, otherColor, 0, 1)) {
				cellIndex = i;
				break;
			}
		}

		if (cellIndex != -1) {
			setCell(cellIndex, captureMark);
			return;
		}

		// Step 3: opponent cell in at least one such line
		for (int i = 0; i < 27; i++) {
			// skip the cube centres
			if (i == 4 || i == 13 || i == 22) {
				continue;
			}

			if (hasThreatAbove(i, otherColor, 0, 0)) {
				cellIndex = i;
				break;
			}
		}

		if (cellIndex != -1) {
			setCell(cellIndex, captureMark);
			return;
		}

		// Step 4: prioritize cells with 4 points
		for (int i = 0; i < 27; i++) {
			// skip the cube centres
			if (i == 4 || i == 13 || i == 22) {
				continue;
			}

			// Steps 4 to 6 count myColor neighbours at squared distance 1.
			if (otherColor == getCell(i) && 4 == countCellsAt(i, myColor, 1)) {
				cellIndex = i;
				break;
			}
		}

		if (cellIndex != -1) {
			setCell(cellIndex, captureMark);
			return;
		}

		// Step 5: prioritize cells with 3 points
		for (int i = 0; i < 27; i++) {
			// skip the cube centres
			if (i == 4 || i == 13 || i == 22) {
				continue;
			}

			if (otherColor == getCell(i) && 3 == countCellsAt(i, myColor, 1)) {
				cellIndex = i;
				break;
			}
		}

		if (cellIndex != -1) {
			setCell(cellIndex, captureMark);
			return;
		}

		// Step 6: prioritize cells with 2 points
		for (int i = 0; i < 27; i++) {
			// skip the cube centres
			if (i == 4 || i == 13 || i == 22) {
				continue;
			}

			if (otherColor == getCell(i) && 2 == countCellsAt(i, myColor, 1)) {
				cellIndex = i;
				break;
			}
		}

		if (cellIndex != -1) {
			setCell(cellIndex, captureMark);
			return;
		}

		// Step 7: take a random cell held by the other color
		cellIndex = Math.abs(random.nextInt()) % 27;

		while (getCell(cellIndex) != otherColor) {
			cellIndex = Math.abs(random.nextInt()) % 27;
		}

		setCell(cellIndex, captureMark);
	}

	public void setMoves(int moves) {
		this.moves = moves;
	}

	/**
	 * E.g. i = 14 maps to layer 1, row 1, column 2.
	 */
	public void setCell(int i, byte symbol) {
		cells[i / 9][i % 9 / 3][i % 3].setState(symbol);
	}

	public byte getCell(int i) {
		return cells[i / 9][i % 9 / 3][i % 3].getState();
	}

	public float getCellY(int x, int y, int z) {
		return cells[x][y][z].getScreenY();
	}

	/**
	 * Centres are never counted, so the result is at most 24.
	 */
	public int countCells(byte symbol) {
		int count = 0;

		for (int i = 0; i < 27; i++) {
			// skip the cube centres
			if (i == 4 || i == 13 || i == 22) {
				continue;
			}

			if (getCell(i) == symbol) {
				count++;
			}
		}

		return count;
	}

	/**
	 * Picks a slide for myColor: one that wins, then one that blocks, then a random one. Each
	 * helper has already applied the slide, and only the destination is returned.
	 */
	public int chooseBestCell(byte myColor, byte otherColor) {
		// first try a winning slide of one of our cells
		int[] moves = findOpenPair(myColor);

		if (moves[0] != moves[1]) {
			return moves[1];
		}

		moves = chooseTwoMoves(myColor, otherColor);

		if (moves[0] != moves[1]) {
			return moves[1];
		}

		moves = pickRandomPair(myColor);
		return moves[0];
	}

	public void incrementMoves() {
		moves++;
	}

	/**
	 * True when i holds symbol and one of its three lines (across layers, along its row, along its
	 * column) holds three equal values; because i holds symbol, equal means all symbol. A row or
	 * column through a layer centre matches only if the centre holds symbol too.
	 */
	public boolean isCellWinningFor(int i, byte symbol) {
		boolean result = false;

		if (i < 0 || i > 26 || i == 4 || i == 13 || i == 22 // Cube center
				|| getCell(i) != symbol) {
			return false;
		}

		int x = i % 9 / 3;
		int y = i % 3;

		if (getCellValue(0, x, y) == getCellValue(1, x, y)
				&& getCellValue(1, x, y) == getCellValue(2, x, y)) {
			result = true;
		} else {
			x = i / 9;
			y = i % 9 / 3;

			if (getCellValue(x, y, 0) == getCellValue(x, y, 1)
					&& getCellValue(x, y, 1) == getCellValue(x, y, 2)) {
				result = true;
			} else {
				x = i / 9;
				y = i % 3;

				if (getCellValue(x, 0, y) == getCellValue(x, 1, y)
						&& getCellValue(x, 1, y) == getCellValue(x, 2, y)) {
					result = true;
				}
			}
		}

		return result;
	}

	public byte getCellValue(int x, int y, int z) {
		return cells[x][y][z].getState();
	}

	/**
	 * Returns the next value above i with exactly twelve set bits, starting at 4095 when i is
	 * below it. Returns 0 once i reaches 16773120 or when nothing up to it qualifies, and prints
	 * each value it finds.
	 */
	public int findNextSolution(int i) {
		if (i >= 16773120) {
			return 0;
		}

		int j = 4095;
		if (i >= 4095)
			j = i + 1;
		for (; j <= 16773120; j++) {
			if (hasTwelveOnes(j)) {
				System.out.println(j + "\t");
				return j;
			}
		}

		return 0;
	}

	/**
	 * Reseeds random, which every computer move draws on, so that no two games repeat.
	 */
	public void randomize() {
		random.setSeed(System.nanoTime());
	}

	/**
	 * Zeroes all 27 cells, centres included.
	 */
	public void clearBoard() {
		for (int i = 0; i < 27; i++) {
			setCell(i, (byte) 0);
		}

		printCount = 0;
	}

	/**
	 * True when some cell holding symbol has an empty playable neighbour at squared distance 1,
	 * that is, when symbol has a slide available.
	 */
	public boolean hasOpenLine(byte symbol) {

		for (int i = 0; i < 27; i++) {
			// skip the cube centres
			if (i == 4 || i == 13 || i == 22) {
				continue;
			}

			if (getCell(i) == symbol && countCellsAt(i, (byte) 0, 1) != 0) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Prints all 27 cells on one line in index order, with a space for centres and empty cells,
	 * then the print number, then computeScores output for -1 against 1.
	 */
	public void printBoard() {

		for (int i = 0; i < 27; i++) {
			// skip the cube centres
			if (i == 4 || i == 13 || i == 22) {
				System.out.print(" ");
				continue;
			}

			if (getCell(i) == 1) {
				System.out.print("C");
			} else if (getCell(i) == -1) {
				System.out.print("P");
			} else if (getCell(i) == 4) {
				System.out.print("O");
			} else if (getCell(i) == 2) {
				System.out.print("B");
			} else if (getCell(i) == 0) {
				System.out.print(" ");
			} else {
				System.out.print(getCell(i));
			}
		}

		printCount++;

		System.out.println("#" + printCount);

		computeScores((byte) -1, (byte) 1);
	}

	/**
	 * Three distinct playable cells form a line when exactly two of their coordinates agree across
	 * all three: 0, 1, 2 share layer and row, and 0, 9, 18 share row and column. Centres are
	 * rejected, so a layer's middle row and column never count.
	 */
	public boolean isLine(int x, int y, int z) {
		if (x == y || y == z || x == z) {
			return false;
		}

		// skip the cube centres
		if (x < 0 || x > 26 || x == 4 || x == 13 || x == 22) {
			return false;
		}

		// skip the cube centres
		if (y < 0 || y > 26 || y == 4 || y == 13 || y == 22) {
			return false;
		}

		// skip the cube centres
		if (z < 0 || z > 26 || z == 4 || z == 13 || z == 22) {
			return false;
		}

		byte count = 0;

		if (x % 9 / 3 == y % 9 / 3 && y % 9 / 3 == z % 9 / 3
				&& x % 9 / 3 == z % 9 / 3) {
			count++;
		}

		if (x % 3 == y % 3 && y % 3 == z % 3 && x % 3 == z % 3) {
			count++;
		}

		if (x / 9 == y / 9 && y / 9 == z / 9 && x / 9 == z / 9) {
			count++;
		}

		return count == 2;
	}

	/**
	 * Advances searchIndex to the next twelve-bit pattern and draws it, with -1 everywhere and 1
	 * where a bit is set. If both symbols then hold twelve playable cells, the larger
	 * completed-line count replaces bestScore when at least equal, so ties take the newer pattern.
	 * The board is then redrawn from bestState. When findNextSolution returns 0, nothing is drawn
	 * and bestScore comes back unchanged.
	 */
	public int computeBestScore() {
		int state = findNextSolution(searchIndex);
		searchIndex = state;

		if (state != 0) {
			for (int i = 0; i < 27; i++) {
				setCell(i, (byte) -1);
			}

			if (state % 2 == 1) {
				setCell(0, (byte) 1);
			}

			byte count = 1;

			for (; state > 1;) {
				state >>= 1;

				if (state % 2 == 1) {
					// map the bit index to a cell index, skipping the cube centres
					if (count < 4) {
						setCell(count, (byte) 1);
					} else if (count < 12) {
						setCell(count + 1, (byte) 1);
					} else if (count < 20) {
						setCell(count + 2, (byte) 1);
					} else {
						setCell(count + 3, (byte) 1);
					}
				}

				count++;
			}

			if (countCells((byte) -1) == 12 && countCells((byte) 1) == 12) {
				int count1 = countWinningLines((byte) 1);
				int count2 = countWinningLines((byte) -1);

				int larger = count1;

				if (count2 > larger) {
					larger = count2;
				}

				if (larger >= bestScore) {
					bestScore = larger;
					bestState = searchIndex;
				}
			}

			state = bestState;

			for (int i = 0; i < 27; i++) {
				setCell(i, (byte) -1);
			}

			if (state % 2 == 1) {
				setCell(0, (byte) 1);
			}

			count = 1;

			for (; state > 1;) {
				state >>= 1;

				if (state % 2 == 1) {
					// map the bit index to a cell index, skipping the cube centres
					if (count < 4) {
						setCell(count, (byte) 1);
					} else if (count < 12) {
						setCell(count + 1, (byte) 1);
					} else if (count < 20) {
						setCell(count + 2, (byte) 1);
					} else {
						setCell(count + 3, (byte) 1);
					}
				}

				count++;
			}
		}

		return bestScore;
	}

	/**
	 * Resets any cell holding a value above 1, such as the 2 and 4 that printBoard shows as B and
	 * O, and keeps 1, 0 and -1.
	 */
	public void clearFlags() {
		for (int i = 0; i < 27; i++) {
			if (getCell(i) > 1) {
				setCell(i, (byte) 0);
			}
		}
	}
}
