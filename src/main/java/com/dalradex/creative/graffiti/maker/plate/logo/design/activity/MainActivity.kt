/*
 * Home screen that routes taps on six image buttons to the logo, graffiti, creations, policy and
 * more-apps screens, and sells an ad-removal product through BillingProcessor. Each navigation tap
 * first makes the other buttons non-clickable so a second quick tap cannot start another screen,
 * and onResume makes all six clickable again. Opening the creations screen goes through a Dexter
 * storage-permission request when permissions are missing, with a settings dialog after a
 * permanent denial. Ad state is checked on resume and after activity results, and a completed
 * purchase stores a flag and hides the ad views together with the remove-ads and more-apps
 * buttons.
 */
package com.dalradex.creative.graffiti.maker.plate.logo.design.activity

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView

import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.TransactionDetails
import com.dalradex.creative.graffiti.maker.plate.logo.design.BaseActivity
import com.dalradex.creative.graffiti.maker.plate.logo.design.R
import app.ads.AdsDialogs
import app.ads.AdsFlags
import app.ads.AdsPreferences
import app.ads.BannerAds
import app.dialog.exit.ExitFlow
import app.widget.PrefsHelper
import com.dalradex.creative.graffiti.maker.plate.logo.design.utilities.hasStoragePermissions
import com.dalradex.creative.graffiti.maker.plate.logo.design.utilities.openActivity
import com.dalradex.creative.graffiti.maker.plate.logo.design.utilities.setOnSingleClickListener
import com.example.appcenter.MoreAppsActivity
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

class MainActivity : BaseActivity(), BillingProcessor.IBillingHandler {

    private var className = MainActivity::class.java.simpleName

    override fun getActivity(): Activity = this

    private var progressDialog: ProgressDialog? = null

    /**
     * Null until setupBilling runs; startPurchaseFlow and onActivityResult test for null before
     * using it.
     */
    var billingProcessor: BillingProcessor? = null
    /**
     * Both keys stay empty until setupBilling reads them from string resources; adsProductKey is
     * the product id later passed to purchase.
     */
    var adsProductKey: String = ""
    private var licenseKey: String = ""

    override fun onBillingInitialized() {}

    /**
     * Billing callback for a finished purchase: closes any progress dialog still showing, hides
     * the ad views, tells the user, and saves is_ads_removed as true through PrefsHelper.
     */
    override fun onProductPurchased(productId: String, details: TransactionDetails?) {
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog?.dismiss()
        }
        hideAdViews()
        AdsDialogs.showMessage(getCurrentActivity(),
            getString(R.string.app_name),
            getString(R.string.remove_ads_msg)
        )
        PrefsHelper.putBoolean2(this, "is_ads_removed", true)
    }

    override fun onPurchaseHistoryRestored() {}

    override fun onBillingError(errorCode: Int, error: Throwable?) {}

    /**
     * The license key must be read before the processor is built because newBillingProcessor takes
     * it; this activity is passed as the handler, so the billing callbacks above receive the
     * results.
     */
    override fun setupBilling() {
        adsProductKey = getString(R.string.ads_product_key)
        licenseKey = getString(R.string.licenseKey)
        billingProcessor = BillingProcessor.newBillingProcessor(this, licenseKey, this)
        billingProcessor!!.initialize()
    }

    /**
     * Results go to the billing processor first and reach the base class only when it does not
     * handle them; the ad-removal state is then checked again, which also covers a return from the
     * settings screen opened with request code 101.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (billingProcessor != null) {
            if (!billingProcessor!!.handleActivityResult(requestCode,
                    resultCode,
                    data
                )
            ) super.onActivityResult(requestCode, resultCode, data)
        }
        if (AdsPreferences.isAdsRemoved(this)) {
            hideAdViews()
        }
    }

    /**
     * Back is routed to ExitFlow without calling super, so the default back handling does not
     * close the activity here.
     */
    override fun onBackPressed() {
        ExitFlow.INSTANCE.showRateOrExit(getCurrentActivity())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Draws the window without layout limits on KitKat and later; the banner ad is loaded only
        // inside this same version check and only when AdsFlags reports ads enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

            if (AdsFlags.INSTANCE.isEnabled()) {
                val adViewContainer = findViewById<FrameLayout>(R.id.ad_view_container)
                BannerAds.load(this, adViewContainer)
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the banner that onCreate may have loaded.
        BannerAds.destroy()
    }

    override fun onResume() {
        super.onResume()
        // Hides the ad views on every return to this screen once ad removal is recorded, not only
        // right after a purchase.
        if (AdsPreferences.isAdsRemoved(this)) {
            hideAdViews()
        }
        // Undoes the disableViewClick calls made by the tap handlers; for example, after tapping
        // Create Logo the other five buttons stay non-clickable until the user comes back here.
        findViewById<ImageView>(R.id.main_activity_img_CreateLogo).isClickable = true
        findViewById<ImageView>(R.id.main_activity_img_MyCreation).isClickable = true
        findViewById<ImageView>(R.id.main_activity_img_CreateGraffiti).isClickable = true
        findViewById<ImageView>(R.id.main_activity_img_RemoveAds).isClickable = true
        findViewById<ImageView>(R.id.main_activity_img_PrivacyPolicy).isClickable = true
        findViewById<ImageView>(R.id.main_activity_img_More_App).isClickable = true
    }

    override fun initListeners() {
        // Each navigation handler below disables the other five buttons before leaving, so a quick
        // second tap cannot open a second screen; onResume restores them.
        setOnSingleClickListener(findViewById(R.id.main_activity_img_CreateLogo))
        {
            findViewById<ImageView>(R.id.main_activity_img_CreateGraffiti).disableViewClick()
            findViewById<ImageView>(R.id.main_activity_img_MyCreation).disableViewClick()
            findViewById<ImageView>(R.id.main_activity_img_RemoveAds).disableViewClick()
            findViewById<ImageView>(R.id.main_activity_img_PrivacyPolicy).disableViewClick()
            findViewById<ImageView>(R.id.main_activity_img_More_App).disableViewClick()
            openActivity(GraffitiActivity::class.java)
        }

        setOnSingleClickListener(findViewById(R.id.main_activity_img_CreateGraffiti))
        {
            findViewById<ImageView>(R.id.main_activity_img_CreateLogo).disableViewClick()
            findViewById<ImageView>(R.id.main_activity_img_MyCreation).disableViewClick()
            findViewById<ImageView>(R.id.main_activity_img_RemoveAds).disableViewClick()
            findViewById<ImageView>(R.id.main_activity_img_PrivacyPolicy).disableViewClick()
            findViewById<ImageView>(R.id.main_activity_img_More_App).disableViewClick()
            // Create Graffiti opens TextInputActivity, while Create Logo above opens
            // GraffitiActivity.
            openActivity(TextInputActivity::class.java)
        }

        setOnSingleClickListener(findViewById(R.id.main_activity_img_MyCreation))
        {
            findViewById<ImageView>(R.id.main_activity_img_CreateLogo).disableViewClick()
            findViewById<ImageView>(R.id.main_activity_img_CreateGraffiti).disableViewClick()
            findViewById<ImageView>(R.id.main_activity_img_RemoveAds).disableViewClick()
            findViewById<ImageView>(R.id.main_activity_img_PrivacyPolicy).disableViewClick()
            findViewById<ImageView>(R.id.main_activity_img_More_App).disableViewClick()

            // With storage already granted the creations screen opens at once; otherwise it opens
            // only from the Dexter callback after every requested permission is granted.
            if (hasStoragePermissions()) {
                openMyCreation()
            } else {
                requestStoragePermissions()
            }
        }

        setOnSingleClickListener(findViewById(R.id.main_activity_img_RemoveAds))
        {
            // Remove Ads disables no other buttons, so the other screens stay reachable while the
            // purchase dialog is up.
            startPurchaseFlow()
        }

        setOnSingleClickListener(findViewById(R.id.main_activity_img_PrivacyPolicy))
        {
            findViewById<ImageView>(R.id.main_activity_img_CreateLogo).disableViewClick()
            findViewById<ImageView>(R.id.main_activity_img_CreateGraffiti).disableViewClick()
            findViewById<ImageView>(R.id.main_activity_img_MyCreation).disableViewClick()
            findViewById<ImageView>(R.id.main_activity_img_RemoveAds).disableViewClick()
            findViewById<ImageView>(R.id.main_activity_img_More_App).disableViewClick()
            openActivity(PolicyActivity::class.java)
        }

        setOnSingleClickListener(findViewById(R.id.main_activity_img_More_App))
        {
            findViewById<ImageView>(R.id.main_activity_img_CreateLogo).disableViewClick()
            findViewById<ImageView>(R.id.main_activity_img_CreateGraffiti).disableViewClick()
            findViewById<ImageView>(R.id.main_activity_img_MyCreation).disableViewClick()
            findViewById<ImageView>(R.id.main_activity_img_RemoveAds).disableViewClick()
            findViewById<ImageView>(R.id.main_activity_img_PrivacyPolicy).disableViewClick()

            // Share-style text built around the app name, handed to MoreAppsActivity together with
            // a numeric argument and white as the color.
            val intentText = "Download this amazing " + getString(R.string.app_name) + " app from play store, Please search in play store or Click on the link given below to download. https://play.google.com/store/apps/details?id=com.dalradex.creative.graffiti.maker.plate.logo.design"
            val intent = MoreAppsActivity.newIntent(this, intentText, 11556470, android.R.color.white)
            startActivity(intent)
        }

    }

    override fun onClick(v: View) {
    }

    /**
     * Used only by the tap handlers; in this class clickability comes back only through onResume.
     */
    private fun View.disableViewClick() {
        this.isClickable = false
    }

    private fun openMyCreation() {
        openActivity(MyCreationActivity::class.java)
    }

    private fun requestStoragePermissions() {
        // Asks for write and read external storage together, so Dexter reports both in one
        // MultiplePermissionsReport; request errors go to IgnoreErrorListener, and onSameThread
        // delivers the callbacks on the calling thread.
        Dexter.withActivity(this)
            .withPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .withListener(object : MultiplePermissionsListener {
                @Override
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    // The two checks are independent: all granted opens the creations screen, a
                    // permanent denial shows the settings dialog, and a plain denial does neither.
                    if (report.areAllPermissionsGranted()) {
                        openMyCreation()
                    }
                    if (report.isAnyPermissionPermanentlyDenied) {
                        showPermissionDeniedDialog()
                    }
                }

                @Override
                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>?, token: PermissionToken?
                ) {
                    // Continues straight to the system prompt without showing any rationale; the
                    // token is asserted non-null.
                    token!!.continuePermissionRequest()
                }
            }).withErrorListener(IgnoreErrorListener).onSameThread().check()
    }

    private fun openAppSettings() {
        // Opens this app's details page in system settings, where a permanently denied permission
        // can be granted; the result comes back through onActivityResult with code 101.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", packageName, null)
        startActivityForResult(intent, 101)
    }

    private fun startPurchaseFlow() {
        // billingProcessor is null when setupBilling has not run; in that case any progress dialog
        // is closed and a something-wrong message is shown instead of starting a purchase.
        if (billingProcessor != null) {
            AdsDialogs.showRemoveAdsConfirm(getCurrentActivity(),
                getString(R.string.app_name),
                object : AdsDialogs.ConfirmCallback {
                    override fun onPositive() {
                        // The dialog is dismissed right after purchase returns, so it only covers the
                        // call that starts the purchase, not the whole flow.
                        progressDialog = ProgressDialog.show(getCurrentActivity(), "Please wait", "", true)
                        billingProcessor!!.purchase(getCurrentActivity(), adsProductKey, "")
                        progressDialog!!.dismiss()
                    }

                    override fun onNegative() {
                        if (progressDialog != null && progressDialog!!.isShowing) {
                            progressDialog!!.dismiss()
                        }
                    }

                })
        } else {
            if (progressDialog != null && progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
            AdsDialogs.showMessage(getCurrentActivity(),
                getString(R.string.app_name),
                getString(R.string.something_wrong)
            )
        }
    }

    private fun hideAdViews() {
        // Hides More App and Remove Ads along with the banner container, so after ad removal
        // neither button can be tapped.
        findViewById<View>(R.id.main_activity_img_More_App).visibility = View.GONE
        findViewById<View>(R.id.main_activity_img_RemoveAds).visibility = View.GONE
        findViewById<View>(R.id.ad_view_container).visibility = View.GONE
    }

    /**
     * Show dialog when permission is permanently disabled.
     */
    private fun showPermissionDeniedDialog() {
        val builder = android.app.AlertDialog.Builder(this)
        builder.setTitle("Need Permissions")
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.")
        // The positive button cancels the dialog before leaving for the app settings page; Cancel
        // uses the shared CancelDialogListener.
        builder.setPositiveButton("GOTO SETTINGS",
            object : android.content.DialogInterface.OnClickListener {
                @Override
                override fun onClick(dialog: android.content.DialogInterface, which: Int) {
                    dialog.cancel()
                    openAppSettings()
                }
            })
        builder.setNegativeButton("Cancel", CancelDialogListener)
        builder.show()
    }

}
