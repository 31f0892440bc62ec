/*
 * Error listener handed to Dexter by the storage permission request; its callback receives the
 * error and takes no action.
 */
package com.dalradex.creative.graffiti.maker.plate.logo.design.activity

import com.karumi.dexter.listener.DexterError
import com.karumi.dexter.listener.PermissionRequestErrorListener

val PermissionErrorListener = object : PermissionRequestErrorListener {
    override fun onError(error: DexterError?) {}
}
