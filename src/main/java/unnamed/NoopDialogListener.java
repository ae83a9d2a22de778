/*
 * Dialog button listener whose click does nothing, for buttons that need a listener but no action.
 */
package unnamed;

import android.content.DialogInterface;

public class NoopDialogListener implements DialogInterface.OnClickListener {
  final com.appspot.zqt.zgzq.Morris owner;
  
  public NoopDialogListener(com.appspot.zqt.zgzq.Morris owner) {
      this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
  }
}
