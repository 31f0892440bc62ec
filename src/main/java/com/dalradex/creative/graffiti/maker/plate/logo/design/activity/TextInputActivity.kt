/*
 * Collects a short piece of text from the user, limits what can be typed, cleans it and passes it
 * on. Typing goes through two input filters and through onTextChanged, which trims the field back
 * to 20 characters, while onKey swallows Enter. Tapping the create image runs submitText, which
 * keeps only capitals, digits, spaces and a few marks, maps full-width forms to ASCII and cuts the
 * text to maxLength. The "mode" extra read in onCreate decides whether the result opens
 * RandomActivity or goes back to the caller.
 */
package com.dalradex.creative.graffiti.maker.plate.logo.design.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import com.dalradex.creative.graffiti.maker.plate.logo.design.R
import app.resources.ids.ViewIds
import com.dalradex.creative.graffiti.maker.plate.logo.design.utilities.setOnSingleClickListener
import com.dalradex.creative.graffiti.maker.plate.logo.design.utilities.showToastShort
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import java.util.Locale
import java.util.regex.Pattern

class TextInputActivity : MainBaseActivity(), View.OnKeyListener, TextWatcher {

    /**
     * specialCharFilter looks up each typed character in this string, and a match rejects the
     * insertion with a toast.
     */
    private val specialChars =
        ",./~`|•√π÷+×¶∆\\{}@#\$()_|=°^¥€¢£%©®™✓[]<>*\"':;"


    /**
     * Returning "" discards the whole inserted range, so a paste with one rejected character is
     * dropped entirely, while returning null keeps the source as typed. Characters that are
     * neither allowed nor listed, such as spaces or accented letters, pass here and are removed
     * later only if submitText's pattern does not match them.
     */
    private var specialCharFilter: InputFilter = object : InputFilter {
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            for (i in start until end) {
                // Surrogate halves and OTHER_SYMBOL characters are rejected before the letter
                // check runs.
                val type = Character.getType(source[i])
                if (type == Character.SURROGATE.toInt() || type == Character.OTHER_SYMBOL.toInt()) {
                    showToastShort(this@TextInputActivity, "Emojies are not allow")
                    return ""
                }
                val s = source[i].toString()
                // Letters, numbers and ?!&- are accepted as they are
                if (s.matches(Regex("[a-zA-Z0-9?!&-]"))) {
                    continue
                }
                // Check for special characters
                if (specialChars.contains(s)) {
                    showToastShort(
                        this@TextInputActivity,
                        "This special character not allow"
                    )
                    return ""
                }
            }
            return null
        }
    }

    /**
     * Any value other than MODE_ONLY_TEXT makes submitText return its text through setResult
     * instead of opening RandomActivity.
     */
    private var mode = MODE_ONLY_TEXT
    /**
     * Stays 0 until onStart sets it to 21, and submitText cuts the cleaned text to this many
     * characters.
     */
    var maxLength = 0
    private fun setupListeners() {

        findViewById<EditText>(ViewIds.text_activity_et_input_text).filters =
            arrayOf<InputFilter>(InputFilter.LengthFilter(21))
        // Appending keeps the LengthFilter set just above, so the length cap runs before the
        // symbol filter.
        findViewById<EditText>(ViewIds.text_activity_et_input_text).filters =
            findViewById<EditText>(ViewIds.text_activity_et_input_text).filters + specialCharFilter


        findViewById<ImageView>(ViewIds.text_activity_img_create).setOnSingleClickListener {
            submitText()
        }

        findViewById<RelativeLayout>(ViewIds.text_activity_relative_back).setOnClickListener {
            onBackPressed()
        }

        findViewById<EditText>(ViewIds.text_activity_et_input_text).setOnKeyListener(this)
        findViewById<EditText>(ViewIds.text_activity_et_input_text).addTextChangedListener(this)

        findViewById<EditText>(ViewIds.text_activity_et_input_text).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                findViewById<EditText>(ViewIds.text_activity_et_input_text).clearFocus()
                val imm = v.context
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v.windowToken, 0)
            }
            // Returning false leaves the action to the default editor handling once the keyboard
            // is hidden.
            false
        }

    }

    @SuppressLint("DefaultLocale")
    private fun submitText() {
        val editText =
            findViewById<EditText>(ViewIds.text_activity_et_input_text)!!
        var s = editText.text.toString()
        // After trimming, text made only of spaces counts as empty and shows the toast.
        s = s.trim()
        if (s.isNotEmpty()) {
            val pattern = Pattern.compile("[A-Z0-9\\-\\?!&Ａ-Ｚ０-９－？！＆ \" \"]")
            // Uppercasing first lets lowercase input match a class that lists only capitals, and
            // characters outside the class are dropped without notice, for example "Café 1"
            // becomes "CAFÉ 1" and then "CAF 1".
            val matcher = pattern.matcher(s.uppercase(Locale.ROOT))
            var result = ""
            while (matcher.find()) {
                var group = matcher.group()
                // Full-width characters are replaced by their ASCII counterparts
                val index =
                    "\uff21\uff22\uff23\uff24\uff25\uff26\uff27\uff28\uff29\uff2a\uff2b\uff2c\uff2d\uff2e\uff2f\uff30\uff31\uff32\uff33\uff34\uff35\uff36\uff37\uff38\uff39\uff3a\uff41\uff42\uff43\uff44\uff45\uff46\uff47\uff48\uff49\uff4a\uff4b\uff4c\uff4d\uff4e\uff4f\uff50\uff51\uff52\uff53\uff54\uff55\uff56\uff57\uff58\uff59\uff5a\uff0d\uff1f\uff01\uff06\uff10\uff11\uff12\uff13\uff14\uff15\uff16\uff17\uff18\uff19"
                        .indexOf(group)
                // A match found in the full-width string is replaced by the character at the same
                // index in the ASCII string, and plain ASCII matches are not found there, so they
                // are kept unchanged.
                if (index >= 0) {
                    group = "" + "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz-?!&0123456789"[index]
                }
                result += group
            }
            s = result
            // With maxLength 21, a 25-character result keeps its first 21 characters.
            if (s.length > maxLength) {
                s = s.substring(0, maxLength)
            }
            if (mode == MODE_ONLY_TEXT) {
                val intent = android.content.Intent(this@TextInputActivity, RandomActivity::class.java)
                intent.putExtra("inputtext", s)
                startActivity(intent)
            } else {
                val intent = android.content.Intent()
                intent.putExtra("inputtext", s)
                setResult(android.app.Activity.RESULT_OK, intent)
                finish()
            }
        } else {
            showToastShort(this, "Enter text first")
        }
    }

    /**
     * Wrapping the base context lets ViewPump intercept inflation of this activity's views.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_textinput)
        // A missing extra means MODE_ONLY_TEXT.
        mode = intent.getIntExtra("mode", MODE_ONLY_TEXT);
        setupListeners()
    }

    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes an Enter key-down so no newline reaches the field, and every
        // other key event falls through to the EditText.
        return event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER
    }

    override fun onStart() {
        super.onStart()
        maxLength = 21
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Once the text reaches 21 characters, the last character of the field is removed and the
        // cursor moves to the end. setText then runs this method again with 20 characters, which
        // ends the trimming. Typing a 21st character therefore leaves 20 characters and, since 21
        // > 20, also shows the toast.
        if (s.length >= 21) {
            findViewById<EditText>(ViewIds.text_activity_et_input_text).setText(
                findViewById<EditText>(
                    ViewIds.text_activity_et_input_text
                ).text.toString().substring(
                    0, findViewById<EditText>(
                        ViewIds.text_activity_et_input_text
                    ).text.toString().length - 1
                )
            )
            findViewById<EditText>(ViewIds.text_activity_et_input_text).setSelection(
                findViewById<EditText>(
                    ViewIds.text_activity_et_input_text
                ).text!!.length
            )
        }
        if (s.length > 20) {
            showToastShort(this, getString(R.string.toast_allow_text))
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(s: Editable) {}

    companion object {
        const val MODE_ONLY_TEXT = 1
    }
}
