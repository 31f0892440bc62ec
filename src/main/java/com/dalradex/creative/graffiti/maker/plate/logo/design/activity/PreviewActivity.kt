/*
 * Shows one saved image full-screen and lets the user share or delete it. The path and the calling
 * screen arrive as the "Id" and "clickFrom" extras, read in setupViews, and both must be present.
 * Deleting removes the file, asks the media scanner to rescan the path and then goes back, which
 * returns control to MyCreationActivity when that screen started the preview. Going back from a
 * preview opened by the editing or random screens also opens MainActivity. On every resume, the
 * gift animation is shown or hidden depending on whether ads were removed.
 */
package com.dalradex.creative.graffiti.maker.plate.logo.design.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.StrictMode
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.bumptech.glide.Glide
import com.dalradex.creative.graffiti.maker.plate.logo.design.BaseActivity
import com.dalradex.creative.graffiti.maker.plate.logo.design.R
import app.resources.ids.ViewIds
import app.ads.AdsPreferences
import app.ads.GiftAnimator
import com.dalradex.creative.graffiti.maker.plate.logo.design.utilities.openActivity
import com.dalradex.creative.graffiti.maker.plate.logo.design.utilities.setOnSingleClickListener
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import java.io.File

class PreviewActivity : BaseActivity() {

    private val className = PreviewActivity::class.java.simpleName
    /**
     * Path of the image being shown. It is set in setupViews and used by both delete and share.
     */
    var imagePath = ""
    /**
     * Holds the clickFrom extra, which onBackPressed compares to decide whether MainActivity is
     * opened.
     */
    private var sourceScreen = ""

    override fun getActivity(): Activity {
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview)

        // A fresh VM policy without detections, so file:// URIs can be shared
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.detectFileUriExposure()
        }
    }

    override fun setupListeners() {
        findViewById<RelativeLayout>(ViewIds.preview_activity_relative_back).setOnClickListener(this)
        findViewById<RelativeLayout>(ViewIds.preview_activity_img_share).setOnSingleClickListener {
            shareImage()
        }
        findViewById<RelativeLayout>(ViewIds.preview_activity_img_delete).setOnSingleClickListener {
            showDeleteDialog(this)
        }
    }

    override fun setupViews() {
        // The !! makes a missing extra throw at once rather than leave an empty path behind.
        imagePath = intent.getStringExtra("Id")!!
        sourceScreen = intent.getStringExtra("clickFrom")!!
        Glide
                .with(mActivity)
                .load(imagePath)
                .into(findViewById<ImageView>(ViewIds.preview_activity_img_finish_bitmap))
    }

    fun setupGiftView() {
        // This runs from onResume, so a change in the ads-removed setting takes effect the next
        // time the screen resumes. Once ads are removed, the three gift views are hidden instead
        // of animated.
        if (!AdsPreferences.isAdsRemoved(mActivity)) {
            GiftAnimator(
                    mActivity,
                    findViewById<ImageView>(ViewIds.main_iv_gift),
                    findViewById<ImageView>(ViewIds.iv_blast),
                    findViewById<FrameLayout>(ViewIds.frame_gift)
            )
        } else {
            findViewById<ImageView>(ViewIds.main_iv_gift).visibility = View.GONE
            findViewById<ImageView>(ViewIds.iv_blast).visibility = View.GONE
            findViewById<FrameLayout>(ViewIds.frame_gift).visibility = View.GONE
        }
    }

    fun scanMedia(context: Context?, imagePath: String) {
        // Rescanning a deleted path lets the media store drop its entry. The scan runs
        // asynchronously and its completion callback does nothing.
        MediaScannerConnection.scanFile(context, arrayOf<String>(imagePath), null, ScanCompletedListener)
    }

    fun showDeleteDialog(context: Context) {
        val builder = AlertDialog.Builder(context)
        // The content view is passed as parent only to resolve layout parameters. Because
        // attachToRoot is false, the dialog owns the inflated view.
        val dialogView: View = LayoutInflater.from(getActivity()).inflate(R.layout.delete_dialog, getActivity().findViewById<View>(android.R.id.content) as ViewGroup, false)
        builder.setView(dialogView)
        val myAlertDialog = builder.create()


        dialogView.findViewById<TextView>(R.id.delete_cancel).setOnClickListener(DismissClickListener(myAlertDialog))


        dialogView.findViewById<TextView>(R.id.delete_done).setOnClickListener(
                View.OnClickListener {
                    // A file that can't be deleted stays, and the preview stays open.
                    if (!File(imagePath).delete()) {
                        Toast.makeText(mActivity, "Image not deleted", Toast.LENGTH_SHORT).show()
                        myAlertDialog.dismiss()
                        return@OnClickListener
                    }
                    Toast.makeText(mActivity, "Image Deleted Succefully", Toast.LENGTH_SHORT).show()
                    // The order matters here: the file is already gone before the rescan, and
                    // onBackPressed then closes the preview so the calling screen can reload its
                    // list.
                    scanMedia(this, imagePath)
                    onBackPressed()
                    myAlertDialog.dismiss()
                })



        myAlertDialog.show()
    }

    private class DismissClickListener(private val myAlertDialog: AlertDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            myAlertDialog.dismiss()
        }
    }

    /**
     * The stateless singleton can be shared by every scan.
     */
    object ScanCompletedListener : MediaScannerConnection.OnScanCompletedListener {
        override fun onScanCompleted(path: String?, uri: Uri?) {
        }
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onResume() {
        super.onResume()
        setupGiftView()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // A preview opened from the editing or random screen opens MainActivity after finishing.
        // From MyCreation, finishing is enough, because that screen reloads in onActivityResult.
        if (sourceScreen == "GraffitiEditActivity" || sourceScreen == "RandomActivity") {
            openActivity(MainActivity::class.java)
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.preview_activity_relative_back -> {
                onBackPressed()
            }
        }
    }

    private fun shareImage() {

        val playStoreLink = " https://play.google.com/store/apps/details?id=com.dalradex.creative.graffiti.maker.plate.logo.design"
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "image/*"
        val shareMessage = "Download this amazing " + getString(R.string.app_name) + " app from play store, Please search in play store or Click on the link given below to download." + playStoreLink

        val contentUri = Uri.parse("file://" + File(imagePath).absolutePath)

        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)

        // The chooser lets the user pick the target app each time rather than going to a
        // remembered default.
        startActivity(Intent.createChooser(shareIntent, "Share Image"))

    }
}
