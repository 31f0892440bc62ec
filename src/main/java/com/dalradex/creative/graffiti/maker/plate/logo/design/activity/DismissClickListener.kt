/*
 * Click listener bound to one AlertDialog that dismisses it on tap; the save-confirmation dialog's
 * cancel text uses it.
 */
package com.dalradex.creative.graffiti.maker.plate.logo.design.activity

import android.view.View

import androidx.appcompat.app.AlertDialog

internal class DismissClickListener(dialog: AlertDialog) : View.OnClickListener {
	private val dialog: AlertDialog = dialog

	override fun onClick(v: View?) {
		dialog.dismiss()
	}
}
