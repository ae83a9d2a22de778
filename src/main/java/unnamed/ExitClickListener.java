/*
 * Handles a dialog button by ending the whole app: any press kills the current process.
 */
package unnamed;

import android.content.DialogInterface;

public class ExitClickListener implements DialogInterface.OnClickListener {
  final com.appspot.zqt.zgzq.Morris owner;
  
  public ExitClickListener(com.appspot.zqt.zgzq.Morris owner) {
      this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
      // Killing the process ends the app at once, without the usual activity shutdown callbacks.
      android.os.Process.killProcess(android.os.Process.myPid());
  }

}
