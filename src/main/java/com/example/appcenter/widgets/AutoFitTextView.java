/*
 * Shrinks a text view's font so its text fits the measured box. The size callers set is kept as
 * the upper bound, and autofitText searches between the minimum and that bound. The search uses a
 * SizeTester that lays the text out and compares it with the free space. Changes to the text,
 * size, line limits or minimum call refit, which drops the length-keyed size cache and searches
 * again. Fitting waits until the constructor has built the tester, and measuring needs textPaint,
 * which only setTypeface creates. When outlined is set, a black stroke and a fill are drawn over
 * the first pass.
 */
package com.example.appcenter.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

public final class AutoFitTextView extends AppCompatTextView {
    /**
     * The box the text must fit in. Its origin is 0,0, and autofitText sets its right and bottom
     * edges.
     */
    public final RectF availableSpace;
    public float minTextSize;
    /**
     * The caller's size in pixels, used as the search's upper bound. The size actually shown is
     * chosen below it.
     */
    public float requestedTextSize;
    public TextPaint textPaint;
    public boolean outlined;
    public boolean initialized;
    /**
     * −1 means no line limit, and 1 switches measure to single-line measuring.
     */
    public int maxLines;
    /**
     * Maps a text length to the size chosen for it.
     */
    public final SparseIntArray sizeCache;
    public final AutoFitTextView.SizeTester sizeTester;
    /**
     * The width handed to StaticLayout in measure. autofitText updates it before each search.
     */
    public int availableWidth;
    public float lineSpacingMultiplier;
    public float lineSpacingAdd;
    public boolean sizeCacheEnabled;

    public int getMaxLines() { return this.maxLines; }

    public final float getMinTextSize() {
        return this.minTextSize;
    }

    public final void autofitText() {
        if (this.initialized) {
            int minSize = Math.round(this.minTextSize);
            // Compound padding includes drawables beside the text, so only the text's own area is
            // offered.
            int height = this.getMeasuredHeight() - this.getCompoundPaddingBottom() - this.getCompoundPaddingTop();
            int width = this.getMeasuredWidth() - this.getCompoundPaddingLeft() - this.getCompoundPaddingRight();
            this.availableWidth = width;
            // If there is no width yet, as before the first layout, the size is left unchanged.
            if (width > 0) {
                RectF space = this.availableSpace;
                space.right = (float) width;
                space.bottom = (float) height;

                int textSize = this.findBestSizeCached(minSize, (int) this.requestedTextSize, this.sizeTester, space);

                // Calls super so that requestedTextSize stays as the bound. This class's
                // setTextSize would overwrite it and refit again.
                super.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            }
        }
    }

    // binary search for the largest text size that still fits
    public final int findBestSize(int minSize, int maxSize, AutoFitTextView.SizeTester sizeTester, RectF availableSpace) {
        int lastGood = minSize;
        int start = minSize;
        // The upper bound itself is never tried. For example, min 12 and max 40 search 12 to 39,
        // testing (12 + 39) >>> 1 = 25 first.
        int end = maxSize - 1;

        while (start <= end) {
            int middle = start + end >>> 1;
            int midValCmp = sizeTester.measure(middle, availableSpace);
            // On a fit, the lower bound moves past middle and lastGood takes the old start. If the
            // text is too big, end and lastGood drop to middle − 1.
            if (midValCmp < 0) {
                lastGood = start;
                start = middle + 1;
            } else {
                lastGood = middle;
                if (midValCmp <= 0) {
                    break;
                }

                end = middle - 1;
                lastGood = end;
            }
        }

        return lastGood;
    }

    public final int findBestSizeCached(int minSize, int maxSize, AutoFitTextView.SizeTester sizeTester, RectF availableSpace) {
        if (!this.sizeCacheEnabled) {
            return this.findBestSize(minSize, maxSize, sizeTester, availableSpace);
        } else {
            // Texts of equal length share one entry; for example, Hello and World both use key 5.
            int key = this.getText().toString().length();
            // SparseIntArray.get returns 0 for a missing key, so 0 is taken as not cached.
            int size = this.sizeCache.get(key);
            if (size != 0) {
                return size;
            }
            size = this.findBestSize(minSize, maxSize, sizeTester, availableSpace);
            this.sizeCache.put(key, size);
            return size;
        }
    }

    public final void refit() {
        // The cache is keyed by text length only, so a new text, line limit or minimum size drops it.
        if (this.initialized) {
            this.sizeCache.clear();
        }
        this.autofitText();
    }

    public void onDraw(Canvas canvas) {
        // The first pass draws normally. An outline then adds a 5 px black stroke and repaints the
        // fill in the saved color on top, leaving the paint at FILL with zero stroke for the next
        // frame.
        super.onDraw(canvas);
        if (this.outlined) {
            int textColor = this.getTextColors().getDefaultColor();
            this.setTextColor(Color.BLACK);
            TextPaint paint = this.getPaint();
            paint.setStrokeWidth(5.0F);
            paint.setStyle(Paint.Style.STROKE);
            super.onDraw(canvas);
            this.setTextColor(textColor);
            paint.setStrokeWidth(0.0F);
            paint.setStyle(Paint.Style.FILL);
            super.onDraw(canvas);
        }

    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The cache is cleared even when refit does not run, because sizes found for the old box
        // no longer hold.
        this.sizeCache.clear();
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            this.refit();
        }

    }

    public void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        this.refit();
    }

    public final void setOutlined(boolean outlined) {
        this.outlined = outlined;
        this.invalidate();
    }

    public final void setEnableSizeCache(boolean enable) {
        this.sizeCacheEnabled = enable;
        this.sizeCache.clear();
        this.autofitText();
    }

    /**
     * Stored for the StaticLayout in measure. No refit runs here, so the new spacing takes effect
     * at the next one.
     */
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        this.lineSpacingMultiplier = mult;
        this.lineSpacingAdd = add;
    }

    public void setLines(int lines) {
        super.setLines(lines);
        this.maxLines = lines;
        this.refit();
    }

    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        this.maxLines = maxlines;
        this.refit();
    }

    public final void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        this.refit();
    }

    public void setSingleLine() {
        super.setSingleLine();
        this.maxLines = 1;
        this.refit();
    }

    public void setTextSize(float size) {
        // Without a unit the size is in scaled pixels, as the platform takes it.
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTypeface(Typeface tf) {
        if (this.textPaint == null) {
            this.textPaint = new TextPaint(this.getPaint());
        }

        this.textPaint.setTypeface(tf);

        super.setTypeface(tf);
    }

    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
        // Turning single line off removes the limit instead of restoring an earlier one.
        this.maxLines = singleLine ? 1 : -1;
        this.refit();
    }

    public void setTextSize(int unit, float size) {
        Context c = this.getContext();
        // Falls back to system resources when there is no Context.
        Resources r = c == null ? Resources.getSystem() : c.getResources();
        // For example, 20 sp at a scaled density of 2.0 becomes 40 px.
        this.requestedTextSize = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
        this.sizeCache.clear();
        this.autofitText();
    }

    /**
     * autofitText returns without fitting until initialized is set at the end of this constructor.
     */
    public AutoFitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.availableSpace = new RectF();
        this.sizeCache = new SparseIntArray();
        this.lineSpacingMultiplier = 1.0F;
        this.sizeCacheEnabled = true;
        // The minimum defaults to 12 sp, converted to pixels.
        this.minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12.0F, this.getResources().getDisplayMetrics());
        this.requestedTextSize = this.getTextSize();
        // A limit set during the super constructor is kept; otherwise −1 marks no limit.
        if (this.maxLines == 0) {
            this.maxLines = -1;
        }

        this.sizeTester = new AutoFitTextView.SizeTester() {
            final RectF bounds = new RectF();

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public int measure(int suggestedSize, RectF availableSpace) {
                // textPaint must already exist, and only setTypeface creates it.
                TextPaint paint = AutoFitTextView.this.textPaint;

                paint.setTextSize(suggestedSize);
                String text = AutoFitTextView.this.getText().toString();
                boolean singleline = AutoFitTextView.this.getMaxLines() == 1;
                if (singleline) {
                    // On one line, the height is the font spacing and the width is the measured
                    // run, with no wrapping.
                    this.bounds.bottom = paint.getFontSpacing();
                    this.bounds.right = paint.measureText(text);
                } else {
                    // Wraps at availableWidth. More lines than maxLines counts as too big without
                    // further checks.
                    StaticLayout layout = new StaticLayout(text, paint, AutoFitTextView.this.availableWidth, Layout.Alignment.ALIGN_NORMAL, AutoFitTextView.this.lineSpacingMultiplier, AutoFitTextView.this.lineSpacingAdd, true);

                    if (AutoFitTextView.this.getMaxLines() != -1 && layout.getLineCount() > AutoFitTextView.this.getMaxLines()) {
                        return 1;
                    }

                    this.bounds.bottom = (float)layout.getHeight();

                    int maxWidth = -1;

                    // The width is that of the widest line, truncated to int.
                    for(int i = 0; i < layout.getLineCount(); ++i) {
                        if (maxWidth < layout.getLineWidth(i)) {
                            maxWidth = (int)layout.getLineWidth(i);
                        }
                    }

                    this.bounds.right = (float)maxWidth;
                }

                // Placing the bounds at the origin means contains compares sizes only, because
                // availableSpace also starts at 0,0.
                this.bounds.offsetTo(0.0F, 0.0F);
                return availableSpace.contains(this.bounds) ? -1 : 1;
            }
        };
        this.initialized = true;
    }

    public AutoFitTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextView(Context context) {
        this(context, null, 0);
    }

    public interface SizeTester {
        // returns a negative value if the text fits, a positive one if it is too big
        int measure(int suggestedSize, RectF availableSpace);
    }
}
