/*
 * Listens for touches and asks the owner's ad view for a new ad on each one, without consuming the
 * touch.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

public class AdTouchListener2 implements View.OnTouchListener {
  final com.appspot.zqt.zgzq.Morris owner;
  public AdTouchListener2(com.appspot.zqt.zgzq.Morris owner) {
    this.owner = owner;
  }
  
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    com.appspot.zqt.zgzq.Morris.getAdView(owner).requestAd();
    // Returning false lets the touched view still handle the event itself.
    return false;
  }
  
}
