/*
 * Shows the user's input text as one letter layout in a single-page pager and paints its letters
 * with a randomly picked color pattern. From there the user can recolor it, pass it on for
 * editing, or save it as a JPEG. onCreate reads the "inputtext" and "mode" extras, starts loading
 * an interstitial unless ads are removed, and wires the buttons. The pager adapter is built on the
 * first window focus, and every later action reaches the letter layout through it. A save goes
 * from the permission check through the optional ad to SaveImageTask, which hands the canvas
 * bitmap over the companion field and then opens PreviewActivity.
 */
package com.dalradex.creative.graffiti.maker.plate.logo.design.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dalradex.creative.graffiti.maker.plate.logo.design.R
import app.ads.InterstitialAds
import app.ads.AdsPreferences.isAdsRemoved
import com.dalradex.creative.graffiti.maker.plate.logo.design.utilities.LatterLayout
import com.dalradex.creative.graffiti.maker.plate.logo.design.utilities.setOnSingleClickListener
import com.dalradex.creative.graffiti.maker.plate.logo.design.utilities.toast
import com.google.android.gms.ads.InterstitialAd
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.PermissionRequestErrorListener
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import java.io.File
import java.io.FileOutputStream
import java.util.Random
import kotlin.math.min
import kotlinx.android.synthetic.main.activity_random.*
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class RandomActivity : MainBaseActivity(), InterstitialAds.InterstitialListener {

    /**
     * Stays null until the first onWindowFocusChanged, so actions that read currentLayout through
     * it depend on that call having happened.
     */
    private var pagerAdapter: RandomPagerAdapter? = null
    /**
     * Holds the layout JSON taken just before GraffitiEditActivity is opened. onStart puts it back
     * on the current layout and clears it, so it is applied only once per trip to the editor.
     */
    private var pendingJson: JSONObject? = null
    /**
     * Mode 1, the default, opens the editor. Any other value sends the JSON back as this
     * activity's result, and mode 2 also loads a JSON layout from the intent.
     */
    private var mode = 1
    private var inputText = ""
    /**
     * Stays null when ads are removed. The save path checks isAdsRemoved before it touches ad, so
     * it reaches ad only when the load in onCreate ran.
     */
    private var ad: InterstitialAd? = null

    /**
     * color_palette_random lists the names of palette array resources, and each name is resolved
     * with getIdentifier and opened. One pattern string is picked at random and parsed as JSON.
     * Each 1-based index in it becomes 0-based and is looked up in a palette chosen at random
     * again for every slot. For example, [2,5] takes color 1 and color 4 from two random palettes,
     * while a bare 3 takes color 2, and the second color then copies the first.
     */
    @SuppressLint("Recycle")
    fun applyRandomColors() {
        val res = resources
        val patternArray = res.obtainTypedArray(R.array.random_palette_pattern)
        val colorArrayResNames = res.obtainTypedArray(R.array.color_palette_random)
        val random = Random()
        val numColorArrays = colorArrayResNames.length()
        val colorArrays = arrayOfNulls<TypedArray>(numColorArrays)
        for(i in 0 until numColorArrays) {
            val arrayId = res.getIdentifier(colorArrayResNames.getString(i), "array", packageName)
            colorArrays[i] = res.obtainTypedArray(arrayId)
        }

        // Called from instantiateItem only after mLayouts is filled, so currentLayout already
        // resolves there.
        val layout = pagerAdapter!!.currentLayout
        try {
            val pattern = JSONArray(patternArray.getString(random.nextInt(patternArray.length())))
            // Each pattern entry holds one or two 1-based palette indices for the letter at that position
            pattern.also { json ->
                repeat(json.length()) { i ->
                    val entry = json.get(i)
                    val colors = intArrayOf(-1, -1)
                    if(entry is JSONArray) {
                        repeat(min(entry.length(), 2)) { slot ->
                            colors[slot] = entry.getInt(slot) - 1
                            colors[slot] = colorArrays[random.nextInt(numColorArrays)]!!.getColor(colors[slot], -1)
                        }
                    } else {
                        colors[0] = (entry as Int) - 1
                        colors[0] = colorArrays[random.nextInt(numColorArrays)]!!.getColor(colors[0], -1)
                    }
                    if(colors[1] == -1) {
                        colors[1] = colors[0]
                    }
                    layout!!.setLatterColor(colors[0], colors[1], i)
                }
            }
        } catch (e: Exception) {
            // A bad entry stops the loop at that letter. Letters colored before it keep their new
            // colors, and the arrays are still recycled and the layout still redrawn.
            e.printStackTrace()
        }
        patternArray.recycle()
        colorArrayResNames.recycle()
        colorArrays.forEach { it?.recycle() }
        // A single redraw after all colors are set, not one per letter.
        layout!!.refreshAll()
    }

    /**
     * Asks for both storage permissions through Dexter. onSameThread delivers the callbacks on the
     * thread that called check().
     */
    private fun requestStoragePermissions() {
        Dexter.withActivity(this)
            .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest?>?,
                    token: PermissionToken?
                ) {
                    // Goes straight on to the system prompt without showing any explanation of its
                    // own first.
                    token!!.continuePermissionRequest()
                }
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (report.areAllPermissionsGranted()) {
                        // If an interstitial is ready it is shown, and the image is saved once it
                        // is closed. Otherwise the save starts at once.
                        if(!isAdsRemoved(this@RandomActivity) && ad!!.isLoaded) {
                            ad!!.show()
                        } else {
                            SaveImageTask().execute()
                        }

                    } else if(report.isAnyPermissionPermanentlyDenied) {
                        // Once the system will no longer ask, the only way to grant is through app
                        // settings. onActivityResult then re-runs this check.
                        showPermissionDialog()
                    } else {
                        // The user can tap save again to get another prompt.
                        this@RandomActivity.toast("Storage Permission Required !!")
                    }
                }

            })
            .withErrorListener(PermissionRequestErrorListener {

            }).onSameThread().check()
    }

    /**
     * onPreExecute runs on the main thread: it shows the progress dialog and copies the canvas
     * bitmap into cachedBitmap. doInBackground then writes that bitmap off the main thread, and
     * onPostExecute opens the preview.
     */
    private inner class SaveImageTask : AsyncTask<String?, String?, String?>() {
        private var progressDialog: ProgressDialog? = null

        override fun doInBackground(vararg params: String?): String? {
            return saveBitmapToFile(
                cachedBitmap!!
            )
        }

        override fun onPostExecute(savedPath: String?) {
            progressDialog!!.dismiss()
            // A failed write (null path) only says so and stays on this screen.
            if (savedPath == null) {
                Toast.makeText(mActivity, "Image not saved", Toast.LENGTH_SHORT).show()
                return
            }
            mActivity.apply {
                // The saved path goes out as "Id", and "clickFrom" tells PreviewActivity which
                // screen sent it. finish removes this screen from the back stack.
                startActivity(android.content.Intent(mActivity,PreviewActivity::class.java).apply {
                    this.putExtra("Id",savedPath)
                    this.putExtra("clickFrom","RandomActivity")
                })
                finish()
            }
            Toast.makeText(mActivity, "Image successfully save", Toast.LENGTH_SHORT).show()
        }

        fun saveBitmapToFile(bmp: Bitmap): String? {
            // The folder is named after app_name and sits under the external storage root. mkdirs
            // does nothing when the folder already exists.
            val savePath = Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_name)
            val dir = File(savePath)
            dir.mkdirs()
            // The name is PIC_ followed by the current millisecond clock, so two saves in the same
            // millisecond would reach the same file, which the next line deletes first.
            val file = File(dir, "PIC_" + System.currentTimeMillis() + ".jpg")

            if (file.exists()) file.delete()
            try {
                if (!file.exists()) file.createNewFile()
                // Quality 100 JPEG. use closes the stream even when compress throws, and any
                // exception here turns into a null result.
                FileOutputStream(file).use { out -> bmp.compress(Bitmap.CompressFormat.JPEG, 100, out) }
                scanMediaFile(file)
            } catch (e: Exception) {
                return null
            }
            return file.getPath()
        }

        override fun onPreExecute() {
            progressDialog = ProgressDialog.show(mActivity, "", "Loading...")
            cachedBitmap = pagerAdapter!!.currentLayout!!.canvasBitmap
        }
    }

    /**
     * Confirms leaving the screen. Both the back key and the back button come here.
     */
    private fun showSaveDialog(context: Context) {
        val mBuilder = androidx.appcompat.app.AlertDialog.Builder(context)
        val inflater = LayoutInflater.from(context)
        val dialogLayout: View = inflater.inflate(
            R.layout.save_confirm_dialog,
            findViewById<ViewGroup>(android.R.id.content),
            false
        )
        mBuilder.setView(dialogLayout)
        val dialog = mBuilder.create()

        val cancel = dialogLayout.findViewById<TextView>(R.id.delete_cancel)

        val done = dialogLayout.findViewById<TextView>(R.id.delete_done)


        cancel.setOnClickListener {
            dialog.dismiss()
        }

        done.setOnClickListener {
            this@RandomActivity.apply {
                // CLEAR_TOP removes any activities above an existing MainActivity in its task, and
                // this screen is then finished.
                startActivity(Intent(this@RandomActivity,MainActivity::class.java).apply {
                    this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                })
                finish()
            }
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Broadcasts the file Uri to the media scanner so the new image gets indexed and shows up in
     * gallery apps.
     */
    private fun scanMediaFile(photo: File) {
        val scanIntent =
            android.content.Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        scanIntent.setData(Uri.fromFile(photo))
        sendBroadcast(scanIntent)
    }


    fun initListeners() {
        random_activity_relative_back.setOnClickListener {
            showSaveDialog(this@RandomActivity)
        }

        // Goes through onClick, which checks the view id before recoloring.
        random_activity_tv_color_change.setOnClickListener {
            onClick(random_activity_tv_color_change)
        }


        random_activity_tv_more_edit.setOnSingleClickListener {
            applyLayout()
        }

        random_activity_relative_save.setOnSingleClickListener {
            requestStoragePermissions()
        }
    }

    private fun openAppSettings() {
        val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", packageName, null)
        // Request code 101 is what onActivityResult matches to re-check permissions on return.
        startActivityForResult(intent, 101)
    }

    /**
     * Both branches read the JSON before removeLatters runs.
     */
    private fun applyLayout() {
        val layout = pagerAdapter!!.currentLayout
        if (mode == 1) {
            // setIntent replaces what getIntent returns from here on. The mode 2 read of "json"
            // happens only while the adapter is first built, so it does not see this intent.
            setIntent(Intent(this, GraffitiEditActivity::class.java))
            intent.putExtra("json", layout!!.json.toString())
            startActivity(intent)
            // Kept so onStart can put the layout back when the user returns from the editor.
            pendingJson = layout.json
            layout.removeLatters()
        } else {
            val data = Intent()
            data.putExtra("json", layout!!.json.toString())
            // In mode 2 the JSON goes back to the caller as the result.
            setResult(Activity.RESULT_OK, data)
            layout.removeLatters()
            finish()
        }
    }



    private fun showPermissionDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Need Permissions")
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.")
        builder.setPositiveButton(
            "GOTO SETTINGS",
            DialogInterface.OnClickListener { dialog, which ->
                dialog.cancel()
                // The dialog is cancelled before settings open, so it is gone when the user comes
                // back.
                openAppSettings()
            })
        builder.setNegativeButton("Cancel", DialogInterface.OnClickListener { dialog, which ->
            dialog.cancel()
        })
        builder.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Coming back from app settings re-runs the check, and permissions granted there let the
        // save go on.
        if(requestCode == 101) {
            requestStoragePermissions()
        }
    }

    /**
     * super is not called, so back never leaves directly, only through the dialog's confirm
     * button.
     */
    override fun onBackPressed() {
        showSaveDialog(this@RandomActivity)
    }

    private fun onClick(v: View) {
        if (v.id == R.id.random_activity_tv_color_change) {

            applyRandomColors()

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_random)
        // Set before anything else because SaveImageTask reads mActivity for its dialog, toasts
        // and navigation.
        mActivity = this


        if(!isAdsRemoved(mActivity)) {
            // This activity is the listener, so onAdClosed starts the save that was held back for
            // the ad.
            ad = InterstitialAds.getInstance()!!.loadInterstitial(this,this)
        }

        inputText = getIntent().getStringExtra("inputtext")?: ""
        mode = getIntent().getIntExtra("mode", 1)
        initListeners()
    }

    override fun onStart() {
        super.onStart()
        // By this point the adapter exists, since applyLayout could only run after it was built.
        if (pendingJson != null) {
            pagerAdapter!!.currentLayout!!.json = pendingJson
            pendingJson = null
        }
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // The null check limits setup to the first focus gain, and later focus changes do nothing.
        // Setting the adapter creates the page, which sets the text and random colors.
        if (pagerAdapter == null) {
            pagerAdapter = RandomPagerAdapter()
            random_activity_random_pager.setAdapter(pagerAdapter)
            if (mode == 2) {
                val layout = pagerAdapter!!.currentLayout
                // In mode 2, the JSON from the intent then replaces those random colors. This
                // depends on the page already existing when currentLayout is read.
                layout!!.setAdjustCenter(false)
                try {
                    layout.json = JSONObject(getIntent().getStringExtra("json")!!)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Holds one page, since mLayouts has a single slot, and records the letter layout of each live
     * page by position.
     */
    private inner class RandomPagerAdapter : PagerAdapter() {
        private val mLayouts = arrayOfNulls<LatterLayout>(1)

        val currentLayout: LatterLayout?
            get() {
                // Looks up the pager by id and maps its current item to the stored layout. It
                // gives null for a page that is not instantiated.
                val pager = findViewById<ViewPager>(R.id.random_activity_random_pager)
                return getLayoutAt(pager.currentItem)
            }

        fun getLayoutAt(index: Int): LatterLayout? {
            return mLayouts[index]
        }

        override fun getCount(): Int {
            return mLayouts.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // Each page is its own key because instantiateItem returns the inflated view.
            return view === `object`
        }

        override fun instantiateItem(collection: View, position: Int): Any {
            val page: View = getLayoutInflater().inflate(R.layout.raw_random_item_adapter, collection as ViewGroup, false)
            val latterLayout = page.findViewById<LatterLayout>(R.id.raw_random_adapter_latter_layout)

            try {
                // A failure here is logged, and the page is still added without text.
                latterLayout.setLatter(inputText)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
            latterLayout.setEditable(false)
            // Must be stored before applyRandomColors, which finds this layout through
            // currentLayout.
            mLayouts[position] = latterLayout
            try {
                applyRandomColors()
            } catch (t: Throwable) {
                t.printStackTrace()
            }
            (collection as ViewPager).addView(page, 0)
            return page
        }

        override fun destroyItem(collection: View, position: Int, view: Any) {
            (collection as ViewPager).removeView(view as View)
            // Clearing the slot makes currentLayout return null for a destroyed page.
            mLayouts[position] = null
        }
    }

    companion object {
        /**
         * Assigned in onCreate and read by SaveImageTask.
         */
        lateinit var mActivity: RandomActivity
            private set
        /**
         * Carries the bitmap from onPreExecute to doInBackground. Being in the companion, it
         * outlives each task instance.
         */
        var cachedBitmap: Bitmap? = null
    }

    override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context lets ViewPump's interceptors act on every view this activity
        // inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onAdLoaded() {
    }

    /**
     * Nothing is needed here: an ad that never loads leaves isLoaded false, so the save runs
     * directly.
     */
    override fun onAdFailedToLoad() {
    }

    // The ad is shown only from the save path, so the save runs once it is closed.
    override fun onAdClosed() {
        SaveImageTask().execute()
    }
}
