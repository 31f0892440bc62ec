/*
 * Shared dialog button listener that just cancels the dialog it was clicked in.
 */
package com.dalradex.creative.graffiti.maker.plate.logo.design.activity

internal object CancelDialogListener : android.content.DialogInterface.OnClickListener {
    override fun onClick(dialog: android.content.DialogInterface, which: Int) {
        dialog.cancel()
    }
}
