package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.appspot.zqt.zgzq.R;
import com.appspot.zqt.zgzq.ZqSurfaceView;

/**
 * Renders the game board
 */
public class RenderThread extends Thread
{
  final ZqSurfaceView view;
  
  volatile boolean running = false;
  Object lock = new Object();

  public RenderThread(final ZqSurfaceView view) {
    this.view = view;
    // Lowest priority so other threads are scheduled ahead of rendering.
    setPriority(Thread.MIN_PRIORITY);
  }
  
  /**
   * Draw an image tiled within the specified area
   * 
   * @param c The canvas to draw on
   * @param paint The paint to use for drawing
   * @param bitmap The bitmap to tile
   * @param xBegin The beginning x position
   * @param yBegin The beginning y position
   * @param xEnd The ending x position
   * @param yEnd The ending y position 
   */
  private void drawTiled(Canvas c,Paint paint, Bitmap bitmap,float xBegin,float yBegin,float xEnd,float yEnd)
  {
      RectF area = new RectF(xBegin,yBegin,xEnd,yEnd);
      c.save();
      // Clipping trims the last row and column of tiles, which may extend past xEnd and yEnd.
      c.clipRect(area);
      
      // Tiles start at the area's top-left corner; e.g. a 100 px wide area with 30 px tiles draws
      // columns at offsets 0, 30, 60 and 90.
      for(int j = 0;j<area.height();j+=bitmap.getHeight())
      {
          for(int k = 0;k<area.width();k+=bitmap.getWidth())
          {
              c.drawBitmap(bitmap,k+xBegin,j+yBegin,paint);
          }
      }
      
      // Restores the clip saved above so later drawing is not confined to the area.
      c.restore();
  }
  
  public void setRunning(boolean r)
  {
      running = r;
      
      // Only resuming needs a notify; pausing takes effect when the loop next checks running,
      // after the current frame.
      if(running)
      {
          synchronized(lock)
          {
              lock.notify();
          }
      }
      
  }
  
  @Override
  public void run()
  {
      // Wallpaper and star bitmaps are loaded once per thread start, not per frame.
      Bitmap wallpaper = ZqSurfaceView.drawableToBitmap(ZqSurfaceView.getWallpaperOf(view));
      
      Bitmap grandStar = BitmapCache.loadBitmap(view.getContext(), R.drawable.qw);
      
      // Duration of the previous frame in milliseconds
      long frameTime = 1L;
      
      // Never exits; setRunning(false) only parks the thread on lock.
      while(true)
      {
          if(running)
          {         
              long renderStart = System.currentTimeMillis();
              
              try
              {
                  // Any exception in a frame, including a null canvas, is swallowed and that frame
                  // is skipped.
                  Canvas c = ZqSurfaceView.getHolderOf(view).lockCanvas(null);
                  try
                  {
                      ZqSurfaceView.layoutBoardOf(view);
                      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG); 
                      paint.setStyle(Paint.Style.STROKE);
                      paint.setStrokeWidth(8);
                  
                      c.drawBitmap(wallpaper,0,0,paint);
                  
                      // Draw the grid
                      PointF g = new PointF(ZqSurfaceView.getMarginOf(view),ZqSurfaceView.getBoardTopOf(view));
                      // The grid spans seven by seven cells; e.g. 40 px cells tile a 280 px square.
                      drawTiled(c,paint,grandStar,g.x,g.y,7*ZqSurfaceView.getCellSizeOf(view)+g.x,7*ZqSurfaceView.getCellSizeOf(view)+g.y);
                  
                      paint.setColor(Color.BLACK);
                      // Draw the board's lines
                      PointF centerPixel = new PointF(ZqSurfaceView.getMarginOf(view)+ZqSurfaceView.getCellSizeOf(view)/2f,ZqSurfaceView.getBoardTopOf(view)+ZqSurfaceView.getCellSizeOf(view)/2f);
                      // The lines are placed from the centre of the top-left cell, e.g. left+20,
                      // top+20 for 40 px cells.
                      ZqSurfaceView.setPathOf(view,ZqSurfaceView.buildBoardPathOf(view,centerPixel));
                  
                      c.drawPath(ZqSurfaceView.getPathOf(view),paint);
                  
                      Paint textPaint = new Paint();
                      textPaint.setAntiAlias(true);
                      ZqSurfaceView.drawBoardOf(view,c,textPaint);
                  
                      // Draw the status line below the board
                      PointF p = new PointF(ZqSurfaceView.getMarginOf(view),ZqSurfaceView.getBoardTopOf(view)+7*ZqSurfaceView.getCellSizeOf(view));
                      // Shows the move count in brackets, e.g. "[3]", just below the board.
                      String moves = "["+ZqSurfaceView.getBoardOf(view).getMoves()+"]";
                      // frameTime is the previous frame's duration, not this one's.
                      ZqSurfaceView.drawStatusOf(view,c,textPaint,p,moves,frameTime);
                  
                      textPaint.setStyle(Paint.Style.FILL);
                  }
                  finally
                  {
                      // The frame is posted before the request is handled, so a move appears on
                      // the next frame. A frame whose drawing threw is posted too, so the surface
                      // is not left locked.
                      if(c != null)
                      {
                          ZqSurfaceView.getHolderOf(view).unlockCanvasAndPost(c);
                      }
                  }
                  
                  // Carry out the tapped cell's request for the game mode
                  int cell = ZqSurfaceView.findHoveredCellOf(view);
                  
                  // Game mode 0 hands the tapped cell to the one-player game, 1 moves both sides,
                  // 2 places a piece, 3 searches layouts; other values do nothing.
                  switch(ZqSurfaceView.getGameModeOf(view))
                  {
                      case 0:
                      {                       
                          ZqSurfaceView.updateStateOf(view, cell);
                      }
                      break;
                      
                      case 1:
                      {
                          ZqSurfaceView.tickOf(view);
                      }
                      break;
                      
                      case 2:
                      {
                          // Only an empty cell takes a piece: -1 on the player's turn, 1
                          // otherwise; the turn then flips and the board is printed.
                          if(ZqSurfaceView.getBoardOf(view).getCell(cell) == 0)
                          { 
                              ZqSurfaceView.getBoardOf(view).setCell(cell,(ZqSurfaceView.isPlayerTurnOf(view)?(byte)-1:(byte)1));
                              ZqSurfaceView.setPlayerTurnOf(view, !ZqSurfaceView.isPlayerTurnOf(view));
                              ZqSurfaceView.getBoardOf(view).printBoard();
                          } 
                      }
                      break;
                      
                      case 3:
                      {
                          ZqSurfaceView.getBoardOf(view).computeBestScore();
                      }
                      break;
                  }
                  
                  // Modes 0, 1 and 2 skip the 30 ms pause before the next frame.
                  int sleep = 30;
                  if(1 == ZqSurfaceView.getGameModeOf(view))
                  {
                      sleep = 0;
                  }
                  if(ZqSurfaceView.getGameModeOf(view) == 0)
                  {
                      sleep = 0;
                  }
                  if(2 == ZqSurfaceView.getGameModeOf(view))
                  {
                      sleep = 0;
                  }
                  if(sleep > 0)
                  {
                    Thread.sleep(sleep);
                  }
              }
              catch(Exception e)
              {
                  
              }
              
              // Measured even when the frame threw, so the next status line reports that time.
              frameTime = System.currentTimeMillis()-renderStart;
          }
          else
          {
              try 
              {
                  synchronized(lock)
                  {
                      // Waits until setRunning(true) notifies; an interruption just loops back to
                      // check running. running is read again under the lock, so a notify sent
                      // since the check above is not missed.
                      if(!running)
                      {
                          lock.wait();
                      }
                  }
              } 
              catch (Exception e) 
              {
                
              }
          }
      }
  }
}
