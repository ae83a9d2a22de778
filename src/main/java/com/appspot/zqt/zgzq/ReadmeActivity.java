/*
 * Rules screen: it shows the readme layout, and its close button finishes the activity, as
 * ScreensTest checks.
 */
package com.appspot.zqt.zgzq;

import android.app.Activity;
import android.os.Bundle;

import unnamed.FinishClickListener;

/**
 * Shows the rules; its button closes it.
 */
public class ReadmeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.readme);
		findViewById(R.id.close).setOnClickListener(new FinishClickListener(this));
	}
}
