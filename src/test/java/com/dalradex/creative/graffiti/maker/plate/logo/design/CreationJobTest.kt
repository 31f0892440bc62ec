/*
 * Robolectric tests of the saved-pictures flow. setUp grants the storage permissions, writes two
 * small red JPEGs and a text file into a folder named after the app under external storage, and
 * stamps each file's modification time from saved. openFirst builds MyCreationActivity, lets the
 * looper run, taps the first grid row, and returns the screen with the intent that tap started.
 * The tests then check row order and dates, the path passed in the Id extra, sharing and deleting
 * from PreviewActivity, and how the list behaves once a result is delivered back.
 */
package com.dalradex.creative.graffiti.maker.plate.logo.design

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.text.format.DateFormat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalradex.creative.graffiti.maker.plate.logo.design.activity.MyCreationActivity
import com.dalradex.creative.graffiti.maker.plate.logo.design.activity.PreviewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** My Creation and Preview, over two saved JPEGs and one other file in the app's folder, each saved on another day. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CreationJobTest {
    /**
     * One day in milliseconds; graffiti_2 is stamped 80 days after graffiti_1, and notes.txt 200
     * days after it.
     */
    private val day = 86_400_000L
    // the older picture, the newer one, and the other file, whose months sort the other way round
    private val saved = mapOf("graffiti_1.jpg" to 1_699_963_200_000L, "graffiti_2.jpg" to 1_699_963_200_000L + 80 * day, "notes.txt" to 1_699_963_200_000L + 200 * day)
    private lateinit var dir: File

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        dir = File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name))
        dir.mkdirs()
        // A non-picture file in the folder; the count of 2 in the first test shows that the list
        // leaves it out.
        File(dir, "notes.txt").writeText("not a picture")
        for (name in listOf("graffiti_1.jpg", "graffiti_2.jpg")) {
            val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
            File(dir, name).outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        // Done after all writes, since writing sets the time to now; getValue throws for any file
        // name not in saved.
        dir.listFiles()!!.forEach { it.setLastModified(saved.getValue(it.name)) }
    }

    /** Runs the main looper a while; the clicks of the app drop what comes too soon after start. */
    private fun settle(millis: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        // idleFor advances only the looper's clock; the real sleep gives work on other threads
        // time to finish.
        Thread.sleep(millis / 3)
    }

    private fun grid(activity: Activity) = activity.findViewById<RecyclerView>(R.id.my_creation_activity_recyclerview_saved_item)

    /** Starts My Creation as its home tile does and taps the first picture; gives the screen and the started intent. */
    private fun openFirst(): Pair<MyCreationActivity, Intent> {
        val app = RuntimeEnvironment.getApplication()
        val myCreation = Robolectric.buildActivity(MyCreationActivity::class.java, Intent(app, MyCreationActivity::class.java)).setup().get()
        settle(1000)
        // Row 0 is expected to hold the newest picture, so this tap opens graffiti_2.
        grid(myCreation).getChildAt(0).performClick()
        return Pair(myCreation, shadowOf(myCreation).nextStartedActivity)
    }

    @Test
    fun myCreationListsPicturesNewestFirstOpensOneAndShowsEmptyWhenNoneAreLeft() {
        val (myCreation, request) = openFirst()
        assertEquals(2, grid(myCreation).adapter!!.itemCount)
        // graffiti_2, being 80 days newer, must be in row 0 and graffiti_1 in row 1, each showing
        // its own stamp formatted as month name and day.
        for ((row, name) in listOf("graffiti_2.jpg", "graffiti_1.jpg").withIndex()) {
            val date = grid(myCreation).getChildAt(row).findViewById<TextView>(R.id.saved_item_adapter_tv_save_bitmap_date)
            assertEquals(DateFormat.format("MMMM dd", saved.getValue(name)).toString(), date.text.toString())
        }
        assertEquals(PreviewActivity::class.java.name, request.component!!.className)
        assertEquals(File(dir, "graffiti_2.jpg").path, request.getStringExtra("Id"))

        // notes.txt stays, so the empty view must show even with a non-picture file left in the
        // folder.
        dir.listFiles { file -> file.extension == "jpg" }!!.forEach { it.delete() }
        // Delivers the result as though PreviewActivity had returned; after that the empty view is
        // expected to be visible.
        shadowOf(myCreation).receiveResult(request, Activity.RESULT_OK, null)
        assertEquals(View.VISIBLE, myCreation.findViewById<View>(R.id.my_creation_activity_constrain_empty).visibility)
    }

    @Test
    fun previewShowsSharesAndDeletesThePicture() {
        val (myCreation, request) = openFirst()
        val path = request.getStringExtra("Id")!!
        val preview = Robolectric.buildActivity(PreviewActivity::class.java, request).setup().get()
        val picture = preview.findViewById<ImageView>(R.id.preview_activity_img_finish_bitmap)
        // Polls up to 50 times, about five seconds of looper time, for the picture to load.
        for (i in 0 until 50) {
            if (picture.drawable != null) break
            settle(100)
        }
        assertNotNull(picture.drawable)
        assertEquals(View.VISIBLE, preview.findViewById<View>(R.id.main_iv_gift).visibility)

        preview.findViewById<View>(R.id.preview_activity_img_share).performClick()
        val chooser = shadowOf(preview).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The path of the stream extra must equal the picture's absolute path.
        assertEquals(File(path).absolutePath, share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.path)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains(preview.getString(R.string.app_name)))

        preview.findViewById<View>(R.id.preview_activity_img_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.delete_done).performClick()
        assertFalse(File(path).exists())
        assertTrue(preview.isFinishing)
        // With one picture deleted, the returned result should leave exactly one row.
        shadowOf(myCreation).receiveResult(request, Activity.RESULT_OK, null)
        assertEquals(1, grid(myCreation).adapter!!.itemCount)
    }
}
