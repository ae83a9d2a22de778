// Stand-in for the ad banner of the WiYun ad SDK, which no registry serves: a plain view that
// only logs each request for a new ad.
package com.wiyun.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void requestAd() {
		Log.d("AdView", "ad requested");
	}
}
