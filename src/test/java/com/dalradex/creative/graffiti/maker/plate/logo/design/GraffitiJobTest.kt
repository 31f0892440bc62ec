/*
 * Robolectric tests that drive the graffiti screens end to end. typeAndCreate starts the splash
 * from the launcher intent, follows it to home, taps the create tile, types a text and taps
 * create. open builds each next screen from the intent its predecessor started, which started
 * takes from the application's queue; openRandom also fires the surface callback so the letters
 * get laid out. save grants storage, taps a save button, waits for PreviewActivity and decodes the
 * JPEG named by its Id extra. The bounded waits sleep in real time because saves finish on another
 * thread.
 */
package com.dalradex.creative.graffiti.maker.plate.logo.design

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ViewFlipper
import app.ui.dialog.ColorPaletteDialog
import com.dalradex.creative.graffiti.maker.plate.logo.design.activity.GraffitiEditActivity
import com.dalradex.creative.graffiti.maker.plate.logo.design.activity.MainActivity
import com.dalradex.creative.graffiti.maker.plate.logo.design.activity.PreviewActivity
import com.dalradex.creative.graffiti.maker.plate.logo.design.activity.RandomActivity
import com.dalradex.creative.graffiti.maker.plate.logo.design.activity.TextInputActivity
import com.dalradex.creative.graffiti.maker.plate.logo.design.utilities.LatterLayout
import java.io.File
import java.time.Duration
import kotlin.math.abs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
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

/**
 * NATIVE graphics gives bitmaps real pixels, which the getPixel checks on the saved JPEG and on
 * the sample image depend on.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GraffitiJobTest {

    /**
     * Runs every task already due, without moving the clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Clicks after a pause, so the single-click guard lets the click through. */
    private fun click(v: View) {
        // Two seconds of looper time pass before each click; assertTrue fails if the view has no
        // click listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(v.performClick())
        idle()
    }

    /** Waits (bounded) for the next started screen, which a save starts from its background task. */
    private fun started(cls: Class<*>): Intent {
        // 300 rounds of a 20 ms sleep bound the wait at about six seconds of real time, plus
        // looper work.
        repeat(300) {
            idle()
            // Intents started by any screen land here. Taking one consumes it, and a screen of the
            // wrong class fails at once instead of being waited past.
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let {
                assertEquals(cls.name, it.component!!.className)
                return it
            }
            Thread.sleep(20)
        }
        throw AssertionError("${cls.simpleName} not started")
    }

    /**
     * The screen gets window focus as a shown screen would, and then due tasks run.
     */
    private fun <T : Activity> open(cls: Class<T>) =
        Robolectric.buildActivity(cls, started(cls)).setup().windowFocusChanged(true).also { idle() }.get()

    private fun typeAndCreate(text: String): TextInputActivity {
        val app = RuntimeEnvironment.getApplication()
        // The splash is built from the launcher intent and is not kept; open then waits for it to
        // start the home screen.
        Robolectric.buildActivity(SplashscreenActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        val home = open(MainActivity::class.java)
        click(home.findViewById(R.id.main_activity_img_CreateGraffiti))
        val input = open(TextInputActivity::class.java)
        input.findViewById<EditText>(R.id.text_activity_et_input_text).setText(text)
        click(input.findViewById(R.id.text_activity_img_create))
        return input
    }

    private fun openRandom(): Pair<RandomActivity, LatterLayout> {
        typeAndCreate("Graffiti 1!")
        val random = open(RandomActivity::class.java)
        val layout = random.findViewById<LatterLayout>(R.id.raw_random_adapter_latter_layout)
        // the system creates the surface, which lays the letters out
        shadowOf(layout).fakeSurfaceHolder.emitSurfaceChanged(0, layout.width, layout.height)
        return random to layout
    }

    /**
     * An exact 320 by 300 measure gives a layout that is never attached to a window a size before
     * its JSON or colours are used.
     */
    private fun measured(l: LatterLayout) = l.apply {
        measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
    }

    private fun letters(l: LatterLayout) = (0 until l.childCount).map { l.getLatter(it).letter }.joinToString("")

    /**
     * For each letter, its six colour slots 0 to 5, each as a list, so two snapshots compare by
     * value.
     */
    private fun colours(l: LatterLayout) = (0 until l.childCount).map { i -> (0..5).map { l.getLatter(i).getColors(it).toList() } }

    private fun save(a: Activity, saveId: Int): android.graphics.Bitmap {
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        click(a.findViewById(saveId))
        val preview = started(PreviewActivity::class.java)
        // Saving is expected to finish the screen that saved.
        assertTrue(a.isFinishing)
        val file = File(preview.getStringExtra("Id")!!)
        assertTrue(file.name.endsWith(".jpg"))
        // The bytes are decoded so the tests can compare size and pixels with the layout.
        return file.readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
    }

    /** The app's picture folder made unwritable: a plain file stands where the folder goes. */
    private fun blockPictureFolder() {
        val app = RuntimeEnvironment.getApplication()
        // deleteRecursively clears the folder, and writeText then leaves an empty file at its
        // path, so no folder can be created there.
        File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name)).apply { deleteRecursively(); writeText("") }
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /** Waits (bounded) for a save's background task to tell that nothing was saved. */
    private fun assertNotSaved(a: Activity) {
        repeat(300) {
            idle()
            // Matches the toast text exactly. Once it is seen, no screen may have been started and
            // the saving screen must still be open.
            if (ShadowToast.getTextOfLatestToast() == "Image not saved") {
                assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
                assertFalse(a.isFinishing)
                return
            }
            Thread.sleep(20)
        }
        throw AssertionError("no 'Image not saved'")
    }

    /**
     * Compares the red, green and blue bytes (shifts 16, 8 and 0) and ignores alpha, allowing each
     * to differ by 12 for JPEG loss. For example, 0xFF00A0A0 against 0xFF05A295 differs by 5, 2
     * and 11 and passes; the message prints both values in hex.
     */
    private fun assertNear(expected: Int, actual: Int) = assertTrue(
        "%08x ~ %08x".format(expected, actual),
        listOf(16, 8, 0).all { abs((expected shr it and 255) - (actual shr it and 255)) <= 12 })

    @Test
    fun createGraffitiColoursLettersChangesColoursAndSaves() {
        val (random, layout) = openRandom()
        // Each character, including the space and the !, is one child, and the text comes out in
        // upper case.
        assertEquals("GRAFFITI 1!", letters(layout))
        val before = colours(layout)
        // No slot of any letter may hold -1 at the start.
        assertTrue(before.flatten().flatten().none { it == -1 })
        var after = before
        // Up to three taps, stopping once the colours differ, which allows for a tap that leaves
        // them unchanged.
        for (i in 0 until 3) {
            if (after != before) break
            click(random.findViewById(R.id.random_activity_tv_color_change))
            after = colours(layout)
        }
        assertNotEquals(before, after)
        val jpeg = save(random, R.id.random_activity_relative_save)
        assertEquals(layout.canvasBitmap.width, jpeg.width)
        assertEquals(layout.canvasBitmap.height, jpeg.height)
    }

    @Test
    fun editGraffitiRecoloursLayerSetsBackgroundAndSaves() {
        val (random, _) = openRandom()
        click(random.findViewById(R.id.random_activity_tv_more_edit))
        val editor = open(GraffitiEditActivity::class.java)
        val layout = editor.findViewById<LatterLayout>(R.id.graffiti_edit_activity_latterlayout)
        assertEquals("GRAFFITI 1!", letters(layout))

        click(editor.findViewById(R.id.create_btn_base))
        // The base tab shows the pager page whose tag is the Integer 2.
        val page = editor.findViewById<ViewGroup>(R.id.graffiti_edit_activity_create_editarea_pager).findViewWithTag<ViewGroup>(2)
        val leaf = (page.findViewById<ViewGroup>(R.id.create_editcolor_palette).getChildAt(1) as ViewGroup).getChildAt(0)
        // colors[3] is the fourth colour of the first leaf in the second palette row; picking
        // dialog item 3 below selects that same index.
        val colour = (leaf.tag as GraffitiEditActivity.PaletteInfo).colors[3]
        // top colour (frame 1, selected first), then bottom colour (frame 2)
        for (frame in listOf(R.id.create_editcolor_color_frame1, R.id.create_editcolor_color_frame2)) {
            click(page.findViewById(frame))
            click(leaf)
            val dialog = ShadowDialog.getLatestDialog() as ColorPaletteDialog
            click(dialog.paletteLayout.getChildAt(3).findViewById(R.id.create_color_palette_item))
        }
        // Setting both frames puts the picked colour, top and bottom, into slot 2 of every letter.
        assertTrue(colours(layout).all { it[2] == listOf(colour, colour) })
        val sample = page.findViewById<ImageView>(R.id.create_editcolor_image_sample).drawable as BitmapDrawable
        assertEquals(colour, sample.bitmap.getPixel(sample.bitmap.width / 2, sample.bitmap.height / 2))

        click(editor.findViewById(R.id.create_btn_background))
        val tiles = editor.findViewById<ViewFlipper>(R.id.create_editbg_flipper).getChildAt(0) as ViewGroup
        // Tile 1 of the first flipper page selects the background named create_bg_1.
        click(tiles.getChildAt(1))
        assertEquals("create_bg_1", layout.backgroundName)

        val jpeg = save(editor, R.id.graffiti_edit_activity_relative_save)
        // The pixel two in from the bottom-right corner of the saved picture is compared with a
        // fixed colour, within the tolerance of assertNear.
        assertNear(0xFF00A0A0.toInt(), jpeg.getPixel(jpeg.width - 2, jpeg.height - 2))
        // The last child is the top letter. Its centre pixel, found from its x, its y and half its
        // size, must be near the layer colour.
        val top = layout.getLatter(layout.childCount - 1)
        assertNear(colour, jpeg.getPixel(top.x + top.latterWidth / 2, top.y + top.latterHeight / 2))
    }

    @Test
    fun aLoadedAdSavesNothingAndAFailedWriteIsToldNotPreviewed() {
        val (random, _) = openRandom()
        // Calling the ad callback alone must neither start a screen nor finish this one.
        random.onAdLoaded()
        idle()
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        assertFalse(random.isFinishing)
        // With the folder blocked, the save fails and this is reported by a toast.
        blockPictureFolder()
        click(random.findViewById(R.id.random_activity_relative_save))
        assertNotSaved(random)

        click(random.findViewById(R.id.random_activity_tv_more_edit))
        val editor = open(GraffitiEditActivity::class.java)
        editor.onAdLoaded()
        idle()
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        // closing the ad shown on save runs the save
        editor.onAdClosed()
        assertNotSaved(editor)
    }

    @Test
    fun modeTwoHandsTextAndLayoutBackToTheCaller() {
        val app = RuntimeEnvironment.getApplication()
        // Mode 2 in the start intent makes create finish with the text as a result, instead of
        // starting RandomActivity.
        val text = Robolectric.buildActivity(TextInputActivity::class.java, Intent(app, TextInputActivity::class.java).putExtra("mode", 2)).setup().get()
        text.findViewById<EditText>(R.id.text_activity_et_input_text).setText("ab")
        click(text.findViewById(R.id.text_activity_img_create))
        assertTrue(text.isFinishing)
        assertEquals("AB", shadowOf(text).resultIntent.getStringExtra("inputtext"))

        // A measured layout holding AB provides the JSON passed to RandomActivity.
        val json = measured(LatterLayout(app).apply { setLatter("AB") }).json.toString()
        val start = Intent(app, RandomActivity::class.java).putExtra("mode", 2).putExtra("inputtext", "AB").putExtra("json", json)
        val random = Robolectric.buildActivity(RandomActivity::class.java, start).setup().windowFocusChanged(true).get()
        // In mode 2, more edit starts nothing and finishes with RESULT_OK.
        click(random.findViewById(R.id.random_activity_tv_more_edit))
        assertNull(shadowOf(random).nextStartedActivity)
        assertTrue(random.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(random).resultCode)
        // A fresh measured layout given the returned JSON must show AB, so the layout comes back
        // intact.
        assertEquals("AB", letters(measured(LatterLayout(app)).apply { this.json = org.json.JSONObject(shadowOf(random).resultIntent.getStringExtra("json")!!) }))
    }

    @Test
    fun textFilterRefusesEmojiSpecialCharacterAndEmptyText() {
        val text = Robolectric.buildActivity(TextInputActivity::class.java).setup().get()
        val input = text.findViewById<EditText>(R.id.text_activity_et_input_text)
        // An emoji surrogate pair and @ are each cleared from the field, each with its own toast.
        for ((typed, message) in listOf("\uD83D\uDE00" to "Emojies are not allow", "@" to "This special character not allow")) {
            input.setText(typed)
            assertEquals(message, ShadowToast.getTextOfLatestToast())
            assertEquals("", input.text.toString())
        }
        click(text.findViewById(R.id.text_activity_img_create))
        // Empty text blocks create with a toast and starts nothing.
        assertEquals("Enter text first", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(text).nextStartedActivity)
        // a pasted text longer than the limit is cut once, with one toast
        val toasts = ShadowToast.shownToastCount()
        input.setText("y".repeat(30))
        // 30 characters are cut to the first 20.
        assertEquals("y".repeat(20), input.text.toString())
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
    }

    @Test
    fun fullWidthTextBecomesUppercaseAscii() {
        val text = Robolectric.buildActivity(TextInputActivity::class.java).setup().get()
        // full-width letters, digit and signs map to ASCII; the accented letter is left out
        text.findViewById<EditText>(R.id.text_activity_et_input_text).setText("ｇｒＡé－１？！＆ z")
        click(text.findViewById(R.id.text_activity_img_create))
        // Trace: the full-width g, r, A, minus, 1, ?, ! and & become ASCII in upper case, é is
        // dropped, the space stays, and z becomes Z.
        assertEquals("GRA-1?!& Z", started(RandomActivity::class.java).getStringExtra("inputtext"))
    }

    @Test
    fun layoutJsonRoundTripKeepsLettersColoursPlacesAndBackground() {
        val context = RuntimeEnvironment.getApplication()
        val source = LatterLayout(context).apply { setLatter("A1?") }
        // Sets slot 2 to these top and bottom colours; letter 2 is checked for them after the
        // copy.
        measured(source).setLatterColor(0xFF112233.toInt(), 0xFF445566.toInt(), 2)
        // Letter 1 is moved and turned so that position and angle go through the JSON as well.
        source.getLatter(1).apply { setPosition(40, 50); addAngle(30f) }
        source.setBackground("create_bg_2")
        // opaque white (-1) is a colour like any other
        source.setLatterColor(0xFF112233.toInt(), 0xFF445566.toInt(), 1)
        // Slot 1 is set to a colour and then to white, and the white must stick.
        source.setLatterColor(Color.WHITE, Color.WHITE, 1)
        assertEquals(listOf(Color.WHITE, Color.WHITE), source.getLatter(0).getColors(1).toList())
        val copy = measured(LatterLayout(context))
        copy.json = source.json
        assertEquals("A1?", letters(copy))
        assertEquals(listOf(0xFF112233.toInt(), 0xFF445566.toInt()), copy.getLatter(2).getColors(2).toList())
        // Equal JSON text means positions, angle, colours and background all carried over.
        assertEquals(source.json.toString(), copy.json.toString())
    }
}
