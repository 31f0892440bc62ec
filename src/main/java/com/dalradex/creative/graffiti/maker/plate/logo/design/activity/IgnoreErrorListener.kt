/*
 * Permission-request error listener for Dexter that does nothing, so request errors are dropped
 * without any message.
 */
package com.dalradex.creative.graffiti.maker.plate.logo.design.activity

import com.karumi.dexter.listener.DexterError
import com.karumi.dexter.listener.PermissionRequestErrorListener

internal object IgnoreErrorListener : PermissionRequestErrorListener {
    override fun onError(dexterError: DexterError?) {}
}
