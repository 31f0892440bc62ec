/*
 * Top-level helpers shared by the screens: click listeners wrapped in SafeClickListener, starting
 * an activity by class, a check on both storage permissions, and long or short toasts. Each
 * extension form forwards to the plain function of the same name.
 */
package com.dalradex.creative.graffiti.maker.plate.logo.design.utilities

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.Toast

import app.widget.SafeClickListener

/**
 * Small helpers the screens share: single clicks, opening a screen, storage permission and toasts.
 */
fun setOnSingleClickListener(view: View, action: () -> Unit) {
    view.setOnClickListener(SafeClickListener(action))
}

/**
 * An extension compiles to a static method that takes the receiver first, which would clash with
 * the plain function's JVM signature, so it needs its own JVM name; the same holds for toastText.
 */
@JvmName("setOnSingleClick")
fun View.setOnSingleClickListener(action: () -> Unit) {
    setOnSingleClickListener(this, action)
}

fun Activity.openActivity(activityClass: Class<*>) {
    startActivity(Intent(this, activityClass))
}

/**
 * True only when read and write are both granted; Context.checkSelfPermission exists from API 23.
 */
fun Context.hasStoragePermissions(): Boolean =
    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        .all { checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }

fun getToast(context: Context, text: String): Toast = Toast.makeText(context, text, Toast.LENGTH_LONG).apply { show() }

fun toast(context: Context, text: String) {
    Toast.makeText(context, text, Toast.LENGTH_LONG).show()
}

@JvmName("toastText")
fun Context.toast(text: String) {
    toast(this, text)
}

fun showToastShort(context: Context, text: String) {
    Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
}
