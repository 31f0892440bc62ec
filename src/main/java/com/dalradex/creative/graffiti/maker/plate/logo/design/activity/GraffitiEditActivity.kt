/*
 * Runs the graffiti editor screen: a ViewPager of six colour pages and one background page,
 * mirrored by a row of toolbar buttons. Selecting a colour page fills its frames from the first
 * latter of the shared LatterLayout, selects frame 1 as the active swatch and redraws the page's
 * sample. A palette pick is stored in that swatch's tag, then both frame colours go to the
 * LatterLayout under the page's drawable id. Saving checks storage permission, may show an
 * interstitial first, writes the layout's bitmap as a JPEG on a background task and opens
 * PreviewActivity; the companion object holds state these steps share.
 */
package com.dalradex.creative.graffiti.maker.plate.logo.design.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewFlipper

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.dalradex.creative.graffiti.maker.plate.logo.design.R
import app.resources.ids.ViewIds
import app.ads.AdsPreferences
import app.ads.InterstitialAds
import app.ui.dialog.ColorPaletteDialog
import app.widget.JsonHolder
import com.dalradex.creative.graffiti.maker.plate.logo.design.utilities.LatterLayout
import com.dalradex.creative.graffiti.maker.plate.logo.design.utilities.setOnSingleClickListener
import com.dalradex.creative.graffiti.maker.plate.logo.design.utilities.toast
import com.google.android.gms.ads.InterstitialAd
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.makeramen.roundedimageview.RoundedImageView

import io.github.inflationx.viewpump.ViewPumpContextWrapper

import java.io.File
import java.io.FileOutputStream

import org.json.JSONObject

/**
 * Implements InterstitialListener so that closing the interstitial shown on the save path starts
 * the image write.
 */
class GraffitiEditActivity : MainBaseActivity(), InterstitialAds.InterstitialListener {
    /**
     * A fresh JsonHolder when the screen starts from a "json" extra, otherwise app.appState;
     * onSaveInstanceState copies the layout's json back into it before publishing it.
     */
    internal var latterData: JsonHolder? = null
    /**
     * Root of the page on screen; for colour pages its tag is the drawable id given to
     * createColorEditView. It stays null until the pager has built page 0, which
     * onWindowFocusChanged checks.
     */
    internal var currentEditView: ViewGroup? = null
    private val className: String = javaClass.simpleName
    private val pagerAdapter = EditPagerAdapter()
    /**
     * Template taken from the first latter for the selected page; updateSampleImage sizes the
     * preview from it and needs it non-null.
     */
    internal var sampleBitmap: Bitmap? = null

    /**
     * Reads the static instance set in onCreate, so inner listeners and SaveImageTask reach the
     * activity through the companion.
     */
    private val activity: GraffitiEditActivity
        get() = instance

    /**
     * Tag of each palette cell: the colours read from that cell's resource array, which may be
     * empty.
     */
    class PaletteInfo(val colors: IntArray)

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {

        override fun onPageScrollStateChanged(state: Int) {}

        /**
         * Runs on every scroll frame; all toolbar buttons are reset and the one for the leftmost
         * visible page is marked, so during a swipe the mark follows position, not the target page.
         */
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            resetToolbarButtons()

            // Positions follow tabTitles order, so 0 is base and 6 is background; a reordering of
            // that array must be mirrored here.
            when (position) {
                0 -> findViewById<Button>(ViewIds.create_btn_base).setBackgroundResource(R.drawable.ic_selected)

                1 -> findViewById<Button>(ViewIds.create_btn_outline).setBackgroundResource(R.drawable.ic_selected)
                2 -> findViewById<Button>(ViewIds.create_btn_texture_up).setBackgroundResource(R.drawable.ic_selected)
                3 -> findViewById<Button>(ViewIds.create_btn_texture_down).setBackgroundResource(R.drawable.ic_selected)
                4 -> findViewById<Button>(ViewIds.create_btn_shadow).setBackgroundResource(R.drawable.ic_selected)
                5 -> findViewById<Button>(ViewIds.create_btn_highlight).setBackgroundResource(R.drawable.ic_selected)
                6 -> findViewById<Button>(ViewIds.create_btn_background).setBackgroundResource(R.drawable.ic_selected)
            }
        }

        /**
         * Makes the page current; for colour pages it also loads frame colours and the sample,
         * while the background page only becomes currentEditView.
         */
        override fun onPageSelected(page: Int) {
            val pager = findViewById<ViewPager>(R.id.graffiti_edit_activity_create_editarea_pager)
            val adapter = pager.adapter as EditPagerAdapter
            // Null when the pager has not built that page yet, in which case nothing else happens.
            currentEditView = adapter.getPageView(page) as ViewGroup?
            if (currentEditView != null && currentEditView !== editBgView) {
                setupColorFrames(currentEditView)
                // On failure the previous page's sampleBitmap stays and is drawn with this page's
                // drawable id.
                try {
                    sampleBitmap = adapter.getSampleBitmap(page)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }

                updateSampleImage()
            }
        }
    }

    /**
     * Maps a tab title string resource to its pager index, e.g. R.string.shadow gives 4. An
     * unknown resource yields -1, which ViewPager clamps to the first page.
     */
    fun setCurrentPage(res: Int) {
        val pager = findViewById<ViewPager>(R.id.graffiti_edit_activity_create_editarea_pager)
        val adapter = pager.adapter as EditPagerAdapter
        val index = adapter.findTabIndex(res)
        pager.currentItem = index
    }

    /**
     * Set by createEditBgView; onPageSelected compares by identity to skip colour setup on the
     * background page.
     */
    private var editBgView: ViewGroup? = null

    /**
     * Shared by the prev and next buttons; animations are reloaded on every click, next slides in
     * from the right and prev uses the opposite pair.
     */
    private val flipperClickListener = object : View.OnClickListener {
        private lateinit var rightIn: Animation
        private lateinit var leftIn: Animation
        private lateinit var rightOut: Animation
        private lateinit var leftOut: Animation

        override fun onClick(v: View) {

            rightIn = AnimationUtils.loadAnimation(this@GraffitiEditActivity, R.anim.flipper_right_in)
            leftIn = AnimationUtils.loadAnimation(this@GraffitiEditActivity, R.anim.flipper_left_in)
            rightOut = AnimationUtils.loadAnimation(this@GraffitiEditActivity, R.anim.flipper_right_out)
            leftOut = AnimationUtils.loadAnimation(this@GraffitiEditActivity, R.anim.flipper_left_out)

            // Acts on the static viewFlipper, so it drives the flipper from the most recent
            // createEditBgView call.
            when (v.id) {
                R.id.create_editbg_btn_next -> {
                    viewFlipper.setInAnimation(rightIn)
                    viewFlipper.setOutAnimation(leftOut)
                    viewFlipper.showNext()
                }

                R.id.create_editbg_btn_prev -> {
                    viewFlipper.setInAnimation(leftIn)
                    viewFlipper.setOutAnimation(rightOut)
                    viewFlipper.showPrevious()
                }
            }
        }
    }

    /**
     * Needs a selected swatch whose tag is an Int: setupColorFrames selects frame 1 on page
     * selection, and the dialog is seeded with that swatch's current colour.
     */
    private val paletteClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            val colors = (v.tag as PaletteInfo).colors
            if (colors.isNotEmpty()) {
                val dlg = ColorPaletteDialog(
                        activity,
                        v,
                        colors,
                        swatchClickListener.selectedSwatch!!.tag as Int)
                dlg.setListener(colorSelectListener)
                dlg.show()
            } else {
                // Colour 0 is treated as transparent by colorSelectListener.
                colorSelectListener.onColorSelected(0)
            }
        }
    }

    private val colorSelectListener = object : ColorPaletteDialog.ColorSelectListener {
        // The chosen colour is stored in the selected swatch's tag and read back as a colour.
        override fun onColorSelected(color: Int) {
            // The page tag is the drawable id later passed to setLatterColor.
            val drawableId = currentEditView!!.tag as Int
            // For 0 the swatch gets the "none" background rather than a colour filter.
            if (color == 0)
            // transparent
                swatchClickListener.selectedSwatch!!.setBackgroundResource(R.drawable.create_palette_none)
            else
                swatchClickListener.selectedSwatch!!.setColorFilter(color)
            swatchClickListener.selectedSwatch!!.tag = color

            // Both colours are read back from frame tags, so the new pick is sent together with
            // the other frame's current colour; choosing red on frame 2 while frame 1 holds white
            // sends white then red.
            val color1 = currentEditView!!.findViewById<View>(R.id.create_editcolor_color_frame1).tag as Int
            var color2: Int? = currentEditView!!.findViewById<View>(R.id.create_editcolor_color_frame2)?.let { it.tag as Int } // color frame2 may not exist
            // Pages built without a second frame send colour 1 twice.
            if (color2 == null)
                color2 = color1 // may be the same as color1
            latterLayout!!.setLatterColor(color1, color2, drawableId)
            latterLayout!!.refreshAll()
            updateSampleImage()

            // Re-marks palette cells against the colour just chosen.
            val palette = currentEditView!!.findViewById<View>(R.id.create_editcolor_palette) as ViewGroup
            highlightSelectedColor(palette, color)
        }
    }

    /**
     * Routes toolbar buttons through tab title resources, so the index comes from
     * EditPagerAdapter.findTabIndex and follows tabTitles order.
     */
    private val editButtonListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.create_btn_base -> setCurrentPage(R.string.base)
            R.id.create_btn_outline -> setCurrentPage(R.string.outline)
            R.id.create_btn_texture_up -> setCurrentPage(R.string.texture_up)
            R.id.create_btn_texture_down -> setCurrentPage(R.string.texture_down)
            R.id.create_btn_shadow -> setCurrentPage(R.string.shadow)
            R.id.create_btn_highlight -> setCurrentPage(R.string.highlight)
            R.id.create_btn_background -> setCurrentPage(R.string.background)
        }
    }

    /**
     * Tracks which colour frame is the edit target; the selection mark is drawn on the frame's
     * parent, not on the frame.
     */
    private inner class SwatchClickListener : View.OnClickListener {

        internal var selectedSwatch: RoundedImageView? = null

        override fun onClick(v: View) {
            // Clears the mark on the previous frame, which may belong to another page.
            if (selectedSwatch != null) {
                (selectedSwatch!!.parent as View).background = null
            }

            selectedSwatch = v as RoundedImageView

            (selectedSwatch!!.parent as View).setBackgroundResource(R.drawable.color_selected)

            // Marks palette cells containing this frame's colour, so the frame's tag must already
            // be an Int, as setupColorFrames and colorSelectListener ensure.
            val palette = currentEditView!!.findViewById<View>(R.id.create_editcolor_palette) as ViewGroup
            highlightSelectedColor(palette, selectedSwatch!!.tag as Int)
        }
    }

    /**
     * One instance for all pages, so only one swatch is selected across the whole pager.
     */
    private val swatchClickListener = SwatchClickListener()

    /**
     * The tag is the raw bg_list entry; text before the first comma names the drawable and the
     * whole string goes to setBackground. Cells without a tag and entries naming
     * create_bg_transparent do nothing.
     */
    private val bgClickListener = View.OnClickListener { v ->
        val bgImage = v.tag
        if (bgImage != null) {
            val imgId = resources.getIdentifier(bgImage.toString().split(",").toTypedArray()[0], "drawable", packageName)
            if (imgId != R.drawable.create_bg_transparent)
                latterLayout!!.setBackground(bgImage as String)
        }
    }

    fun initViews() {}

    /**
     * Wraps the base context with ViewPump so view inflation passes through its interceptors.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    /**
     * Entry point for saving, reached from the save button and again after returning from app
     * settings; onSameThread makes Dexter call the listener on the calling thread.
     */
    protected fun requestStorageAndSave() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                        if (report.areAllPermissionsGranted()) {

                            // interstitialAd is only loaded in onCreate when ads are not removed,
                            // so this check comes before the interstitialAd!! branch.
                            if (AdsPreferences.isAdsRemoved(this@GraffitiEditActivity)) {
                                SaveImageTask().execute()
                            } else {
                                // If an interstitial is ready it is shown and the save runs from
                                // onAdClosed; otherwise the save runs now.
                                if (interstitialAd!!.isLoaded) {
                                    interstitialAd!!.show()
                                } else {
                                    SaveImageTask().execute()

                                }
                            }

                        } else if (report.isAnyPermissionPermanentlyDenied) {
                            // Permanent denial can only be lifted in system settings, so the
                            // dialog offers a way there.
                            showPermissionDeniedDialog()
                        } else {
                            toast(this@GraffitiEditActivity, "Storage Permission Required !!")
                        }
                    }

                    // Continues the request without showing a rationale, so the system prompt
                    // appears again.
                    override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>?, token: PermissionToken?) {
                        token!!.continuePermissionRequest()
                    }
                })
                .withErrorListener(PermissionErrorListener)
                .onSameThread()
                .check()
    }

    /**
     * Used by the back key and the back button: confirming clears back to MainActivity and
     * finishes the editor without writing an image; cancelling only dismisses.
     */
    fun showSaveConfirmDialog(context: Context) {
        val alertDialog = androidx.appcompat.app.AlertDialog.Builder(context)
        val inflater = LayoutInflater.from(context)

        // Inflating against the content view gives the root layout params of the right parent type
        // without attaching the view.
        val parent = findViewById<View>(android.R.id.content) as ViewGroup
        val dialogView = inflater.inflate(R.layout.save_confirm_dialog, parent, false)

        alertDialog.setView(dialogView)
        val dialog = alertDialog.create()

        val cancel = dialogView.findViewById<View>(R.id.delete_cancel) as TextView
        cancel.setOnClickListener(DismissClickListener(dialog))

        val ok = dialogView.findViewById<View>(R.id.delete_done) as TextView
        ok.setOnClickListener {
            val intent = Intent(this@GraffitiEditActivity, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            finish()
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Builds the background page. bg_list entry 0 is the number of cells per grid; each later
     * entry becomes one cell, and every run of gridSize cells is one LinearLayout in the flipper.
     * With gridSize 4 and 9 entries, grids start at i = 1 and i = 5, holding four cells each.
     */
    @SuppressLint("Recycle")
    fun createEditBgView(): ViewGroup {
        editBgView = layoutInflater.inflate(R.layout.create_editbg, null) as ViewGroup
        editBgView!!.findViewById<View>(R.id.create_editbg_btn_prev).setOnClickListener(flipperClickListener)
        editBgView!!.findViewById<View>(R.id.create_editbg_btn_next).setOnClickListener(flipperClickListener)
        // Overwrites the static flipper used by flipperClickListener.
        viewFlipper = editBgView!!.findViewById<View>(R.id.create_editbg_flipper) as ViewFlipper
        val bgList = resources.obtainTypedArray(R.array.bg_list)
        val gridSize = bgList.getInt(0, 0)
        val length = bgList.length()
        var currentGrid: LinearLayout? = null
        for (i in 1 until length) {
            val imgView = RoundedImageView(this)
            imgView.scaleType = ImageView.ScaleType.FIT_XY
            imgView.cornerRadius = 10.0f
            val item = bgList.getString(i)
            // A null entry leaves the cell without image or tag, so bgClickListener ignores it.
            if (item != null) {
                val imgId = resources.getIdentifier(item.split(",").toTypedArray()[0], "drawable", packageName)
                imgView.setImageResource(imgId)
                imgView.tag = item
            }
            imgView.setOnClickListener(bgClickListener)
            imgView.setPadding(15, 10, 15, 10)
            // Requires gridSize of at least 2: with 1, i % 1 is never 1, so no grid exists for the
            // first cell, and 0 makes the modulo throw.
            if (i % gridSize == 1) {
                currentGrid = LinearLayout(this)
                viewFlipper.addView(currentGrid,
                        ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.FILL_PARENT,
                                ViewGroup.LayoutParams.FILL_PARENT))

            }
            currentGrid!!.addView(imgView, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT).apply {
                setMargins(5, 5, 5, 5)
                weight = 1.0f
            })
        }

        return editBgView as ViewGroup
    }

    /**
     * Walks the palette depth first, giving each leaf view the next name from ids, a colour array
     * resource name. It returns the index after the last name used, so nested groups continue the
     * count; leaves past the end of ids stay untouched.
     */
    @SuppressLint("Recycle")
    fun fillPaletteColors(palette: ViewGroup, ids: TypedArray, startIndex: Int, forceVisible: Boolean): Int {
        var colorIdx = startIndex
        val childCount = palette.childCount
        var i = 0
        while (i < childCount) {
            val child = palette.getChildAt(i)
            if (child is ViewGroup) {
                colorIdx = fillPaletteColors(child, ids, colorIdx, forceVisible)
            } else if (colorIdx < ids.length()) {
                // An unknown name gives identifier 0, which obtainTypedArray rejects with an
                // exception.
                val colorsId = resources.getIdentifier(ids.getString(colorIdx++), "array", packageName)
                val arr = resources.obtainTypedArray(colorsId)
                val len = arr.length()
                val colors = IntArray(len)
                // An empty array hides the cell unless forceVisible; its PaletteInfo is empty, so
                // a tap selects colour 0 through paletteClickListener.
                if (len == 0) {
                    if (forceVisible) {
                        child.visibility = View.VISIBLE
                    } else {
                        child.visibility = View.GONE
                    }
                } else {
                    for (x in 0 until len) {
                        colors[x] = arr.getColor(x, 0)
                    }
                    // Each non-empty array needs at least ten colours, since index 9 tints the
                    // cell; the static colorSampleImage ends up on the last such cell filled.
                    colorSampleImage = child as RoundedImageView
                    colorSampleImage.setColorFilter(colors[9])
                }
                arr.recycle()
                child.setTag(PaletteInfo(colors))
                child.setOnClickListener(paletteClickListener)
            }
            i += 1
        }
        return colorIdx
    }

    /**
     * Builds one colour page; drawableId becomes the layout tag read by colorSelectListener,
     * setupColorFrames and updateSampleImage. forceVisible keeps the second frame, otherwise frame
     * 2 leaves the layout and its parent is hidden.
     */
    fun createColorEditView(drawableId: Int, forceVisible: Boolean): ViewGroup {
        val colorFrameIds = intArrayOf(R.id.create_editcolor_color_frame1, R.id.create_editcolor_color_frame2)
        val layout = layoutInflater.inflate(R.layout.create_editcolor, null) as ViewGroup
        for (i in 0..1) {
            // setup the color frames
            val frame = layout.findViewById<View>(colorFrameIds[i])
            frame?.setOnClickListener(swatchClickListener)
            // Frame 2 is removed rather than hidden, so later findViewById calls return null for
            // it, which colorSelectListener and setupColorFrames check for.
            if (!forceVisible && i > 0) {
                frame.parent.let {
                    (it as ViewGroup).removeView(frame)
                    it.visibility = View.GONE
                }
            }
        }
        val palette = layout.findViewById<View>(R.id.create_editcolor_palette) as ViewGroup
        val ids = resources.obtainTypedArray(R.array.color_palette)
        // True exactly when frame 2 was removed, so single-frame pages keep empty cells visible
        // while the base page hides them.
        fillPaletteColors(palette, ids, 0, layout.findViewById<View>(R.id.create_editcolor_color_frame2) == null)
        ids.recycle()
        layout.tag = drawableId
        return layout
    }

    /**
     * Broadcasts the new file so the media scanner indexes it for gallery apps.
     */
    private fun scanMediaFile(photo: File) {

        val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        scanIntent.data = Uri.fromFile(photo)
        this.sendBroadcast(scanIntent)

    }

    /**
     * Must run after setContentView, since every lookup is in the activity layout.
     */
    fun setupButtonListeners() {
        findViewById<Button>(ViewIds.create_btn_base).setOnClickListener(editButtonListener)
        findViewById<Button>(ViewIds.create_btn_outline).setOnClickListener(editButtonListener)
        findViewById<Button>(ViewIds.create_btn_texture_up).setOnClickListener(editButtonListener)
        findViewById<Button>(ViewIds.create_btn_texture_down).setOnClickListener(editButtonListener)
        findViewById<Button>(ViewIds.create_btn_background).setOnClickListener(editButtonListener)
        findViewById<Button>(ViewIds.create_btn_shadow).setOnClickListener(editButtonListener)
        findViewById<Button>(ViewIds.create_btn_highlight).setOnClickListener(editButtonListener)
        findViewById<RelativeLayout>(ViewIds.graffiti_edit_activity_relative_save).setOnSingleClickListener {
            requestStorageAndSave()
        }
        findViewById<RelativeLayout>(ViewIds.graffiti_edit_activity_relative_back).setOnClickListener(View.OnClickListener { v -> showSaveConfirmDialog(this@GraffitiEditActivity) })
    }

    /**
     * Opens this app's system details page; request code 101 ties the return to onActivityResult.
     */
    private fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", packageName, null)
        startActivityForResult(intent, 101)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returning from settings retries the whole permission check and save, whatever the result
        // code.
        if (requestCode == 101)
            requestStorageAndSave()
    }


    /**
     * Back always goes through the confirmation dialog instead of finishing directly.
     */
    override fun onBackPressed() {
        showSaveConfirmDialog(this@GraffitiEditActivity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_graffiti_edit)
        // Set before any listener reads activity or the companion fields.
        instance = this
        if (!AdsPreferences.isAdsRemoved(this)) {
            // Passing this as the listener routes onAdClosed back to the save.
            interstitialAd = InterstitialAds.instance!!.loadInterstitial(this, this)
        }
        initViews()
        setupButtonListeners()
        // After a restore flagged "editdata", state comes from app.appState instead of the launch
        // extra, so edits made before the restart are kept.
        val initialconfig = if (savedInstanceState != null && savedInstanceState.getBoolean("editdata", false))
            null
        else
            intent.getStringExtra("json")
        val latterLayout = findViewById<LatterLayout>(R.id.graffiti_edit_activity_latterlayout)

        // Stored statically; pages, listeners and SaveImageTask read it from the companion.
        GraffitiEditActivity.latterLayout = latterLayout

        if (initialconfig != null) {
            latterData = JsonHolder()
            latterLayout.adjustCenter = false
            latterLayout.json = JSONObject(initialconfig)
        } else {
            latterData = app.appState
            latterLayout.adjustCenter = false
            latterLayout.json = latterData!!.json
        }

        val pager = findViewById<ViewPager>(ViewIds.graffiti_edit_activity_create_editarea_pager)
        pager.adapter = pagerAdapter

        pager.setOnPageChangeListener(pageChangeListener)
        // Often null here, since ViewPager builds pages during layout; onWindowFocusChanged
        // repeats the selection later.
        currentEditView = pagerAdapter.getPageView(0) as ViewGroup?
    }

    override fun onPause() {
        super.onPause()
        latterLayout!!.adjustCenter = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Don't lose where we were and what we were doing
        // whether we were backgrounded or destroyed
        if (latterData != null) {
            // Copies the layout's current json into the holder and publishes it as app.appState;
            // the "editdata" flag makes onCreate read it back rather than the intent extra.
            latterData!!.json = latterLayout!!.json
            app.appState = latterData
            outState.putBoolean("editdata", true)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * Runs page 0 setup once the window has focus and the pager has had a layout pass; later focus
     * changes do nothing while a page is current.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (currentEditView == null) {
            pageChangeListener.onPageSelected(0)
        }
    }

    /**
     * Builds pages on demand and caches them by position so onPageSelected can find them;
     * destroyItem clears the slot, so getPageView returns null for pages the pager dropped.
     */
    private inner class EditPagerAdapter : PagerAdapter() {
        /**
         * Per position, the same number instantiateItem passes to createColorEditView, used as the
         * sample index; the background page has -1.
         */
        private val tabOrder = intArrayOf(2, 1, 4, 3, 0, 5, -1)
        private val tabTitles = intArrayOf(
                R.string.base,
                R.string.outline,
                R.string.texture_up,
                R.string.texture_down,
                R.string.shadow,
                R.string.highlight,
                R.string.background)
        private val pageViews = arrayOfNulls<View>(tabTitles.size)

        override fun getPageTitle(position: Int): CharSequence? {
            return null
        }

        override fun getCount(): Int {
            return tabTitles.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Each colour page's drawable id equals tabOrder at its position, and only base keeps
            // its second frame.
            val pageView = when (tabTitles[position]) {
                R.string.base -> createColorEditView(2, true)
                R.string.outline -> createColorEditView(1, false)
                R.string.texture_up -> createColorEditView(4, false)
                R.string.texture_down -> createColorEditView(3, false)
                R.string.shadow -> createColorEditView(0, false)
                R.string.highlight -> createColorEditView(5, false)
                R.string.background -> createEditBgView()
                else -> container
            }
            (container as ViewPager).addView(pageView, 0)
            pageViews[position] = pageView
            return pageView
        }

        override fun destroyItem(container: View, position: Int, `object`: Any) {
            (container as ViewPager).removeView(`object` as View)
            pageViews[position] = null
        }

        /**
         * Linear search over tabTitles; returns -1 when the resource is not a tab.
         */
        fun findTabIndex(resId: Int): Int {
            for (i in tabTitles.indices) {
                if (tabTitles[i] == resId) {
                    return i
                }
            }
            return -1
        }

        /**
         * Samples come from the first latter only; position 4, the shadow page, asks for sample 0.
         */
        internal fun getSampleBitmap(position: Int): Bitmap {
            val baseLatter = latterLayout!!.getLatter(0)
            return baseLatter.getSampleImage(tabOrder[position])
        }

        internal fun getPageView(position: Int): View? {
            return pageViews[position]
        }
    }

    /**
     * Shows a progress dialog on the UI thread, captures and writes the bitmap on a worker thread,
     * then opens PreviewActivity with the path and closes the editor.
     */
    private inner class SaveImageTask : AsyncTask<String, String, String?>() {
        internal var progressDialog: ProgressDialog? = null

        override fun onPreExecute() {
            progressDialog = ProgressDialog.show(activity, "", "Loading...")
        }

        override fun doInBackground(vararg params: String): String? {
            return saveBitmapToFile(latterLayout!!.bitmap)
        }

        override fun onPostExecute(result: String?) {
            progressDialog!!.dismiss()
            // A failed write (null path) only says so and stays in the editor.
            if (result == null) {
                Toast.makeText(activity, "Image not saved", Toast.LENGTH_SHORT).show()
                return
            }

            // Passes the saved file path as "Id" and names this screen as the source.
            activity.startActivity(Intent(activity, PreviewActivity::class.java).apply { putExtra("Id", result)
                putExtra("clickFrom", "GraffitiEditActivity") })
            activity.finish()

            Toast.makeText(activity, "Image successfully save", Toast.LENGTH_SHORT).show()

        }

        /**
         * Writes into a folder named after app_name at the external storage root, under a
         * millisecond timestamp name. If the folder cannot be made, createNewFile throws and the
         * method returns null.
         */
        fun saveBitmapToFile(bitmap: Bitmap): String? {
            val dir = File(Environment.getExternalStorageDirectory().toString() + "/" + resources.getString(R.string.app_name))
            dir.mkdirs()

            val fileName = "PIC_${System.currentTimeMillis()}.jpg"
            val file = File(dir, fileName)

            if (file.exists()) {
                file.delete()
            }

            try {
                if (!file.exists()) {
                    file.createNewFile()
                }

                // Quality 100 is the highest JPEG setting; use closes the stream even if compress
                // throws.
                FileOutputStream(file).use { out -> bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out) }

                // Runs only after the stream is closed, so the scanner sees the complete file.
                scanMediaFile(file)

            } catch (e: Exception) {
                return null
            }

            return file.path
        }
    }

    /**
     * Clears every palette cell's mark, then marks each cell whose PaletteInfo contains color, so
     * cells sharing a colour are all marked. Every leaf must carry a PaletteInfo tag, which holds
     * only for cells fillPaletteColors reached.
     */
    private fun highlightSelectedColor(viewGroup: ViewGroup, color: Int) {
        val childCount = viewGroup.childCount
        for (i in 0 until childCount) {
            val child = viewGroup.getChildAt(i)
            if (child is ViewGroup) {
                highlightSelectedColor(child, color)
            } else {
                (child.parent as View).background = null
                for (c in (child.tag as PaletteInfo).colors) {
                    if (c == color) {
                        (child.parent as View).setBackgroundResource(R.drawable.color_selected)
                        break
                    }
                }
            }
        }
    }

    /**
     * Copies the first latter's colours for the page's drawable id into the frames and their tags,
     * then makes frame 1 the target.
     */
    fun setupColorFrames(viewGroup: ViewGroup?) {
        val colorFrameIds = intArrayOf(R.id.create_editcolor_color_frame1, R.id.create_editcolor_color_frame2)
        val latter = latterLayout!!.getLatter(0)
        val colors = latter.getColors(viewGroup!!.tag as Int)
        // At most two frames; -1 is opaque white, the colour a layer starts with.
        for (i in 0 until Math.min(colors.size, 2)) {
            val frame = viewGroup.findViewById<View>(colorFrameIds[i])
            if (frame != null) {
                val swatch = frame as RoundedImageView
                swatch.setColorFilter(colors[i])
                swatch.tag = colors[i]
            }
        }
        // Also marks the palette cell holding frame 1's colour, so every colour page must keep
        // frame 1.
        swatchClickListener.onClick(viewGroup.findViewById<View>(colorFrameIds[0]))
    }

    /**
     * Reuses the preview's bitmap when it matches sampleBitmap's size, otherwise allocates a new
     * ARGB_8888 one, and shows what drawSample returns. A colour page must have been selected
     * first so sampleBitmap is set.
     */
    fun updateSampleImage() {
        val drawableId = currentEditView!!.tag as Int
        val latter = latterLayout!!.getLatter(0)
        val sampleView = currentEditView!!.findViewById<View>(R.id.create_editcolor_image_sample) as ImageView
        var sampleImage: Bitmap? = null

        if (sampleView.drawable != null) {
            val currentBitmap = (sampleView.drawable as BitmapDrawable).bitmap
            if (currentBitmap != null && currentBitmap.width == sampleBitmap!!.width && currentBitmap.height == sampleBitmap!!.height) {
                sampleImage = currentBitmap
            }
        }
        if (sampleImage == null)
            sampleImage = Bitmap.createBitmap(sampleBitmap!!.width, sampleBitmap!!.height, Bitmap.Config.ARGB_8888)
        sampleView.setImageBitmap(latter.drawSample(sampleImage, sampleBitmap, drawableId))
    }


    /**
     * Gives every toolbar button the unselected background; onPageScrolled then marks one.
     */
    fun resetToolbarButtons() {
        findViewById<Button>(ViewIds.create_btn_base).setBackgroundResource(R.drawable.ic_cancel_ok_button)
        findViewById<Button>(ViewIds.create_btn_outline).setBackgroundResource(R.drawable.ic_cancel_ok_button)
        findViewById<Button>(ViewIds.create_btn_texture_up).setBackgroundResource(R.drawable.ic_cancel_ok_button)
        findViewById<Button>(ViewIds.create_btn_texture_down).setBackgroundResource(R.drawable.ic_cancel_ok_button)
        findViewById<Button>(ViewIds.create_btn_shadow).setBackgroundResource(R.drawable.ic_cancel_ok_button)
        findViewById<Button>(ViewIds.create_btn_highlight).setBackgroundResource(R.drawable.ic_cancel_ok_button)
        findViewById<Button>(ViewIds.create_btn_background).setBackgroundResource(R.drawable.ic_cancel_ok_button)
    }

    /**
     * Shown after permanent denial; the settings button leads to onActivityResult, which retries
     * the save.
     */
    fun showPermissionDeniedDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Need Permissions")
        builder.setMessage(
                "This app needs permission to use this feature. You can grant them in app settings.")

        builder.setPositiveButton(
                "GOTO SETTINGS",
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.cancel()
                    // open settings
                    openAppSettings()
                })
        builder.setNegativeButton(
                "Cancel",
                CancelClickListener)
        builder.show()
    }

    override fun onAdLoaded() {}

    // The ad is shown only from the save path, so the save runs once it is closed.
    override fun onAdClosed() {

        SaveImageTask().execute()

    }

    override fun onAdFailedToLoad() {}


    /**
     * Static state shared by the activity and its inner classes; onCreate, createEditBgView and
     * fillPaletteColors overwrite it, and lateinit fields throw if read before being set.
     */
    companion object {
        lateinit var instance: GraffitiEditActivity
        var latterLayout: LatterLayout? = null
        var interstitialAd: InterstitialAd? = null
        lateinit var viewFlipper: ViewFlipper
        lateinit var colorSampleImage: RoundedImageView
    }
}
