package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.Hashtable;

/**
 * This class provides a cache for bitmaps
 */
public final class BitmapCache
{
  /**
   * Keys are resource ids as decimal strings; nothing in this class ever removes an entry.
   */
  private static Hashtable bitmapCache = new Hashtable();
  
  /**
   * Loads the bitmap specified by the resource id. 
   * 
   * @param context The context to load the resource from
   * @param resource The id of the resource to load
   * @return The bitmap, or null on failure
   */
  public static Bitmap loadBitmap(Context context, int resource)
  {
    Bitmap bitmap = null;
    
    try 
    {
      String key = ""+resource;
      // If decoding yields null, Hashtable.put throws, and the catch turns that into a null
      // result.
      if(bitmapCache.get(key) == null)
      {
         bitmap = BitmapFactory.decodeResource(context.getResources(), resource);
         bitmapCache.put(key, bitmap);
      }
      bitmap = (Bitmap)bitmapCache.get(key);
    }
    catch (Exception e) 
    {
      e.printStackTrace();
      bitmap = null;
    }
    
    return bitmap;
  }
}
