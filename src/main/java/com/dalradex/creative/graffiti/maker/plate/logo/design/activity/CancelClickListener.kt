/*
 * Shared dialog button listener that cancels whichever dialog it is attached to, such as the
 * permission dialog's Cancel button.
 */
package com.dalradex.creative.graffiti.maker.plate.logo.design.activity

import android.content.DialogInterface

val CancelClickListener = object : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }

}
