/*
 * Runs the graffiti editor screen, where the user colours or images a background, places stickers,
 * banners and text stickers, and saves the composed picture as a JPEG. setupViews fills the
 * asset-name and colour lists and binds one horizontal RecyclerView whose adapter is swapped by
 * the toolbar buttons in onClick. State is kept in companion fields (views, selected indices,
 * typeface, text colour, display size), so adapters and other screens can read them. Saving runs:
 * storage permission check, then an optional interstitial, then SaveImageTask, which draws the
 * picture on the main thread, writes the file in the background and opens PreviewActivity.
 */
package com.dalradex.creative.graffiti.maker.plate.logo.design.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Point
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalradex.creative.graffiti.maker.plate.logo.design.BaseActivity
import com.dalradex.creative.graffiti.maker.plate.logo.design.R
import app.color.adapter.ResourceAdapter as BannerAdapter
import app.color.adapter.ColorAdapter
import com.dalradex.creative.graffiti.maker.plate.logo.design.adapter.ColorPaletteAdapter
import app.color.adapter.FontAdapter
import app.color.adapter.DrawableAdapter as ImageAdapter
import app.ads.InterstitialAds
import app.ads.AdsPreferences.isAdsRemoved
import app.ads.callback.ResultListener
import com.dalradex.creative.graffiti.maker.plate.logo.design.utilities.MyCustomView
import com.dalradex.creative.graffiti.maker.plate.logo.design.utilities.getToast
import com.dalradex.creative.graffiti.maker.plate.logo.design.utilities.setOnSingleClickListener
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.DexterError
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.PermissionRequestErrorListener
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.google.android.gms.ads.InterstitialAd
import com.xiaopo.flying.sticker.DrawableSticker
import com.xiaopo.flying.sticker.StickerView
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import kotlinx.android.synthetic.main.activity_graffiti.*
import java.io.File
import java.io.FileOutputStream

/**
 * Implements View.OnClickListener for the toolbar buttons, ResultListener for font picks from
 * FontAdapter, and InterstitialListener so a closed ad can resume the save.
 */
class GraffitiActivity : BaseActivity(), View.OnClickListener, ResultListener, InterstitialAds.InterstitialListener {
    private var tag: String
    /**
     * Stays null when ads are removed, because onCreate only loads it otherwise.
     */
    private var interstitialAd: InterstitialAd? = null
    private var bannerAdapter: BannerAdapter? = null
    private var bgdAdapter: ImageAdapter? = null
    private var stickerAdapter: ImageAdapter? = null
    private var colorAdapter: ColorAdapter? = null
    /**
     * The palette built by buildColorPalette; it is shared by the background colour adapter and
     * the text colour adapter in the text dialog.
     */
    private var colorList: ArrayList<Int>? = null
    /**
     * These name lists are filled by collectAssetNames from drawable field names and passed
     * straight to the adapters.
     */
    private var bgdNames: ArrayList<String>? = null
    private var stickerNames: ArrayList<String>? = null
    private var bannerNames: ArrayList<String>? = null
    private var fontNames: ArrayList<String>? = null

    init {
        tag = GraffitiActivity::class.java.simpleName
    }

    /**
     * The order matters: the lists must exist (initLists) before collectAssetNames and
     * buildColorPalette add to them, and they must be filled before the adapters are built from
     * them.
     */
    override fun setupViews() {
        mFullPicture = findViewById(R.id.graffiti_activity_constrain_full_picture)
        mMyCustomView = findViewById(R.id.graffiti_activity_myMainCustomView)
        mStickerView = findViewById(R.id.graffiti_activity_sticker_view)
        mDelete = findViewById(R.id.graffiti_activity_relative_delete)
        initScreenSize()
        initLists()
        collectAssetNames()
        buildColorPalette()

        // All four adapters are created once and reused; onClick only swaps which one the shared
        // RecyclerView shows.
        colorAdapter = ColorAdapter(this, colorList!!)
        bgdAdapter = ImageAdapter(this, bgdNames)
        stickerAdapter = ImageAdapter(this, stickerNames)
        bannerAdapter = BannerAdapter(this, bannerNames)

        // The screen opens on the colour palette, with selectedCategory 0, which is the same slot
        // the background button uses.
        graffiti_activity_recycler_items.visibility = View.VISIBLE
        selectedCategory = 0
        graffiti_activity_recycler_items.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        graffiti_activity_recycler_items.adapter = colorAdapter
    }

    /**
     * Every toolbar button routes to onClick, but save uses the single-click helper, so it runs
     * its own lambda instead.
     */
    override fun initListener() {
        graffiti_activity_img_color_bgd.setOnClickListener(this)
        graffiti_activity_img_bgd.setOnClickListener(this)
        graffiti_activity_img_sticker.setOnClickListener(this)
        graffiti_activity_img_sticker_banner.setOnClickListener(this)
        graffiti_activity_img_add_text.setOnClickListener(this)
        graffiti_activity_relative_back.setOnClickListener(this)
        graffiti_activity_relative_delete.setOnClickListener(this)

        // The save lambda locks the sticker view and clears hasSelectedSticker. It then hides the
        // controls, leaving them unclickable until onResume sets them clickable again, for example
        // after returning from the preview or settings.
        graffiti_activity_relative_save.setOnSingleClickListener {
            mStickerView.setLocked(true)
            checkStoragePermissions()
            hasSelectedSticker = false
            hideControls()
        }

        graffiti_activity_sticker_view.setOnClickListener(this)
        graffiti_activity_constrain_mainLayout.setOnClickListener(this)
    }

    override fun getActivity(): Activity {
        return this
    }

    /**
     * Wrapping the base context with ViewPump sends this activity's view inflation through
     * ViewPump's interceptors.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_graffiti)

        // An interstitial is loaded only while ads are not removed. The save path checks the same
        // flag before touching interstitialAd.
        if (!isAdsRemoved(mContext)) {
            interstitialAd = InterstitialAds.getInstance()!!.loadInterstitial(this, this)
        }
    }

    /**
     * The delete button is shown when a sticker index is set (not -1) or a sticker is marked
     * selected. onResume also makes the controls clickable again, undoing hideControls.
     */
    override fun onResume() {
        super.onResume()
        if (selectedStickerIndex == -1 && !hasSelectedSticker) {
            graffiti_activity_relative_delete.visibility = View.GONE
        } else {
            graffiti_activity_relative_delete.visibility = View.VISIBLE
        }

        graffiti_activity_relative_save.isClickable = true
        graffiti_activity_img_color_bgd.isClickable = true
        graffiti_activity_img_bgd.isClickable = true
        graffiti_activity_img_sticker.isClickable = true
        graffiti_activity_img_sticker_banner.isClickable = true
        graffiti_activity_img_add_text.isClickable = true
        graffiti_activity_img_color_bgd.isClickable = true
        graffiti_activity_relative_delete.isClickable = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // 101 is the request code used by openAppSettings. Coming back from the settings screen
        // repeats the permission check, which continues the save if permission was granted there.
        if (requestCode == 101) {
            checkStoragePermissions()
        }
    }

    /**
     * Each toolbar branch locks the sticker view so that stickers stop reacting to touches, shows
     * the recycler if the text dialog hid it, marks its own button and swaps the adapter.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.graffiti_activity_constrain_mainLayout -> {
                mStickerView.setLocked(true)
            }
            // The text button hides the recycler inside showTextDialog instead of swapping
            // adapters.
            R.id.graffiti_activity_img_add_text -> {
                graffiti_activity_relative_delete.visibility = View.GONE
                mStickerView.setLocked(true)
                showTextDialog(this)
            }
            R.id.graffiti_activity_img_bgd -> {
                graffiti_activity_relative_delete.visibility = View.GONE
                mStickerView.setLocked(true)
                // selectedType tells the delete branch which adapter selection to reset.
                selectedType = "img_bgd"
                if (graffiti_activity_recycler_items.visibility == View.INVISIBLE) {
                    graffiti_activity_recycler_items.visibility = View.VISIBLE
                }
                hideSelectionIndicators()
                graffiti_activity_img_bgd_sel.visibility = View.VISIBLE
                graffiti_activity_recycler_items.adapter = bgdAdapter
                // selectedCategory picks which MyCustomView.bitmaps slot the delete button clears;
                // backgrounds use slot 0.
                selectedCategory = 0
            }
            R.id.graffiti_activity_img_color_bgd -> {
                graffiti_activity_relative_delete.visibility = View.GONE
                mStickerView.setLocked(true)
                if (graffiti_activity_recycler_items.visibility == View.INVISIBLE) {
                    graffiti_activity_recycler_items.visibility = View.VISIBLE
                }
                hideSelectionIndicators()
                graffiti_activity_img_color_bgd_sel.visibility = View.VISIBLE
                // This branch leaves selectedCategory and selectedType unchanged, so they keep
                // whatever the previous button set.
                graffiti_activity_recycler_items.adapter = colorAdapter
            }
            R.id.graffiti_activity_img_sticker -> {
                // Unlike the other buttons, the sticker button keeps delete visible when a sticker
                // is currently selected.
                if (selectedStickerIndex == -1 && !hasSelectedSticker) {
                    graffiti_activity_relative_delete.visibility = View.GONE
                } else {
                    graffiti_activity_relative_delete.visibility = View.VISIBLE
                }
                mStickerView.setLocked(true)
                selectedType = "img_sticker"
                if (graffiti_activity_recycler_items.visibility == View.INVISIBLE) {
                    graffiti_activity_recycler_items.visibility = View.VISIBLE
                }
                hideSelectionIndicators()
                graffiti_activity_img_sticker_sel.visibility = View.VISIBLE
                graffiti_activity_recycler_items.adapter = stickerAdapter
                // Stickers use slot 2 of MyCustomView.bitmaps for deletion.
                selectedCategory = 2
            }
            R.id.graffiti_activity_img_sticker_banner -> {
                graffiti_activity_relative_delete.visibility = View.GONE
                mStickerView.setLocked(true)
                if (graffiti_activity_recycler_items.visibility == View.INVISIBLE) {
                    graffiti_activity_recycler_items.visibility = View.VISIBLE
                }
                hideSelectionIndicators()
                graffiti_activity_img_sticker_banner_sel.visibility = View.VISIBLE
                // The banner branch also leaves selectedCategory and selectedType as they were.
                graffiti_activity_recycler_items.adapter = bannerAdapter
            }
            R.id.graffiti_activity_relative_back -> {
                showSaveConfirmDialog(this)
            }
            R.id.graffiti_activity_relative_delete -> {
                // isModified is set to true on every delete, whichever layer was cleared.
                isModified = true
                // Clears the bitmap slot for the current category and redraws the custom view. For
                // example, after the sticker button this clears slot 2.
                MyCustomView.bitmaps[selectedCategory] = null
                mMyCustomView.invalidate()
                if (GraffitiActivity.selectedType == "img_bgd") {
                    selectedBgdIndex = -1
                    bgdAdapter!!.notifyDataSetChanged()
                } else if (selectedType == "img_sticker") {
                    selectedStickerIndex = -1
                    hasSelectedSticker = false
                    stickerAdapter!!.notifyDataSetChanged()
                }
                // Calling onResume directly re-runs the delete-visibility check against the reset
                // indices and restores clickability.
                onResume()
            }
            // Tapping the sticker view unlocks it so its stickers can be moved again, and hides
            // delete.
            R.id.graffiti_activity_sticker_view -> {
                graffiti_activity_relative_delete.visibility = View.GONE
                mStickerView.setLocked(false)
            }
        }
    }

    override fun onBackPressed() {
        showSaveConfirmDialog(this)
    }

    /**
     * Back and the back button both come here. Confirming finishes without saving, while Cancel
     * only dismisses the dialog.
     */
    fun showSaveConfirmDialog(context: Context?) {
        val builder = androidx.appcompat.app.AlertDialog.Builder(context!!)
        val inflater = LayoutInflater.from(context)
        // The content root is passed as parent only so the layout params resolve; attachToRoot is
        // false, so the dialog view is not added to it.
        val dialogView = inflater.inflate(
            R.layout.save_confirm_dialog,
            findViewById<View>(android.R.id.content) as ViewGroup,
            false
        )
        builder.setView(dialogView)
        val dialog = builder.create()
        val dialogBtnCancel = dialogView.findViewById<TextView>(R.id.delete_cancel)
        dialogBtnCancel.setOnClickListener(DismissClickListener(dialog))
        val dialogBtnDelete = dialogView.findViewById<TextView>(R.id.delete_done)
        dialogBtnDelete.setOnClickListener {
            finish()
            hasSelectedSticker = false
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * The dialog edits the companion mTextInput, and the font and colour pickers inside it call
     * back into this activity to restyle that field.
     */
    private fun showTextDialog(context: Context) {
        graffiti_activity_recycler_items.visibility = View.INVISIBLE
        hideSelectionIndicators()
        graffiti_activity_img_add_text_sel.visibility = View.VISIBLE
        val builder = androidx.appcompat.app.AlertDialog.Builder(context)
        val inflater = LayoutInflater.from(getActivity())
        val dialogView = inflater.inflate(
            R.layout.text_dialog,
            findViewById<View>(android.R.id.content) as ViewGroup,
            false
        )
        builder.setView(dialogView)
        val dialog = builder.create()
        // Cancelling by back or an outside tap also clears the text button's selection mark.
        dialog.setOnCancelListener { graffiti_activity_img_add_text_sel.visibility = View.GONE }
        mTextInput = dialogView.findViewById(R.id.text_input)
        // With a 21-character filter and the trimming below, the field holds at most 20
        // characters.
        mTextInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(21))
        mTextInput.setOnClickListener {
            graffiti_activity_img_add_text_sel.visibility = View.VISIBLE
        }
        mTextInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // The current typeface and colour are applied again on every change, so text typed
            // after a font or colour pick shows in that style.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                mTextInput.setTypeface(currentTypeface)
                mTextInput.setTextColor(textColor)
                // Drop the last character once the limit is reached
                if (s!!.length >= 21) {
                    val str = mTextInput.text.toString()
                    mTextInput.setText(str.substring(0, str.length - 1))
                    mTextInput.setSelection(mTextInput.text!!.length)
                }
                // The warning is tested on s, the text that fired this callback, so it shows when
                // that text reached 21 characters.
                if (s.length > 20) {
                    getToast(this@GraffitiActivity, getString(R.string.toast_allow_text))
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        val fontHolder = dialogView.findViewById<RecyclerView>(R.id.font_holder)
        fontHolder.setLayoutManager(LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false))
        fontHolder.adapter = FontAdapter(getActivity(), fontNames, this@GraffitiActivity)
        val colorHolder = dialogView.findViewById<RecyclerView>(R.id.color_holder)
        colorHolder.setLayoutManager(LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false))
        colorHolder.adapter = ColorPaletteAdapter(colorList, this@GraffitiActivity)
        val dialogBtnCancel = dialogView.findViewById<ImageView>(R.id.cancel)
        dialogBtnCancel.setOnClickListener {
            dialog.dismiss()
            graffiti_activity_img_add_text_sel.visibility = View.GONE
        }
        val dialogBtnDone = dialogView.findViewById<ImageView>(R.id.done)
        dialogBtnDone.setOnClickListener { view ->
            val myTxt = mTextInput.text.toString().trim()
            if (myTxt.length > 0) {
                val tv = TextView(view.context)
                tv.text = myTxt
                tv.setTextColor(textColor)
                // The TextView is drawn at 50 sp only to get a bitmap; the size that is finally
                // placed comes from the scaling below.
                tv.textSize = 50f
                tv.typeface = currentTypeface
                val imgTxt = ImageView(applicationContext)
                imgTxt.scaleType = ImageView.ScaleType.MATRIX
                val bitmapTxt = getViewBitmap(tv)
                imgTxt.layoutParams = ViewGroup.LayoutParams(displayWidth, displayHeight)
                imgTxt.layoutParams.height = displayHeight
                imgTxt.layoutParams.width = displayWidth
                // Render the text to a bitmap and add it to the sticker view
                val scaledBitmap = Bitmap.createScaledBitmap(
                    bitmapTxt!!,
                    displayWidth * bitmapTxt.width / bitmapTxt.height / 3,
                    displayWidth / 3, true
                )
                imgTxt.setImageBitmap(scaledBitmap)
                // The ImageView's drawable is the BitmapDrawable made from the scaled bitmap, and
                // it is wrapped as a sticker. The sticker view is unlocked so the new text can be
                // moved right away.
                val drawable = imgTxt.drawable as BitmapDrawable
                mStickerView.addSticker(DrawableSticker(drawable))
                mStickerView.setLocked(false)
                bitmapTxt.recycle()
                dialog.dismiss()
            } else {
                Toast.makeText(view.context, "Enter text first", Toast.LENGTH_SHORT).show()
            }
            // The selection mark is cleared after either outcome, including the empty-text case
            // where the dialog stays open.
            graffiti_activity_img_add_text_sel.visibility = View.GONE
        }
        dialog.show()
    }

    /**
     * hideControls is used before saving: it hides the picker and selection marks and disables the
     * buttons so they cannot be pressed while the save is in progress.
     */
    private fun hideControls() {
        graffiti_activity_recycler_items.visibility = View.INVISIBLE
        graffiti_activity_relative_save.isClickable = false
        graffiti_activity_img_color_bgd.isClickable = false
        graffiti_activity_img_bgd.isClickable = false
        graffiti_activity_img_sticker.isClickable = false
        graffiti_activity_img_sticker_banner.isClickable = false
        graffiti_activity_img_add_text.isClickable = false
        graffiti_activity_img_color_bgd.isClickable = false
        graffiti_activity_relative_delete.isClickable = false
        hideSelectionIndicators()
    }

    fun hideSelectionIndicators() {
        graffiti_activity_img_bgd_sel.visibility = View.GONE
        graffiti_activity_img_color_bgd_sel.visibility = View.GONE
        graffiti_activity_img_sticker_sel.visibility = View.GONE
        graffiti_activity_img_sticker_banner_sel.visibility = View.GONE
        graffiti_activity_img_add_text_sel.visibility = View.GONE
    }

    /**
     * Maps a font position from FontAdapter to one asset font file. Positions 0 to 19 each load a
     * file, and any other position keeps the previous typeface.
     */
    override fun onResult(position: Int) {
        when (position) {
            0 -> currentTypeface =
                Typeface.createFromAsset(applicationContext.assets, "TTF_font/font01.ttf")
            1 -> currentTypeface =
                Typeface.createFromAsset(applicationContext.assets, "TTF_font/font02.ttf")
            2 -> currentTypeface =
                Typeface.createFromAsset(applicationContext.assets, "TTF_font/font03.ttf")
            3 -> currentTypeface =
                Typeface.createFromAsset(applicationContext.assets, "TTF_font/font04.ttf")
            4 -> currentTypeface =
                Typeface.createFromAsset(applicationContext.assets, "TTF_font/font05.ttf")
            5 -> currentTypeface =
                Typeface.createFromAsset(applicationContext.assets, "TTF_font/font06.ttf")
            6 -> currentTypeface =
                Typeface.createFromAsset(applicationContext.assets, "TTF_font/font07.ttf")
            7 -> currentTypeface =
                Typeface.createFromAsset(applicationContext.assets, "TTF_font/font08.otf")
            8 -> currentTypeface =
                Typeface.createFromAsset(applicationContext.assets, "TTF_font/font09.otf")
            9 -> currentTypeface =
                Typeface.createFromAsset(applicationContext.assets, "TTF_font/font10.ttf")
            10 -> currentTypeface =
                Typeface.createFromAsset(applicationContext.assets, "TTF_font/font11.ttf")
            11 -> currentTypeface =
                Typeface.createFromAsset(applicationContext.assets, "TTF_font/font12.ttf")
            12 -> currentTypeface =
                Typeface.createFromAsset(applicationContext.assets, "TTF_font/font13.ttf")
            13 -> currentTypeface =
                Typeface.createFromAsset(applicationContext.assets, "TTF_font/font14.ttf")
            14 -> currentTypeface =
                Typeface.createFromAsset(applicationContext.assets, "TTF_font/font15.ttf")
            15 -> currentTypeface =
                Typeface.createFromAsset(applicationContext.assets, "TTF_font/font16.ttf")
            16 -> currentTypeface =
                Typeface.createFromAsset(applicationContext.assets, "TTF_font/font17.ttf")
            17 -> currentTypeface =
                Typeface.createFromAsset(applicationContext.assets, "TTF_font/font18.ttf")
            18 -> currentTypeface =
                Typeface.createFromAsset(applicationContext.assets, "TTF_font/font19.ttf")
            19 -> currentTypeface =
                Typeface.createFromAsset(applicationContext.assets, "TTF_font/font20.ttf")
        }
        // mTextInput must already exist, which holds when this is called from the font list inside
        // the text dialog.
        mTextInput.typeface = currentTypeface
        mTextInput.setTextColor(textColor)
    }

    /**
     * displayWidth and displayHeight are both set from the screen's x size; the text sticker
     * scaling in showTextDialog uses them.
     */
    private fun initScreenSize() {
        val size = Point()
        windowManager.defaultDisplay.getSize(size)
        displayWidth = size.x
        displayHeight = size.x
    }

    /**
     * Measuring with UNSPECIFIED specs lets the view take its natural size, and layout then gives
     * it that size so the drawing cache can render it. The result is nullable, and the caller
     * asserts it is not null.
     */
    private fun getViewBitmap(view: View): Bitmap? {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED
            )
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        view.buildDrawingCache()
        return view.drawingCache
    }

    /**
     * Asks for both storage permissions through Dexter and calls back on the same thread.
     */
    private fun checkStoragePermissions() {
        Dexter.withActivity(this)
            .withPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    // Granted: when ads are active and an interstitial is loaded it is shown, and
                    // onAdClosed starts the save. In every other case the save starts at once.
                    if (report.areAllPermissionsGranted()) {
                        if (!isAdsRemoved(this@GraffitiActivity)) {
                            // Show the interstitial if it is ready, otherwise save right away
                            if (interstitialAd!!.isLoaded) {
                                interstitialAd!!.show()
                            } else {
                                SaveImageTask().execute()
                            }
                        } else {
                            SaveImageTask().execute()
                        }
                    } else if (report.isAnyPermissionPermanentlyDenied) {
                        showPermissionDialog()
                    } else {
                        getToast(this@GraffitiActivity, "Storage Permission Required !!")
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest?>?,
                    token: PermissionToken?
                ) {
                    // Continuing straight away skips any rationale UI and shows the system prompt
                    // again.
                    token!!.continuePermissionRequest()
                }
            })
            .withErrorListener(PermissionErrorHandler)
            .onSameThread()
            .check()
    }

    /**
     * Being an inner class, the task reaches the activity's resources, mContext and finish.
     */
    @SuppressLint("StaticFieldLeak")
    inner class SaveImageTask : AsyncTask<String?, String?, String?>() {
        var progress: ProgressDialog? = null
        override fun onPreExecute() {
            progress = ProgressDialog.show(mContext, "", "Loading...")
            // The picture is drawn in onPreExecute, on the main thread, because drawing the view
            // must happen there; only the file write runs in doInBackground. The result goes
            // through the companion backgroundBitmap.
            backgroundBitmap = createBitmapFromView(mFullPicture)
        }

        override fun doInBackground(vararg params: String?): String? {
            return saveBitmapToFile(backgroundBitmap!!)
        }

        /**
         * The saved path is passed to the preview under "Id", with "clickFrom" naming this screen.
         * This activity then finishes, so going back does not return to the editor. A failed write
         * (null path) only says so and stays here.
         */
        override fun onPostExecute(path: String?) {
            progress!!.dismiss()
            if (path == null) {
                Toast.makeText(mContext, "Image not saved", Toast.LENGTH_SHORT).show()
                return
            }
            val intent = Intent(mContext, PreviewActivity::class.java)
            intent.putExtra("Id", path)
            intent.putExtra("clickFrom", "GraffitiActivity")
            startActivity(intent)
            finish()
            Toast.makeText(mContext, "Image successfully save", Toast.LENGTH_SHORT).show()
        }

        /**
         * The bitmap takes the view's current width and height, so the view must be laid out with
         * a non-zero size or createBitmap throws.
         */
        fun createBitmapFromView(view: View): Bitmap {
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            view.draw(canvas)
            return bitmap
        }

        /**
         * Returns the saved path, or null when creating or writing the file throws, which
         * onPostExecute reports as not saved.
         */
        fun saveBitmapToFile(source: Bitmap): String? {
            val root =
                Environment.getExternalStorageDirectory().toString() + "/" + resources.getString(R.string.app_name)
            val dir = File(root)
            dir.mkdirs()
            // The millisecond timestamp makes each save a new file name, for example
            // PIC_1700000000000.jpg. The exists and delete check only matters if two saves land in
            // the same millisecond.
            val fileName = "PIC_" + System.currentTimeMillis() + ".jpg"
            val file = File(dir, fileName)
            if (file.exists()) {
                file.delete()
            }
            try {
                if (!file.exists()) {
                    file.createNewFile()
                }
                // use closes the stream even when compress throws. Quality 100 is the highest JPEG
                // setting.
                FileOutputStream(file).use { out -> source.compress(Bitmap.CompressFormat.JPEG, 100, out) }
                // The scan runs only after a successful write, so a failed save never announces a
                // file.
                scanMediaFile(file)
            } catch (e: Exception) {
                return null
            }
            return file.path
        }
    }

    /**
     * Broadcasting the scan request tells the media scanner to index the new file so that gallery
     * apps can see it.
     */
    private fun scanMediaFile(file: File) {
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = Uri.fromFile(file)
        sendBroadcast(intent)
    }

    /**
     * Both buttons cancel the dialog; only the positive one goes on to app settings.
     */
    private fun showPermissionDialog() {
        val builder = AlertDialog.Builder(mContext)
        builder.setTitle("Need Permissions")
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.")
        builder.setPositiveButton(
            "GOTO SETTINGS"
        ) { dialog, _ ->
            dialog.cancel()
            openAppSettings()
        }
        builder.setNegativeButton(
            "Cancel"
        ) { dialog, _ -> dialog.cancel() }
        builder.show()
    }

    private fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", this.packageName, null)
        // Opened for a result so that onActivityResult can repeat the permission check on return.
        startActivityForResult(intent, 101)
    }

    // Sorts the drawable resource names into the lists by their name prefix
    private fun collectAssetNames() {
        // The drawable fields are read through reflection; each field name is a resource name.
        val assets = R.drawable::class.java.fields
        for (currentAsset in assets) {
            // The tests use contains, not a prefix check, and run in this order: a name matching
            // more than one pattern goes to the first match, and names matching none are skipped.
            if (currentAsset.name.contains("bgd_")) {
                bgdNames!!.add(currentAsset.name)
            } else if (currentAsset.name.contains("banner_")) {
                bannerNames!!.add(currentAsset.name)
            } else if (currentAsset.name.contains("sticker_")) {
                stickerNames!!.add(currentAsset.name)
            } else if (currentAsset.name.contains("fonts")) {
                fontNames!!.add(currentAsset.name)
            }
        }
    }

    /**
     * Creates empty lists, which must happen before collectAssetNames and buildColorPalette add to
     * them.
     */
    private fun initLists() {
        bgdNames = ArrayList()
        bannerNames = ArrayList()
        stickerNames = ArrayList()
        colorList = ArrayList()
        fontNames = ArrayList()
    }

    /**
     * Steps r through 255, 165 and 75, g through 240, 160 and 80, and b through 240, 170, 100 and
     * 30. Each loop stops once its value is 0 or less, so the palette has 3×3×4 = 36 opaque
     * colours, starting with (255,240,240) and ending with (75,80,30).
     */
    private fun buildColorPalette() {
        var r = 255
        while (r > 0) {
            var g = 240
            while (g > 0) {
                var b = 240
                while (b > 0) {
                    colorList!!.add(Color.argb(255, r, g, b))
                    b -= 70
                }
                g -= 80
            }
            r -= 90
        }
    }

    override fun onAdLoaded() {
        //do nothing
    }

    override fun onAdFailedToLoad() {
        //do nothing
    }

    /**
     * The ad is shown only from the save path, so the save it stood in front of runs once it is
     * closed.
     */
    override fun onAdClosed() {
        SaveImageTask().execute()
    }

    /**
     * Dismisses the dialog it was built with; the confirm dialog's Cancel button uses it.
     */
    private class DismissClickListener(
        private val dialog: androidx.appcompat.app.AlertDialog
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()
        }
    }

    /**
     * Dexter request errors are passed here and ignored, so no save starts and no message is
     * shown.
     */
    private object PermissionErrorHandler : PermissionRequestErrorListener {
        override fun onError(error: DexterError?) {
        }
    }

    /**
     * The companion fields belong to the class, not to one screen instance, so values stay across
     * instances until overwritten. The lateinit views are only usable after setupViews or
     * showTextDialog has assigned them.
     */
    companion object {
        var selectedType = ""
            private set

        /**
         * Set in SaveImageTask.onPreExecute and read in doInBackground.
         */
        var backgroundBitmap: Bitmap? = null
        var isModified = false
        var hasSelectedSticker = false
        /**
         * -1 means no sticker is selected; together with hasSelectedSticker it decides whether
         * delete is shown.
         */
        var selectedStickerIndex = 0
        var selectedBgdIndex = 0
        /**
         * Index into MyCustomView.bitmaps used by delete: 0 for backgrounds, 2 for stickers.
         */
        var selectedCategory = 0
            private set
        lateinit var mFullPicture: ConstraintLayout
            private set
        lateinit var mMyCustomView: MyCustomView
            private set
        lateinit var mStickerView: StickerView
            private set
        lateinit var mTextInput: EditText
            private set
        /**
         * The colour and typeface applied to the text input and to new text stickers; they start
         * as 0 and null until a pick sets them.
         */
        var textColor = 0
        var currentTypeface: Typeface? = null
        var displayWidth = 0
            private set
        var displayHeight = 0
            private set
        lateinit var mDelete: RelativeLayout
            private set

    }
}
