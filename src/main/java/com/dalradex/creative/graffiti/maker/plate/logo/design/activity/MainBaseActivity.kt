package com.dalradex.creative.graffiti.maker.plate.logo.design.activity

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the letter screens: gives them the application, whose appState keeps the layout JSON.
 */
open class MainBaseActivity : AppCompatActivity() {
    /**
     * The cast fails unless the manifest names GraffitiApplication as the application.
     */
    val app: GraffitiApplication
        get() = application as GraffitiApplication
}
