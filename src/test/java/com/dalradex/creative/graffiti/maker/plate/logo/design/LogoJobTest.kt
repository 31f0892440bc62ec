/*
 * Drives the logo editor end to end under Robolectric with native graphics. Each test walks from
 * the launcher intent through the splash and home screens into GraffitiActivity, then clicks real
 * views and reads back pixels. The helpers follow one pattern: click, then run the main looper.
 * waitFor polls where work ends off the main thread, such as image loading and saving. picture
 * renders the static mFullPicture view, so colour checks see what the editor composes, and the
 * save test then decodes the written JPEG. Other tests cover the ad callbacks, the text dialog's
 * limits and the back confirmation.
 */
package com.dalradex.creative.graffiti.maker.plate.logo.design

import android.Manifest
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.dalradex.creative.graffiti.maker.plate.logo.design.activity.GraffitiActivity
import com.dalradex.creative.graffiti.maker.plate.logo.design.activity.MainActivity
import com.dalradex.creative.graffiti.maker.plate.logo.design.activity.PreviewActivity
import com.dalradex.creative.graffiti.maker.plate.logo.design.utilities.MyCustomView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LogoJobTest {
    /**
     * Expected colours at the sample points once each named asset is drawn. They are compared
     * through near rather than exactly, which tolerates small shifts from scaling and JPEG
     * encoding.
     */
    private val bgdColor = 0xFF1565C0.toInt()      // bgd_01.png
    private val bannerColor = 0xFFC62828.toInt()   // banner_01.png
    private val stickerColor = 0xFFAD1457.toInt()  // sticker_01.png

    /**
     * Advances the main looper by 1.1 s of simulated time, so posts that a click delays by up to
     * that long run before the next step.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))

    private fun waitFor(condition: () -> Boolean) {
        // Polls at most 200 times, idling the main looper and sleeping 20 ms of real time so
        // background threads can progress. That gives roughly four seconds before giving up.
        for (i in 0 until 200) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Asserting once more turns a timeout into a test failure instead of a silent return.
        assertTrue(condition())
    }

    /**
     * True when every RGB channel differs by at most 15 and alpha is ignored. For example, red 30
     * against 21 passes (difference 9), while 37 against 21 fails (difference 16).
     */
    private fun near(pixel: Int, color: Int) = abs(Color.red(pixel) - Color.red(color)) < 16 &&
        abs(Color.green(pixel) - Color.green(color)) < 16 && abs(Color.blue(pixel) - Color.blue(color)) < 16

    /**
     * Renders the view at its current size into a fresh bitmap. The view must already be laid out,
     * since createBitmap rejects a zero width or height.
     */
    private fun picture(): Bitmap {
        val view = GraffitiActivity.mFullPicture
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * Opens a tool panel, then taps the list item at the given adapter position. The !! fails the
     * test if that item has no bound holder yet, for example when it is off screen.
     */
    private fun GraffitiActivity.tapItem(tool: Int, position: Int) {
        findViewById<View>(tool).performClick()
        idle()
        findViewById<RecyclerView>(R.id.graffiti_activity_recycler_items)
            .findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /**
     * Follows the real start path rather than launching the editor directly. The splash's started
     * intent feeds MainActivity, and the create-logo tile's intent is checked before it builds
     * GraffitiActivity.
     */
    private fun openCreateLogo(): GraffitiActivity {
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val splash = Robolectric.buildActivity(SplashscreenActivity::class.java, launcher).setup().get()
        // The splash starts its next screen only after its own pending work, so the intent is
        // polled for.
        waitFor { shadowOf(splash).peekNextStartedActivity() != null }
        val home = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        idle()
        home.findViewById<View>(R.id.main_activity_img_CreateLogo).performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(GraffitiActivity::class.java.name, intent.component!!.className)
        val graffiti = Robolectric.buildActivity(GraffitiActivity::class.java, intent).setup().get()
        idle()
        return graffiti
    }

    /**
     * The cast fails if the add-text button's latest dialog is not an appcompat AlertDialog.
     */
    private fun openTextDialog(graffiti: GraffitiActivity): androidx.appcompat.app.AlertDialog {
        graffiti.findViewById<View>(R.id.graffiti_activity_img_add_text).performClick()
        idle()
        return ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
    }

    @Test
    fun createLogoPutsLayersStickersAndTextOnThePictureAndSavesIt() {
        // Granted up front because the save step writes a JPEG to external storage.
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val graffiti = openCreateLogo()

        // The colour background at list position 1 fills the canvas, so the corner pixel at (3, 3)
        // shows it exactly. That corner is the sample used for each later layer.
        graffiti.tapItem(R.id.graffiti_activity_img_color_bgd, 1)
        assertEquals(Color.argb(255, 255, 240, 170), picture().getPixel(3, 3))

        graffiti.tapItem(R.id.graffiti_activity_img_bgd, 0)
        // Background images load asynchronously, so the colour is polled rather than read at once.
        waitFor { near(picture().getPixel(3, 3), bgdColor) }

        graffiti.tapItem(R.id.graffiti_activity_img_sticker, 0)
        waitFor { near(picture().getPixel(3, 3), stickerColor) }
        val delete = graffiti.findViewById<View>(R.id.graffiti_activity_relative_delete)
        assertEquals(View.VISIBLE, delete.visibility)
        // Deleting the selected sticker empties its slot in MyCustomView.bitmaps, shows the
        // background at the corner again and hides the delete button.
        delete.performClick()
        assertNull(MyCustomView.bitmaps[2])
        assertTrue(near(picture().getPixel(3, 3), bgdColor))
        assertEquals(View.GONE, delete.visibility)

        graffiti.tapItem(R.id.graffiti_activity_img_sticker_banner, 0)
        // The banner is sampled at (160, 160) rather than at the corner.
        waitFor { near(picture().getPixel(160, 160), bannerColor) }

        val dialog = openTextDialog(graffiti)
        // Picks the colour at position 2 of the dialog's palette, types the text, then confirms,
        // which must close the dialog.
        dialog.findViewById<RecyclerView>(R.id.color_holder)!!.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        dialog.findViewById<EditText>(R.id.text_input)!!.setText("LOGO")
        dialog.findViewById<View>(R.id.done)!!.performClick()
        assertFalse(dialog.isShowing)
        val textColor = Color.argb(255, 255, 240, 100)
        val shot = picture()
        // The text's position is not known, so the test counts pixels near the chosen colour over
        // the whole picture. More than 50 matches shows the text was drawn.
        assertTrue((0 until shot.width).sumOf { x -> (0 until shot.height).count { y -> near(shot.getPixel(x, y), textColor) } } > 50)

        idle()
        graffiti.findViewById<View>(R.id.graffiti_activity_relative_save).performClick()
        // Saving finishes off the main thread and then starts PreviewActivity with the file path
        // in the "Id" extra.
        waitFor { shadowOf(graffiti).peekNextStartedActivity() != null }
        val preview = shadowOf(graffiti).nextStartedActivity
        assertEquals(PreviewActivity::class.java.name, preview.component!!.className)
        val path = preview.getStringExtra("Id")!!
        // The JPEG must sit in a folder named after the app_name string.
        assertTrue(path.endsWith(".jpg") && File(path).parentFile!!.name == graffiti.getString(R.string.app_name))
        val bytes = File(path).readBytes()
        val saved = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        // Decoding the written file and finding the background at two points shows the saved image
        // holds the composed picture.
        assertTrue(near(saved.getPixel(3, 3), bgdColor))
        assertTrue(near(saved.getPixel(160, 30), bgdColor))
        assertTrue(graffiti.isFinishing)
    }

    @Test
    fun aLoadedAdSavesNothingAndAFailedWriteIsToldNotPreviewed() {
        val graffiti = openCreateLogo()
        graffiti.onAdLoaded()
        idle()
        // A loaded ad alone neither starts the preview nor finishes the editor.
        assertNull(shadowOf(graffiti).nextStartedActivity)
        assertFalse(graffiti.isFinishing)
        // a plain file stands where the picture folder goes, so the JPEG can't be written
        File(Environment.getExternalStorageDirectory(), graffiti.getString(R.string.app_name)).apply { deleteRecursively(); writeText("") }
        // closing the ad shown on save runs the save
        graffiti.onAdClosed()
        // A failed write must show this toast, start no preview and keep the editor open.
        waitFor { ShadowToast.getTextOfLatestToast() == "Image not saved" }
        assertNull(shadowOf(graffiti).nextStartedActivity)
        assertFalse(graffiti.isFinishing)
    }

    @Test
    fun textDialogRefusesEmptyTextAndKeepsTwentyCharacters() {
        val graffiti = openCreateLogo()
        val dialog = openTextDialog(graffiti)
        val input = dialog.findViewById<EditText>(R.id.text_input)!!
        // Text made only of spaces counts as empty, so the toast appears and the dialog stays
        // open.
        input.setText("   ")
        dialog.findViewById<View>(R.id.done)!!.performClick()
        assertEquals("Enter text first", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)

        // Exactly 20 characters is allowed and shows no toast. At 25 characters the input is cut
        // back to its first 20 and the limit toast is shown.
        val toasts = ShadowToast.shownToastCount()
        input.setText("x".repeat(20))
        assertEquals(toasts, ShadowToast.shownToastCount())
        input.setText("y".repeat(25))
        assertEquals("y".repeat(20), input.text.toString())
        assertEquals(graffiti.getString(R.string.toast_allow_text), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun backAsksBeforeLeaving() {
        val graffiti = openCreateLogo()
        // Back opens a confirmation dialog: cancel keeps the editor, and done finishes it.
        graffiti.findViewById<View>(R.id.graffiti_activity_relative_back).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.delete_cancel).performClick()
        assertFalse(graffiti.isFinishing)
        graffiti.findViewById<View>(R.id.graffiti_activity_relative_back).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.delete_done).performClick()
        assertTrue(graffiti.isFinishing)
    }
}
