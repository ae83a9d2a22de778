/*
 * Closes the readme screen by finishing the activity the listener was built with whenever its view
 * is clicked.
 */
package unnamed;

import android.view.View;

import com.appspot.zqt.zgzq.ReadmeActivity;

public class FinishClickListener implements View.OnClickListener {
  final ReadmeActivity activity;
  
  public FinishClickListener(ReadmeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.finish();
  }

}
