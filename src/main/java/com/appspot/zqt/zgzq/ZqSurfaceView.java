/*
 * Runs a two-sided board game on a SurfaceView. Pieces fill 24 points on three nested squares
 * until no empty point remains; after that they move. Completing a line lets the mover capture,
 * and a side left with fewer than three pieces loses. The static ...Of accessors expose private
 * state and steps to other classes, and each constructor hands this view to a RenderThread it
 * starts. ACTION_UP touches store a point that findHoverPoint and findHoveredCell map to a cell
 * centre. updateState advances the human game, while tick plays both sides. surfaceCreated must
 * run before drawing or any state step, because it computes the layout and creates the board.
 */
package com.appspot.zqt.zgzq;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnKeyListener;

import unnamed.Qubic;
import unnamed.SoundPlayer;
import unnamed.RenderThread;

public class ZqSurfaceView extends SurfaceView implements SurfaceHolder.Callback, OnKeyListener
  {
    private SurfaceHolder holder;
    /**
     * Gap kept on each side of the shorter screen dimension; with 0, layoutBoard gives cellSize =
     * shorter side / 7.
     */
    private float margin = 0;
    private float boardTop = 0;
    private float cellSize = 0;
    private RenderThread drawThread;
    private boolean playerTurn = false;
    /**
     * -1 until a start method runs; startRandomGame sets 0, startGame 1 and startTwoPlayerGame 2,
     * and drawStatus adds tips only for 0.
     */
    private int gameMode = -1;
    /**
     * Phase code. 13 and 1 are placement turns, 3 a capture after the human completes a line while
     * placing, and 14 the end of placement. 5 and 6 are the moving turns of side -1 and side 1, 7
     * a selected piece awaiting its target, 9 a capture while moving, 11 set by computerMove when
     * the opponent has no open line, and 15 game over.
     */
    private byte state = 13;
    /**
     * Drawn at random by startRandomGame; at state 14 updateState starts the moving phase with
     * state 6 when false and 5 when true.
     */
    private boolean humanFirst;
    /**
     * Set by tick on each restart to the time since the previous restart, using lastTime.
     */
    private long elapsedMillis = 0;
    private long lastTime;
    /**
     * Changed by -5 per human placement in tryPlace, -100 per capture in computerMove or
     * computerPlace, and +100 per capture in playerCapture; no start method resets it.
     */
    private int score;
    /**
     * Index of the piece picked by selectCell, -1 when the tap found none; startRandomGame resets
     * it to 0.
     */
    private int selectedIndex = 0;
    private boolean playerWon;
    /**
     * Cycles 0..3 in drawStatus to pick the spinner character.
     */
    private int spinnerIndex;
    /**
     * Null until the first surfaceCreated, which builds it once.
     */
    private Qubic board;
    public int level = 1;
    /**
     * Copies level's value 1 at construction; later changes to level do not carry over.
     */
    public int searchDepth = level;
    public int drawCount = 0;
    /**
     * tick adds one per finished automatic game; wins below rises only when playerWon is set.
     */
    public int gamesPlayed = 0;
    public int delay = 50;
    public int losses = 0;
    public int wins = 0;
    private Drawable wallpaper;
    /**
     * -100 puts the stored touch off the board so no cell is hovered; startTwoPlayerGame and
     * startRandomGame reset it to this value.
     */
    float touchX = -100;
    float touchY = -100;
    /**
     * Written and read only through setPathOf and getPathOf.
     */
    private Path path;
    /**
     * Drawn for cell values -1 and 2 (black) and 1 and 4 (white).
     */
    private Bitmap blackPiece, whitePiece;

    /**
     * Loads the wallpaper and both piece bitmaps, starts the render thread and registers for
     * surface callbacks. The black and white drawables must be BitmapDrawables or the casts throw
     * ClassCastException. The thread starts before the surface exists; surfaceCreated later sets
     * it running.
     */
    public ZqSurfaceView(Context context)
      {
        super(context);
        wallpaper = WallpaperManager.getInstance(context)
            .getDrawable();
        blackPiece = ((BitmapDrawable) (getResources()
            .getDrawable(R.drawable.black)))
            .getBitmap();
        whitePiece = ((BitmapDrawable) (getResources()
            .getDrawable(R.drawable.white)))
            .getBitmap();

        drawThread = new RenderThread(this);

        drawThread.start();
        holder = getHolder();
        holder.addCallback(this);
      }

    /**
     * Same setup as the one-argument constructor; Android uses this form when inflating the view
     * from layout XML.
     */
    public ZqSurfaceView(Context context, AttributeSet attrs)
      {
        super(context, attrs);
        wallpaper = WallpaperManager.getInstance(context)
            .getDrawable();
        blackPiece = ((BitmapDrawable) (getResources()
            .getDrawable(R.drawable.black)))
            .getBitmap();
        whitePiece = ((BitmapDrawable) (getResources()
            .getDrawable(R.drawable.white)))
            .getBitmap();
        drawThread = new RenderThread(this);
        drawThread.start();
        holder = getHolder();
        holder.addCallback(this);
      }

    /**
     * Same setup again, for inflation with a default style attribute.
     */
    public ZqSurfaceView(Context context, AttributeSet attrs, int defStyle)
      {
        super(context, attrs, defStyle);
        wallpaper = WallpaperManager.getInstance(context)
            .getDrawable();
        blackPiece = ((BitmapDrawable) (getResources()
            .getDrawable(R.drawable.black)))
            .getBitmap();
        whitePiece = ((BitmapDrawable) (getResources()
            .getDrawable(R.drawable.white)))
            .getBitmap();
        drawThread = new RenderThread(this);
        drawThread.start();

        holder = getHolder();
        holder.addCallback(this);
      }

    /**
     * Renders a drawable at its intrinsic size into a new bitmap. It uses ARGB_8888 unless the
     * drawable reports PixelFormat.OPAQUE, in which case RGB_565 without alpha suffices. A
     * drawable without an intrinsic size reports -1, and Bitmap.createBitmap throws for that size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable)
      {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
            drawable.getIntrinsicHeight(),
            drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // A drawable draws within its bounds, which default to an empty rectangle, so without this
        // call nothing would be painted.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
      }

    /**
     * Returning false leaves every key unconsumed, so it passes on to other handlers.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
      {
        return false;
      }

    /**
     * Only the lifted finger's position is kept, so a tap counts where it ends. Returning true for
     * every action, including ACTION_DOWN, is what makes Android deliver the later ACTION_UP.
     */
    @Override
    public boolean onTouchEvent(MotionEvent me)
      {
        if (me.getAction() == MotionEvent.ACTION_UP)
          {
            touchX = me.getX();
            touchY = me.getY();
          }
        return true;
      }

    @Override
    protected void finalize() throws Throwable
      {
        // Only clears the running flag when the view is collected; the thread is not joined.
        drawThread.setRunning(false);
        super.finalize();
      }

    /**
     * Restarts an automatic game with the render thread paused during the reset. Side -1 places
     * first (playerTurn true, state 1), and gameMode 1 keeps drawStatus free of tips. tick calls
     * this at state 15 to loop games; touch coordinates are left unchanged.
     */
    public void startGame()
      {
        setRunning(false);
        this.board.clearBoard();
        this.playerTurn = true;
        gameMode = 1;
        state = 1;
        this.board.randomize();
        setRunning(true);
      }

    /**
     * Sets gameMode 2 and clears the touch, but keeps state, playerTurn and selectedIndex from the
     * previous game.
     */
    public void startTwoPlayerGame()
      {
        setRunning(false);
        touchX = -100;
        touchY = -100;
        this.board.clearBoard();
        this.gameMode = 2;
        this.board.randomize();
        setRunning(true);
      }

    public void startRandomGame()
      {
        setRunning(false);
        selectedIndex = 0;
        state = 13;
        // Math.abs of Integer.MIN_VALUE stays negative and gives remainder 0, so that draw gives
        // humanFirst false like any even value.
        if (Math.abs(board.random.nextInt())%2== 1)
          humanFirst = true;
        else
          humanFirst = false;
        // playerTurn starts as the opposite of humanFirst. When true, the game opens in state 1
        // with side -1 to place; otherwise state 13 lets the first updateState call place for side
        // 1 through computerPlace.
        playerTurn = !humanFirst;
        if (playerTurn)
          {
            state = 1;
          }
        touchX = -100;
        touchY = -100;
        board.clearBoard();
        gameMode = 0;
        this.board.randomize();
        setRunning(true);
      }
    /**
     * Builds three nested squares 6, 4 and 2 cells wide, plus eight connectors: four corner
     * diagonals and four midpoint spokes between the outer and centre squares. point must be the
     * outer square's top-left corner, and it is shifted in place by two cellSize steps. Example:
     * cellSize 60 at (30,190) gives an outer square to (390,550) and leaves point at (150,310).
     */
    private Path buildBoardPath(PointF point)
      {
        Path path = new Path();
        // lines joining the squares
        path.moveTo(point.x, point.y);
        // Each diagonal runs two cells along both axes, so it also passes the inner square's
        // corner at one cell.
        path.lineTo(cellSize * 2 + point.x, cellSize * 2 + point.y);
        path.moveTo(cellSize * 6 + point.x, point.y);
        path.lineTo(cellSize * 4 + point.x, cellSize * 2 + point.y);
        path.moveTo(point.x, cellSize * 6 + point.y);
        path.lineTo(cellSize * 2 + point.x, cellSize * 4 + point.y);
        path.moveTo(cellSize * 6 + point.x, cellSize * 6 + point.y);
        path.lineTo(cellSize * 4 + point.x, cellSize * 4 + point.y);
        // The spokes stop two cells in, at the centre square's edge, so the centre stays open.
        path.moveTo(point.x, cellSize * 3 + point.y);
        path.lineTo(cellSize * 2 + point.x, cellSize * 3 + point.y);
        path.moveTo(cellSize * 4 + point.x, cellSize * 3 + point.y);
        path.lineTo(cellSize * 6 + point.x, cellSize * 3 + point.y);
        path.moveTo(cellSize * 3 + point.x, point.y);
        path.lineTo(cellSize * 3 + point.x, cellSize * 2 + point.y);
        path.moveTo(cellSize * 3 + point.x, cellSize * 4 + point.y);
        path.lineTo(cellSize * 3 + point.x, cellSize * 6 + point.y);

        // outer box
        path.addRect(point.x, point.y, cellSize * 6 + point.x, cellSize * 6 + point.y, Direction.CW);
        // inner box
        point.offset(cellSize, cellSize);
        path.addRect(point.x, point.y, cellSize * 4 + point.x, cellSize * 4 + point.y, Direction.CW);
        // center box
        point.offset(cellSize, cellSize);
        path.addRect(point.x, point.y, cellSize * 2 + point.x, cellSize * 2 + point.y, Direction.CW);
        return path;
      }
    /**
     * Moves for side you against side me, with chooseBestCell picking the cell. If that cell
     * completes a line for you, makeMove(0, me, you) is applied and 100 points are taken off. me
     * falling under three pieces sets state 15 and returns before printing; otherwise state 11
     * records that me has no open line.
     */
    private void computerMove(byte you, byte me)
      {
        if (!board.hasOpenLine(you))
          {
            // With no open line for you, nothing is moved and no move is counted.
            System.out.println("Error From computerMove");
          }
        else
          {
            board.incrementMoves();
            int cellIndex = board.chooseBestCell(you, me);

            if (board.isCellWinningFor(cellIndex, you))
              {
                board.makeMove((byte) 0, me, you);
                score = score - 100;
                // fewer than three pieces ends the game
                if (board.countCells(me) < 3)
                  {
                    state = 15;
                    // playerWon means side 1 is the side left under three pieces.
                    playerWon = (board.countCells((byte) 1) < 3);
                    return;
                   }
              }
            board.printBoard();
            if (!board.hasOpenLine(me))
              {
                state = 11;
              }
          }
      }

    /**
     * Paints a black bar 7 cells wide and one text line tall at refPoint. Over it goes red text: a
     * spinner character, the caller's message, a state tip in gameMode 0 and a win or loss line at
     * state 15.
     */
    private void drawStatus(Canvas canvas, Paint paint, PointF refPoint, String message, long frameMillis)
      {
        paint.setColor(Color.BLACK);
        paint.setStyle(Style.STROKE);
        paint.setTextAlign(Align.LEFT);
        paint.setTextSize(24);
        // Uses the same size as setTextSize above, so the bar from refPoint.y + 3 to refPoint.y +
        // fontHeight + 6 covers the text.
        int fontHeight = measureTextHeight(24);
        RectF rect = new RectF(refPoint.x, refPoint.y + 3, refPoint.x + 7 * cellSize, refPoint.y
            + fontHeight + 6);
        paint.setStyle(Style.FILL);
        paint.setColor(Color.BLACK);
        canvas.drawRect(rect, paint);
        paint.setColor(Color.RED);
        paint.setStyle(Style.FILL);
        // frameMillis must be above 0 here, or the long division throws. Example: 40 ms gives
        // "<25>".
        String framerate = "<" + 1000 / frameMillis + ">";
        // spinner in front of the message
        switch (spinnerIndex)
          {
          case 0:
            message = "\\" + message;
            break;
          case 1:
            message = "I" + message;
            break;
          case 2:
            message = "/" + message;
            break;
          case 3:
            message = "-" + message;
            break;
          }

        // Each call advances the spinner, so successive frames show \, I, / and - in turn;
        // wrapping at 4 keeps the switch on a case.
        spinnerIndex++;
        spinnerIndex = spinnerIndex % 4;
        if (gameMode == 0) // 1 player
          {
            // Tips are keyed by state. 9 and 11 share tip7, and state 1 shows tip3 only before the
            // first counted move.
            switch (state)
              {
              case 1:
                if (board.getMoves() == 0)
                  {
                    message += getContext().getString(R.string.tip3);
                  }
                else
                  {
                    message += getContext().getString(R.string.tip1);
                  }
                break;
              case 3:
                message += getContext().getString(R.string.tip2);
                break;
              case 5:
                message += getContext().getString(R.string.tip5);
                break;
              case 7:
                message += getContext().getString(R.string.tip6);
                break;
              case 9:
                message += getContext().getString(R.string.tip7);
                break;
              case 11:
                message += getContext().getString(R.string.tip7);
                break;
              case 14:
                message += getContext().getString(R.string.tip12);
                break;
              }
          }
        // gameMode 0 words the result for the human; the other modes use neutral text.
        if (state == 15)
          {
            String youWin = gameMode == 0 ? "You win!" : "A win!";
            String youLose = gameMode == 0 ? "You Lose!" : "A Lose!";
            String msg = playerWon ? youWin : youLose;
            message = message + msg;
          }
        canvas.drawText(message, refPoint.x, fontHeight + refPoint.y, paint);
      }

    /**
     * Returns the text height from the font's top to its descent, rounded up, for a fresh default
     * Paint at the given size. Example: top -25.3 and descent 6.3 give ceil(31.6) = 32.
     */
    public int measureTextHeight(float testsize)
      {
        Paint paint = new Paint();
        paint.setTextSize(testsize);
        FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.top);
      }

    /**
     * Runs only while empty cells remain. If the chosen cell completes a line for who,
     * makeMove(captureMark, other, who) is applied and 100 points are taken off.
     */
    private void computerPlace(byte who, byte other, byte captureMark)
      {
        if (board.countCells((byte) 0) != 0)
          {
            int cellIndex = board.chooseMove(who, other);
            if (board.isCellWinningFor(cellIndex, who))
              {
                board.makeMove(captureMark, other, who);
                score = score - 100;
              }
            board.printBoard();
          }
      }

    /**
     * Handles the tap that completes a move. placeMove gets the hovered point, selectedIndex and
     * who, and returns the new cell's index or -1. Success costs 5 points and counts a move. A
     * completed line sets captureState and returns false so the caller waits for the capture tap;
     * otherwise true ends the turn.
     */
    private boolean tryPlace(byte who, byte selectState, byte backState, byte captureState)
      {
        boolean finished = false;

        PointF ref = findHoverPoint();

        int newCellIndex = board.placeMove(ref.x, ref.y, selectedIndex, who);
        if (newCellIndex != -1)
          {
            SoundPlayer.playSound(2);
            board.incrementMoves();
            score -= 5;
            // did the move complete a line?
            if (board.isCellWinningFor(newCellIndex, who))
              {
                this.state = captureState;
              }
            else
              {
                board.printBoard();
                finished = true;
              }
          }
        else
          {
            // touching another own piece that can move changes the selection
            int cellIndex = board.findCellByCoords(ref.x, ref.y);
            if (cellIndex != -1) if (board.getCell(cellIndex) == who)
              if (board.countCellsAt(cellIndex, (byte) 0, 1) != 0)
                {
                  // The earlier selection is written back as who before selectCell picks the
                  // tapped piece and moves the state on from backState.
                  board.setCell(selectedIndex, who);
                  this.state = backState;
                  selectCell(who, selectState, backState);
                }
          }
        return finished;
      }

    /**
     * Advances the human-played game by one step. cellIndex is read only by the placement branch,
     * which state 3 and any state not matched above reach. Device turns (state 6, and placements
     * while playerTurn is false) run on the same call.
     */
    private void updateState(int cellIndex)
      {
        // At game over only the winner flag is refreshed; the state stays 15.
        if (15 == state)
          {
            playerWon = (board.countCells((byte) 1) < 3);
            return;
          }
        // Before a moving turn, a side under three pieces ends the game.
        if (state == 6 || state == 5)
          {
            if (board.countCells((byte) -1) < 3 || board.countCells((byte) 1) < 3)
              {
                playerWon = (board.countCells((byte) 1) < 3);
                state = 15;
                return;
              }
          }
        if (state == 6)
          {
            // Both makeMove(0, ...) calls run before computerMove; if side 1 still has no open
            // line, computerMove only prints an error.
            if (!board.hasOpenLine((byte) 1))
              {
                board.makeMove((byte) 0, (byte) -1, (byte) 1);
                board.makeMove((byte) 0, (byte) 1, (byte) -1);
              }
            computerMove((byte) 1, (byte) -1);
            state = 5;
          }
        else if (state == 9)
          {
            // State 9 waits for a tap on a side-1 piece, and a miss keeps state 9 for the next
            // tap. A capture that drops side 1 under three sets state 15 and returns false, so
            // neither branch runs.
            if (playerCapture((byte) 1))
              {
                if (!board.hasOpenLine((byte) 1))
                  {
                    board.makeMove((byte) 0, (byte) -1, (byte) 1);
                    state = 9;
                  }
                else
                  {
                    computerMove((byte) 1, (byte) -1);
                    state = 5;
                  }
              }

          }
        else if (state == 7)
          {
            // A move that completes a line sends tryPlace to state 9. A plain move returns true
            // and hands the turn to the device in state 6, first moving the touch off the board so
            // the same point is not reused.
            if (tryPlace((byte) -1, (byte) 7, (byte) 5, (byte) 9))
              {
                touchX = -1;
                touchY = -1;
                state = 6;
                if (!board.hasOpenLine((byte) 1))
                  {
                    board.makeMove((byte) 0, (byte) -1, (byte) 1);
                    state = 9;
                  }
              }
          }
        else if (state == 5)
          {
            // If side -1 has no open line, two makeMove calls run. Otherwise a tap picks the piece
            // to move, and selectCell goes to 7 or stays at 5 for a piece without a free
            // neighbour.
            if (!board.hasOpenLine((byte) -1))
              {
                board.makeMove((byte) 0, (byte) 1, (byte) -1);
                board.makeMove((byte) 0, (byte) -1, (byte) 1);
              }
            else
              {
                selectCell((byte) -1, (byte) 7, (byte) 5);
              }
          }
        else
          {
            if (state == 14)
              {
                // Placement is over; flags are cleared and the moving phase starts with the side
                // chosen by humanFirst.
                board.clearFlags();
                if (!humanFirst)
                  {
                    state = 6;
                  }
                else
                  {
                    state = 5;
                  }
              }
            else if (state == 6 || state == 5)
              {
                // nothing to do
              }
            else
              {
                // After the human completes a line while placing, a tap on a side-1 piece marks it
                // 4 (white with a red cross) and passes the turn; taps elsewhere leave state 3.
                if (state == 3)
                  {
                    if (board.getCell(cellIndex) == 1)
                      {
                        SoundPlayer.playSound(2);
                        board.setCell(cellIndex, (byte) 4);
                        state = 1;
                        playerTurn = !playerTurn;
                        board.incrementMoves();

                      }
                    if (board.countCells((byte) 0) == 0)
                      {
                        state = 14;
                      }
                  }
                else
                  {
                    if (playerTurn)
                      {
                        // Only an empty cell accepts the human's piece; a tap elsewhere changes
                        // nothing.
                        if (board.getCell(cellIndex) == 0)
                          {
                            // set to black
                            SoundPlayer.playSound(2);
                            board.setCell(cellIndex, (byte) -1);
                            // A completed line keeps the turn for the capture tap in state 3, so
                            // the turn and move count change only after the capture.
                            if (board.isCellWinningFor(cellIndex, (byte) -1))
                              {
                                this.state = 3;
                              }
                            else
                              {
                                playerTurn = !playerTurn;
                                board.incrementMoves();
                              }
                            if (board.countCells((byte) 0) == 0)
                              {
                                // A line made on the last empty cell still gets its capture; the
                                // state 3 branch then moves to 14.
                                if (state != 3) state = 14;
                              }

                          }
                      }
                    else
                      {
                        // move for the device
                        SoundPlayer.playSound(2);

                        // The device's placement is counted and the turn passes even when
                        // computerPlace found no line.
                        computerPlace((byte) 1, (byte) -1, (byte) 2);
                        playerTurn = !playerTurn;
                        board.incrementMoves();
                        state = 1;
                        if (board.countCells((byte) 0) == 0)
                          {
                            state = 14;
                          }
                      }
                  }
              }
          }
      }

    /**
     * Fits the 7-cell-wide board to the shorter side and centres it on the longer one, in either
     * orientation. Example: 480 x 800 with margin 0 gives cellSize 480 / 7 ≈ 68.57 and boardTop
     * (800 - 480) / 2 = 160. The centring uses int division, so an odd difference loses half a
     * pixel.
     */
    private void layoutBoard()
      {
        int height = (getWidth() > getHeight()) ? getWidth() : getHeight();
        int width = (getWidth() < getHeight()) ? getWidth() : getHeight();
        cellSize = (width - 2 * margin) / 7;
        boardTop = ((height - width) / 2) + margin;
      }

    /**
     * Draws each of the 24 points, skipping the c == z == 1 positions. Empty points are yellow
     * dots of radius 5, -1 and 1 are the black and white bitmaps, and 2 and 4 are those bitmaps
     * with a green or red cross. A yellow dot then marks the hovered point, if any.
     */
    private void drawBoard(Canvas canvas, Paint paint)
      {
        float pieceSize = cellSize - 6;

        // For pieces
        for (int r = 0; r < 3; r++)
          {
            for (int c = 0; c < 3; c++)
              {
                for (int z = 0; z < 3; z++)
                  {
                    if (!(c == z && z == 1)) // center
                      {
                        int value = board.getCellValue(r, c, z);
                        if (value == 0)
                          {
                            paint.setColor(Color.YELLOW);
                            paint.setStyle(Style.FILL);
                            paint.setStrokeWidth(1);
                            canvas.drawCircle(board.getCellX(r, c, z), board.getCellY(r, c, z), 5, paint);
                          }
                        else if (value == (byte) -1)
                          {
                            paint.setColor(Color.RED);
                            paint.setStyle(Style.FILL);
                            // The target square is centred on the cell, shifted 1 pixel up and
                            // left. Example: cellSize 66 gives pieceSize 60 and a rect from centre
                            // - 31 to centre + 29.
                            RectF blackTarget = new RectF(board.getCellX(r, c, z) - pieceSize / 2 - 1,
                                board.getCellY(r, c, z) - pieceSize / 2 - 1, board.getCellX(r, c, z) + pieceSize / 2 - 1,
                                board.getCellY(r, c, z) + pieceSize / 2 - 1);
                            canvas.drawBitmap(blackPiece, null, blackTarget, paint);
                          }
                        else if (value == (byte) 1)
                          {
                            paint.setColor(Color.GREEN);
                            paint.setStyle(Style.FILL);
                            RectF whiteTarget = new RectF(board.getCellX(r, c, z) - pieceSize / 2 - 1,
                                board.getCellY(r, c, z) - pieceSize / 2 - 1, board.getCellX(r, c, z) + pieceSize / 2 - 1,
                                board.getCellY(r, c, z) + pieceSize / 2 - 1);

                            canvas.drawBitmap(whitePiece, null, whiteTarget, paint);
                          }
                        else if (value == 2)
                          {
                            paint.setColor(Color.RED);
                            paint.setStyle(Style.FILL);
                            RectF blackTarget = new RectF(board.getCellX(r, c, z) - pieceSize / 2 - 1,
                                board.getCellY(r, c, z) - pieceSize / 2 - 1, board.getCellX(r, c, z) + pieceSize / 2 - 1,
                                board.getCellY(r, c, z) + pieceSize / 2 - 1);
                            canvas.drawBitmap(blackPiece, null, blackTarget, paint);
                            paint.setColor(Color.GREEN);
                            paint.setStyle(Style.STROKE);
                            paint.setStrokeWidth(8);
                            // 1.4142 approximates √2, so the cross ends lie on the circle of
                            // radius pieceSize / 2.
                            float shift = (pieceSize / 2) / 1.4142f;
                            float xc = board.getCellX(r, c, z);
                            float yc = board.getCellY(r, c, z);
                            canvas.drawLine(xc + shift, yc - shift, xc - shift, yc + shift, paint);
                            canvas.drawLine(xc - shift, yc - shift, xc + shift, yc + shift, paint);
                          }
                        else if (value == (byte) 4)
                          {
                            paint.setColor(Color.GREEN);
                            paint.setStyle(Style.FILL);
                            RectF whiteTarget = new RectF(board.getCellX(r, c, z) - pieceSize / 2 - 1,
                                board.getCellY(r, c, z) - pieceSize / 2 - 1, board.getCellX(r, c, z) + pieceSize / 2 - 1,
                                board.getCellY(r, c, z) + pieceSize / 2 - 1);
                            canvas.drawBitmap(whitePiece, null, whiteTarget, paint);

                            paint.setColor(Color.RED);
                            paint.setStyle(Style.STROKE);
                            paint.setStrokeWidth(8);
                            float shift = (pieceSize / 2) / 1.4142f;
                            float xc = board.getCellX(r, c, z);
                            float yc = board.getCellY(r, c, z);
                            canvas.drawLine(xc + shift, yc - shift, xc - shift, yc + shift, paint);
                            canvas.drawLine(xc - shift, yc - shift, xc + shift, yc + shift, paint);
                          }
                      }
                  }
              }
          }

        PointF ref = findHoverPoint();
        // (-1, -1) is findHoverPoint's result when no cell is hit.
        if ((-1 != ref.x) && (-1 != ref.y))
          {
            paint.setColor(Color.YELLOW);
            paint.setStyle(Style.FILL);
            paint.setStrokeWidth(1);
            canvas.drawCircle(ref.x, ref.y, 5, paint);
          }
      }

    /**
     * Returns r * 9 + c * 3 + z for the first point, in r, c, z order, whose centre lies strictly
     * within cellSize / 2 - 1 of the last touch, else -1. Indices 4, 13 and 22 never occur.
     * Example: cellSize 68 gives radius 33, so a touch 30 px from a centre hits and one 33 px away
     * misses.
     */
    private int findHoveredCell()
      {
        int found = -1;
        for (int r = 0; r < 3; r++)
          {
            for (int c = 0; c < 3; c++)
              {
                for (int z = 0; z < 3; z++)
                  {
                    if (!(c == z && z == 1)) // center
                      {
                        if ((board.getCellX(r, c, z) - touchX) * (board.getCellX(r, c, z) - touchX) + (board.getCellY(r, c, z) - touchY)
                            * (board.getCellY(r, c, z) - touchY) < (cellSize / 2.0f - 1)
                            * (cellSize / 2.0f - 1))
                          {
                            found = (r * 9) + (c * 3) + (z);
                            return found;
                          }
                      }
                  }
              }
          }
        return found;
      }

    /**
     * Same hit test as findHoveredCell, but returns the matched centre's coordinates, or (-1, -1)
     * on no hit, in a new PointF on each call.
     */
    private PointF findHoverPoint()
      {
        PointF pnt = new PointF();
        pnt.x = -1;
        pnt.y = -1;
        for (int r = 0; r < 3; r++)
          {
            for (int c = 0; c < 3; c++)
              {
                for (int z = 0; z < 3; z++)
                  {
                    if (!(c == z && z == 1)) // center
                      {
                        if ((board.getCellX(r, c, z) - touchX) * (board.getCellX(r, c, z) - touchX) + (board.getCellY(r, c, z) - touchY)
                            * (board.getCellY(r, c, z) - touchY) < (cellSize / 2.0f - 1)
                            * (cellSize / 2.0f - 1))
                          {
                            pnt.x = board.getCellX(r, c, z);
                            pnt.y = board.getCellY(r, c, z);
                            return pnt;
                          }
                      }
                  }
              }
          }
        return pnt;
      }

    /**
     * findPlayerCell looks for a piece of who at the hovered point. On a miss selectedIndex
     * becomes -1 and the state is left unchanged.
     */
    private void selectCell(byte who, byte selectState, byte backState)
      {
        PointF ref = findHoverPoint();

        selectedIndex = board.findPlayerCell(ref.x, ref.y, who);
        if (selectedIndex != -1)
          {
            this.state = selectState;
            // a piece without a free neighbour cannot be moved
            if (board.countCellsAt(selectedIndex, (byte) 0, 1) == 0)
              {
                board.setCell(selectedIndex, who);
                this.state = backState;
              }
          }

      }

    /**
     * Sets whom's piece at the hovered point to 0 for 100 points. Returns true when the game goes
     * on; returns false on a miss, or when whom drops under three pieces, in which case state 15
     * is already set.
     */
    private boolean playerCapture(byte whom)
      {
        boolean finished = false;
        PointF ref = findHoverPoint();
        int newCellIndex = board.findPlayerCell(ref.x, ref.y, whom);
        if (newCellIndex != -1)
          {
            SoundPlayer.playSound(2);
            board.setCell(newCellIndex, (byte) 0);

            score = score + 100;
            board.printBoard();
            if (board.countCells(whom) < 3)
              {
                state = 15;
                playerWon = (board.countCells((byte) 1) < 3);
                return false;
              }
            finished = true;
          }
        return finished;
      }

    /**
     * Plays one automatic step for both sides. Placements alternate through computerPlace, then
     * moving turns alternate between states 5 and 6 through computerMove. A side under three
     * pieces ends the game and updates wins and gamesPlayed. At state 15 the next call records the
     * time since the last restart and restarts through startGame.
     */
    private void tick()
      {
        if (15 == state)
          {
            elapsedMillis = System.currentTimeMillis() - lastTime;
            lastTime = System.currentTimeMillis();
            startGame();
            return;
          }
        else if (state == 6 || state == 5)
          {
            if (board.countCells((byte) -1) < 3 || board.countCells((byte) 1) < 3)
              {
                playerWon = (board.countCells((byte) 1) < 3);
                if (playerWon) ++wins;
                ++gamesPlayed;
                state = 15;
                return;
              }
          }
        if (state == 6)
          {
            if (!board.hasOpenLine((byte) 1))
              {
                board.makeMove((byte) 0, (byte) -1, (byte) 1);
                board.makeMove((byte) 0, (byte) 1, (byte) -1);
              }

            computerMove((byte) 1, (byte) -1);
            state = 5;
          }
        else if (state == 5)
          {
            if (!board.hasOpenLine((byte) -1))
              {
                board.makeMove((byte) 0, (byte) 1, (byte) -1);
                board.makeMove((byte) 0, (byte) -1, (byte) 1);
              }
            computerMove((byte) -1, (byte) 1);
            state = 6;
          }
        else
          {
            // In the placement phase the sides alternate through computerPlace until no empty cell
            // remains.
            if (board.countCells((byte) 0) != 0)
              {
                if (playerTurn)
                  {
                    // Side -1 marks captures with 4 and side 1 with 2, the codes drawBoard paints
                    // with crosses.
                    computerPlace((byte) -1, (byte) +1, (byte) 4);
                  }
                else
                  {
                    computerPlace((byte) 1, (byte) -1, (byte) 2);
                  }
                playerTurn = !playerTurn;
                board.incrementMoves();
              }
            else
              {
                // With the board full, flags are cleared and the side to play moves first:
                // playerTurn true gives state 6 (side 1), false gives 5 (side -1).
                state = 14;
                if (state == 14)
                  {
                    board.clearFlags();
                    if (playerTurn)
                      {
                        state = 6;
                      }
                    else
                      {
                        state = 5;
                      }
                  }
              }
          }
      }

    // Static accessors for collaborating classes.

    public static Path setPathOf(ZqSurfaceView view, Path path)
      {
        // Returns the stored path, so a caller can store and use it in one expression.
        view.path = path;
        return path;
      }

    /**
     * point is moved by buildBoardPath; see there.
     */
    public static Path buildBoardPathOf(ZqSurfaceView view, PointF point)
      {
        return view.buildBoardPath(point);
      }

    public static Drawable getWallpaperOf(ZqSurfaceView view)
      {
        return view.wallpaper;
      }

    public static void updateStateOf(ZqSurfaceView view, int cellIndex)
      {
        view.updateState(cellIndex);
      }

    public static void drawBoardOf(ZqSurfaceView view, Canvas canvas, Paint paint)
      {
        view.drawBoard(canvas, paint);
      }

    public static void drawStatusOf(ZqSurfaceView view, Canvas canvas, Paint paint, PointF refPoint, String message,
        long frameMillis)
      {
        view.drawStatus(canvas, paint, refPoint, message, frameMillis);
      }

    public static boolean setPlayerTurnOf(ZqSurfaceView view, boolean playerTurn)
      {
        // Returns the value just written, as setPathOf does.
        view.playerTurn = playerTurn;
        return playerTurn;
      }

    public static SurfaceHolder getHolderOf(ZqSurfaceView view)
      {
        return view.holder;
      }

    public static void layoutBoardOf(ZqSurfaceView view)
      {
        view.layoutBoard();
      }

    public static float getMarginOf(ZqSurfaceView view)
      {
        return view.margin;
      }

    public static float getBoardTopOf(ZqSurfaceView view)
      {
        return view.boardTop;
      }

    public static float getCellSizeOf(ZqSurfaceView view)
      {
        return view.cellSize;
      }

    public static Path getPathOf(ZqSurfaceView view)
      {
        return view.path;
      }

    public static Qubic getBoardOf(ZqSurfaceView view)
      {
        return view.board;
      }

    public static int findHoveredCellOf(ZqSurfaceView view)
      {
        return view.findHoveredCell();
      }

    public static int getGameModeOf(ZqSurfaceView view)
      {
        return view.gameMode;
      }

    public static void tickOf(ZqSurfaceView view)
      {
        view.tick();
      }

    public static boolean isPlayerTurnOf(ZqSurfaceView view)
      {
        return view.playerTurn;
      }

    /**
     * Size changes are not handled here; cellSize and boardTop change only through layoutBoard,
     * called from surfaceCreated or layoutBoardOf.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
      {
      }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
      {
        // Layout comes first because the board's first centre lies half a cell inside margin and
        // boardTop. The board is built only on the first call, so later calls pass it no new
        // dimensions.
        layoutBoard();
        if (null == board)
          {
            board = new Qubic(margin + cellSize / 2, boardTop + cellSize / 2, cellSize);
          }
        drawThread.setRunning(true);
      }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
      {
        // Only logs; the running flag stays set, and stopping the thread goes through setRunning
        // or finalize.
        System.out.println("surfaceDestroyed");

      }

    /**
     * The start methods call this with false before resetting the board and with true after.
     */
    public void setRunning(boolean b)
      {
        drawThread.setRunning(b);
      }

  }
