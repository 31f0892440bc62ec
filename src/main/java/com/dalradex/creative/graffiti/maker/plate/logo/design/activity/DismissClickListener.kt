package com.dalradex.creative.graffiti.maker.plate.logo.design.activity

import android.view.View

import androidx.appcompat.app.AlertDialog

/**
 * Closes the given dialog on any click.
 */
internal class DismissClickListener(mDialog: AlertDialog) : View.OnClickListener {
	private val d: AlertDialog = mDialog

	override fun onClick(v: View?) {
		d.dismiss()
	}
}
