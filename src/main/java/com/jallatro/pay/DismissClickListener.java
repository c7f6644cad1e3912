/*
 * Closes the SIM-error alert that PayManager.startPayFlow shows when its button is pressed; the
 * owner reference is not used here.
 */
package com.jallatro.pay;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener
{
	  final PayManager owner;

	  DismissClickListener(PayManager owner)
	  {
	    this.owner = owner;
	  }

	  @Override
	  public final void onClick(DialogInterface dialog, int which)
	  {
	    dialog.dismiss();
	  }
}
