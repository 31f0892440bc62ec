/*
 * Lists the JPEG images saved in the app's folder on external storage as a two-column grid, newest
 * first, and opens the tapped one in PreviewActivity. loadSavedFiles refills the companion lists
 * imagePaths and imageDates, which the adapter receives directly. The adapter reports a tapped
 * index back through onResult. The preview is started with request code 3, and when it returns
 * loadSavedFiles runs again, so a deleted file drops out. When no JPEG is found, the empty-state
 * layout is shown instead.
 */
package com.dalradex.creative.graffiti.maker.plate.logo.design.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.text.format.DateFormat
import android.view.View
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalradex.creative.graffiti.maker.plate.logo.design.BaseActivity
import com.dalradex.creative.graffiti.maker.plate.logo.design.R
import app.resources.ids.ViewIds
import com.dalradex.creative.graffiti.maker.plate.logo.design.adapter.SavedItemAdapter
import app.ads.callback.ResultListener
import app.widget.GridSpacingDecoration
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import java.io.File
import java.util.Collections
import java.util.Date

class MyCreationActivity : BaseActivity(), ResultListener {

    private val className = MyCreationActivity::class.java.simpleName
    private var mAdapter: SavedItemAdapter? = null

    private var mlLatestDate: Date? = null
    private var mlDisplayDate: CharSequence = ""

    companion object {
        /**
         * These lists are held in the companion, so they outlive any single activity instance.
         * Index k of imagePaths pairs with index k of imageDates.
         */
        var imagePaths: ArrayList<String> = ArrayList()
        var imageDates: ArrayList<String> = ArrayList()
    }

    override fun getActivity(): Activity {
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_creation)
    }

    override fun setupViews() {
        // The layout manager and spacing are set before loadSavedFiles, which attaches the adapter
        // only when images exist.
        findViewById<RecyclerView>(ViewIds.my_creation_activity_recyclerview_saved_item).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(ViewIds.my_creation_activity_recyclerview_saved_item).addItemDecoration(GridSpacingDecoration(20, 2))
        loadSavedFiles()
    }

    override fun setupListeners() {
        findViewById<RelativeLayout>(ViewIds.my_creation_activity_relative_back).setOnClickListener(this)
    }

    /**
     * Takes the text after the last dot of the file name: for "art.v2.jpg", lastIndexOf gives 6,
     * plus one is 7, so the result is "jpg". A name with no dot gives -1 + 1 = 0, so the whole
     * name comes back and fails the jpg check in loadSavedFiles.
     */
    fun getFileExtension(path: String?): String {
        val fileName = File(path).name
        return try {
            val dotPosition = fileName.lastIndexOf(".") + 1
            fileName.substring(dotPosition)

        } catch (e: Exception) {
            ""
        }
    }

    fun loadSavedFiles() {

        // Both lists are cleared first so that a reload after a deletion keeps no stale entries.
        imagePaths.clear()
        imageDates.clear()
        val file = File(Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name))

        // If the folder does not exist, neither the grid nor the empty view is touched.
        if (file.isDirectory) {
            val listFile = file.listFiles()
            var extension: String
            if (listFile != null) {
                // Newest first: the names hold the save time, so descending path order is used,
                // and each date is added beside its own path.
                listFile.sortDescending()
                var i = 0;
                for (item: File in listFile) {
                    extension = getFileExtension(listFile[i].path)
                    mlLatestDate = Date(listFile[i].lastModified())
                    // The label is the month name and the two-digit day of the file's
                    // last-modified time.
                    mlDisplayDate = DateFormat.format("MMMM dd", mlLatestDate)

                    // The extension check ignores case, so "JPG" and "jpg" both pass. Any other
                    // file is skipped and adds no date.
                    if (extension.equals("jpg", ignoreCase = true)) {
                        imagePaths.add(listFile[i].path)
                        imageDates.add(mlDisplayDate.toString())
                    }

                    i++
                }
                // The paths share one folder, so descending string order is descending file-name
                // order, the order they were added in.
                Collections.sort(imagePaths, Collections.reverseOrder<String>())
            }

            // With zero images, the empty-state layout is shown. Otherwise a new adapter is built
            // over the shared lists and the empty view is hidden.
            if (imagePaths.size == 0) {
                findViewById<ConstraintLayout>(ViewIds.my_creation_activity_constrain_empty).visibility = View.VISIBLE
            } else {
                mAdapter = SavedItemAdapter(this, imagePaths, imageDates, this)
                findViewById<RecyclerView>(ViewIds.my_creation_activity_recyclerview_saved_item).adapter = mAdapter
                findViewById<ConstraintLayout>(ViewIds.my_creation_activity_constrain_empty).visibility = View.GONE
            }
        }
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onResult(resultVal: Int) {
        // resultVal is used as an index into imagePaths, so it must be below its size.
        val previewintent: Intent = Intent(this, PreviewActivity::class.java)
        previewintent.putExtra("Id", imagePaths[resultVal])
        previewintent.putExtra("clickFrom", "MyCreation")
        startActivityForResult(previewintent, 3)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            3 -> {
                // The list reloads whenever the preview returns, whatever its result code, so a
                // file deleted there leaves the grid.
                loadSavedFiles()
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.my_creation_activity_relative_back -> {
                onBackPressed()
            }
        }
    }
}
