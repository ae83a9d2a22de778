/*
 * On every touch event, asks the ad view that Morris holds for a new ad, then returns false so the
 * view still handles the touch.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.appspot.zqt.zgzq.Morris;

public class AdTouchListener implements View.OnTouchListener {
	final Morris morris;

	public AdTouchListener(Morris morris) {
		this.morris = morris;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Morris.getAdView(morris).requestAd();
		return false;
	}

}
