/*
 * Custom SurfaceView that creates one LatterView per character, composites them over a background
 * into an off-screen bitmap, and lets the user drag, pinch-scale and rotate each one. onMeasure
 * sizes canvasBitmap, the surface callbacks place the views with layoutLatters, and redraw paints
 * everything through getBitmap. A touch-down on a latter creates a TouchController; it bakes every
 * other latter into canvasBitmap once, then repaints only the selected latter on each move. The
 * static gestureActive flag and RotationGestureDetector.rotating decide whether a touch moves,
 * scales or rotates. The layout can be saved to and restored from JSON.
 */
package com.dalradex.creative.graffiti.maker.plate.logo.design.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.dalradex.creative.graffiti.maker.plate.logo.design.R;

import app.widget.RotationGestureDetector;
import app.widget.RotationListener;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import javax.security.auth.callback.Callback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LatterLayout extends SurfaceView implements Callback, SurfaceHolder.Callback {
    /**
     * Reference height paired with the reference width 950 in baseScale: a 1080x1920 display gives
     * min(1080/950, 1920/850) = min(1.137, 2.259), about 1.137.
     */
    public static final int FULL_SCALE_HEIGHT = 850;
    /**
     * Static, so every instance shares it; set while a pinch is in progress, it blocks drags and
     * rotations, and a single-pointer ACTION_UP clears it.
     */
    public static boolean gestureActive;
    /**
     * Off-screen composite sized in onMeasure, or in setJSON with resizePreview; it is centered on
     * the surface, and touch coordinates are shifted into its space.
     */
    public Bitmap canvasBitmap;
    public boolean editable = true;
    public float baseScale = 1.0f;
    public BitmapDrawable backgroundDrawable = null;
    public String backgroundName = null;
    public float layoutScale = 1.0f;
    /**
     * List order is paint order and reverse hit-test order: the last element is drawn on top and
     * is checked first on touch-down.
     */
    public ArrayList<LatterView> latters = new ArrayList<>();
    public int screenHeight;
    public int screenWidth;
    /**
     * Non-null only for the length of one gesture on one latter; cleared when its onTouch returns
     * false.
     */
    public TouchController touchController = null;

    /**
     * Handles one gesture on one latter from ACTION_DOWN to ACTION_UP, passing each event to the
     * scale and rotation detectors and then moving, scaling or rotating the latter.
     */
    public class TouchController {
        /**
         * startPt and startPtY hold the latter's position, and startX and startY the raw screen
         * coordinates, at touch-down; each move is applied as an offset from these.
         */
        public float startPt;
        public float startPtY;
        public float startX;
        public float startY;
        public RotationListener rotationListener = new RotationListener() {
            @Override
            public void onRotate(RotationGestureDetector rotationDetector) {
                // Rotation is ignored while a pinch is active; applying one sets the shared
                // rotating flag, which scaling and dragging check before acting.
                if (!LatterLayout.gestureActive) {
                    RotationGestureDetector.rotating = true;
                    TouchController.this.latter.addAngle(rotationDetector.getAngle());
                }
            }

            @Override
            public void onPointerDown(RotationGestureDetector rotationDetector) {
            }

            @Override
            public void onPointerUp(RotationGestureDetector rotationDetector) {
            }
        };
        public ScaleGestureDetector scaleDetector;
        public LatterView latter;
        public RotationGestureDetector rotationDetector;

        public TouchController(LatterView latter) {
            this.latter = latter;
            this.scaleDetector = new ScaleGestureDetector(LatterLayout.this.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
                    // The pivot is captured once, at scale start, as the latter's center, so
                    // repeated onScale calls keep using the same point.
                    if (!RotationGestureDetector.rotating) {
                        LatterLayout.gestureActive = true;
                        TouchController.this.pivotX = TouchController.this.latter.getPosX() + (TouchController.this.latter.getLatterWidth() / 2);
                        TouchController.this.pivotY = TouchController.this.latter.getPosY() + (TouchController.this.latter.getLatterHeight() / 2);
                    }
                    return super.onScaleBegin(scaleGestureDetector);
                }

                @Override
                public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
                    super.onScaleEnd(scaleGestureDetector);
                }

                @Override
                public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
                    if (!RotationGestureDetector.rotating) {
                        LatterLayout.gestureActive = true;
                        scaleLatter(scaleGestureDetector);
                    }
                    return true;
                }

                // Amplifies the detector's factor by 5% in its own direction, multiplies it by the
                // current scale and clamps the result. Example: at scale 1.0, a detector factor of
                // 1.1 gives 1.155, and with baseScale 0.8 the ceiling is 1.76. A factor of exactly
                // 1.0 counts as shrinking and becomes 0.95.
                public final void scaleLatter(ScaleGestureDetector detector) {
                    float f;

                    f = detector.getScaleFactor();
                    float factor = f > 1.0f ? (float) (f * 1.05d) : (float) (f * 0.95d);
                    f = TouchController.this.latter.getScale();
                    factor *= f;
                    float maxScale = 2.2f * LatterLayout.this.baseScale;
                    float minScale = 0.6f;
                    // maxScale = 2.2 * baseScale.
                    if (factor > maxScale) {
                        factor = maxScale;
                    } else if (factor < minScale) {
                        factor = minScale;
                    }
                    // Skips repositioning and repainting when clamping left the scale unchanged.
                    if (factor != f) {
                        TouchController.this.latter.setScale(factor);
                        TouchController.this.latter.centerAt(TouchController.this.pivotX, TouchController.this.pivotY);
                        TouchController.this.clampLatter();
                        TouchController.this.drawSelected();
                    }
                }
            });
            this.rotationDetector = new RotationGestureDetector(this.rotationListener);
        }

        public int pivotX;
        public int pivotY;

        /**
         * Both detectors see every event before the action switch runs.
         */
        public boolean onTouch(MotionEvent event) {
            this.scaleDetector.onTouchEvent(event);
            this.rotationDetector.onTouchEvent(event);
            // Multi-touch pointer actions match no case here and only reach the repaint below.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // At touch-down, unless a pinch is active, the selected latter moves to the
                    // end of the list and every other latter is baked into canvasBitmap once, so a
                    // move only has to repaint the selected one.
                    if (!LatterLayout.gestureActive) {
                        this.startX = event.getRawX();
                        this.startY = event.getRawY();
                        this.startPt = this.latter.getPosX();
                        this.startPtY = this.latter.getPosY();
                        LatterLayout.this.bringToFront(this.latter);
                        drawOthers();
                        break;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Returning false ends the gesture: onTouchEvent then drops the controller,
                    // and the full redraw replaces the partial composite.
                    if (event.getPointerCount() == 1) {
                        LatterLayout.gestureActive = false;
                    }
                    LatterLayout.this.redraw();
                    return false;
                case MotionEvent.ACTION_MOVE:
                    if (!LatterLayout.gestureActive && !RotationGestureDetector.rotating) {
                        // Raw screen coordinates keep the offset independent of the setLocation
                        // shift. Example: a latter at x 100, touched down at raw x 300 and moved
                        // to raw x 340, ends at x 140.
                        this.latter.setPosition((int) (this.startPt + (int) (event.getRawX() - this.startX)), (int) (this.startPtY + (int) (event.getRawY() - this.startY)));
                        clampLatter();
                        break;
                    }
            }
            drawSelected();
            return true;
        }

        /**
         * Keeps at least half of the latter inside the left, right and top edges, and three
         * quarters of it inside the bottom edge. Example: width 200 on an 800-wide canvas limits x
         * to -100..700; height 200 on a 600-high canvas limits y to -100..450.
         */
        public void clampLatter() {
            int x = this.latter.getPosX();
            int y = this.latter.getPosY();
            if (x < (-this.latter.getLatterWidth()) / 2) {
                x = (-this.latter.getLatterWidth()) / 2;
            } else if (x > LatterLayout.this.canvasBitmap.getWidth() - (this.latter.getLatterWidth() / 2)) {
                x = LatterLayout.this.canvasBitmap.getWidth() - (this.latter.getLatterWidth() / 2);
            }
            if (y < (-this.latter.getLatterHeight()) / 2) {
                y = (-this.latter.getLatterHeight()) / 2;
            } else if (y > LatterLayout.this.canvasBitmap.getHeight() - (this.latter.getLatterHeight() - (this.latter.getLatterHeight() / 4))) {
                y = LatterLayout.this.canvasBitmap.getHeight() - (this.latter.getLatterHeight() - (this.latter.getLatterHeight() / 4));
            }
            this.latter.setPosition(x, y);
        }

        /**
         * Builds the fixed backdrop for a drag in the shared canvasBitmap: the background, or
         * white, plus every latter except the selected one.
         */
        public final void drawOthers() {
            Canvas canvas = new Canvas(LatterLayout.this.canvasBitmap);
            if (LatterLayout.this.backgroundDrawable != null) {
                // Clearing to transparent first stops pixels of the previous frame from showing
                // through transparent parts of the background.
                LatterLayout.this.canvasBitmap.eraseColor(Color.argb(0, 0, 0, 0));
                LatterLayout.this.backgroundDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                LatterLayout.this.backgroundDrawable.draw(canvas);
            } else {
                canvas.drawColor(Color.WHITE);
            }
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            for (int i = 0; i < LatterLayout.this.getChildCount(); i++) {
                LatterView ls = LatterLayout.this.getLatter(i);
                if (ls != this.latter) {
                    ls.drawOn(canvas, paint);
                }
            }
        }

        /**
         * Paints one frame: the prepared canvasBitmap centered over black, then the selected
         * latter at its position shifted by the same margins. Nothing is drawn when lockCanvas
         * returns null.
         */
        public void drawSelected() {
            Canvas canvas = LatterLayout.this.getHolder().lockCanvas();
            if (canvas != null) {
                int left = (canvas.getWidth() - LatterLayout.this.canvasBitmap.getWidth()) / 2;
                int top = (canvas.getHeight() - LatterLayout.this.canvasBitmap.getHeight()) / 2;
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                // Clipping to the bitmap area stops a latter dragged partly off the canvas from
                // painting into the black margins.
                canvas.clipRect(left, top, left + LatterLayout.this.canvasBitmap.getWidth(), top + LatterLayout.this.canvasBitmap.getHeight());
                canvas.drawColor(Color.BLACK);
                canvas.drawBitmap(LatterLayout.this.canvasBitmap, left, top, paint);
                LatterView ls = this.latter;
                ls.drawAt(canvas, paint, left + ls.getPosX(), top + ls.getPosY());
                LatterLayout.this.getHolder().unlockCanvasAndPost(canvas);
            }
        }
    }

    // Constructors.
    public LatterLayout(Context context) {
        super(context);
        initDisplay();
    }

    public LatterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDisplay();
    }

    public LatterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDisplay();
    }

    /**
     * Removing and then appending moves the latter to the top of the paint order; redraw repaints
     * it at once.
     */
    public void bringToFront(LatterView latter) {
        this.latters.remove(latter);
        this.latters.add(latter);
        redraw();
    }

    /**
     * The new view is not positioned here; layoutLatters assigns positions.
     */
    public final LatterView addLatter(int index) {
        LatterView ls = new LatterView(getContext(), index);
        this.latters.add(ls);
        return ls;
    }

    public LatterView getLatter(int i) {
        return this.latters.get(i);
    }

    /**
     * Shared by all constructors: computes baseScale from the display size and registers this view
     * for the surface callbacks, which drive layout and repainting.
     */
    public final void initDisplay() {
        Display display = ((WindowManager) Objects.requireNonNull(getContext().getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        this.screenWidth = size.x;
        this.screenHeight = size.y;
        this.baseScale = Math.min(((float) this.screenWidth) / 950.0f, ((float) this.screenHeight) / FULL_SCALE_HEIGHT);
        getHolder().addCallback(this);
        setFocusable(true);
        requestFocus();
        setZOrderOnTop(false);
    }

    /**
     * When true, layoutLatters arranges the latters in centered rows; when false, it leaves each
     * one at its current position.
     */
    public boolean adjustCenter = true;

    public void setAdjustCenter(boolean adjustCenter) {
        this.adjustCenter = adjustCenter;
    }

    /**
     * Places latters in rows of 10, or of 20 when there are more than 20. Each row is centered
     * horizontally, rows are spaced evenly down the canvas, and neighbours overlap by 20% of their
     * width. Example: three latters 100 wide on an 800x600 canvas form one row 260 wide that
     * starts at x 270, stepping 80 each, with y at 300 minus half their height.
     */
    public void layoutLatters() {
        if (getChildCount() > 0) {
            int MAX_LATTERS_PER_LINE = getChildCount() > 20 ? 20 : 10;
            int canvasWidth = this.canvasBitmap.getWidth();
            int canvasHeight = this.canvasBitmap.getHeight();
            int rowPos = 0;
            int[] rowAdvance = null;
            int[] rowStart = null;
            int[] rowWidth = null;
            float[] advanceRatio = null;
            if (this.adjustCenter) {
                // Ceiling division: 25 latters at 20 per line give 2 rows.
                int nRows = ((getChildCount() - 1) / MAX_LATTERS_PER_LINE) + 1;
                rowStart = new int[nRows];
                rowAdvance = new int[nRows];
                rowWidth = new int[nRows];
                int itemWidth = 0;
                for (int i = 0; i < getChildCount(); i++) {
                    int wi = getLatter(i).getLatterWidth();
                    itemWidth += wi;
                    rowWidth[rowPos] += wi;
                    if (i > 0) {
                        itemWidth = (int) (itemWidth - wi * 0.2f);
                    }
                    if (((i > 0 && (i + 1) % MAX_LATTERS_PER_LINE == 0)) || i == getChildCount() - 1) {
                        rowStart[rowPos] = (canvasWidth - itemWidth) / 2;
                        // Row r, counted from 0, sits at (canvasHeight/(nRows+1))*(r+1): two rows
                        // on a 600-high canvas land at 200 and 400.
                        rowAdvance[rowPos] = canvasHeight / (nRows + 1);
                        rowPos++;
                        rowAdvance[rowPos - 1] = rowAdvance[rowPos - 1] * rowPos;
                        itemWidth = 0;
                    }
                }
            }

            if (rowStart != null) {
                advanceRatio = new float[rowStart.length];
                for (int i = 0; i < rowStart.length; i++) {
                    advanceRatio[i] = 0.2f;
                    // A row wider than the canvas starts at x 0 and gets a larger overlap ratio,
                    // computed from its full width. Example: ten latters 100 wide on an 800-wide
                    // canvas give a span of 820 and a start of -10, so the ratio becomes (200/9 =
                    // 22)/100 = 0.22, a step of about 78.
                    if (rowStart[i] < 0) {
                        int totalw = rowWidth[i];
                        rowStart[i] = 0;
                        advanceRatio[i] = ((float) ((totalw - canvasWidth) / (MAX_LATTERS_PER_LINE - 1))) / ((float) (totalw / MAX_LATTERS_PER_LINE));
                    }
                }
            }
            int item_posx = 0;
            int item_posy = 0;

            for (int i = 0; i < getChildCount(); i++) {
                int rowPosition = i / MAX_LATTERS_PER_LINE;
                LatterView ls = getLatter(i);
                int wi = ls.getLatterWidth();
                int lsh = ls.getLatterHeight();
                if (adjustCenter) {
                    // rowStart doubles as a cursor for each row: after each placement it advances
                    // by the latter's width minus its overlap.
                    item_posx = rowStart == null ? 0 : rowStart[rowPosition];
                    if (rowAdvance != null) {
                        item_posy = rowAdvance[rowPosition] - (lsh / 2);
                    }
                } else {
                    item_posx = ls.getPosX();
                    item_posy = ls.getPosY();
                }
                ls.setPosition(item_posx, item_posy);
                if (adjustCenter) {
                    float incr;

                    incr = advanceRatio == null ? 0.2f : advanceRatio[rowPosition];
                    item_posx = (int) (item_posx + (wi - wi * incr));
                    if (rowStart != null) {
                        rowStart[rowPosition] = item_posx;
                    }
                }
            }
        }
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Recomputes the screen size on every measure. In portrait the width is used for both
        // dimensions, so baseScale and layoutScale refer to a square area. The previous
        // canvasBitmap is recycled and replaced, and each latter receives the new layoutScale.
        int referenceSize;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Display display = ((WindowManager) Objects.requireNonNull(getContext().getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        if (size.x < size.y) {
            this.screenHeight = size.x;
            this.screenWidth = size.x;
        } else {
            this.screenHeight = size.y;
            this.screenWidth = size.x;
        }
        this.baseScale = Math.min(((float) this.screenWidth) / 950.0f, ((float) this.screenHeight) / FULL_SCALE_HEIGHT);
        if (this.canvasBitmap != null) {
            this.canvasBitmap.recycle();
            this.canvasBitmap = null;
            System.gc();
        }
        int newW = View.MeasureSpec.getSize(widthMeasureSpec);
        int newH = View.MeasureSpec.getSize(heightMeasureSpec);
        // The bitmap keeps the view's narrower side and shortens the longer side by the part of
        // the screen that the view does not cover. Example: a 1080-wide portrait screen, taken as
        // 1080x1080, and a 540x800 view give layoutScale 0.5 and a 540x260 bitmap, since 800 -
        // (1080 - 540) = 260.
        if (newW < newH) {
            this.layoutScale = ((float) newW) / ((float) this.screenWidth);
            referenceSize = this.screenHeight;
            this.canvasBitmap = Bitmap.createBitmap(newW, newH - ((int) (referenceSize - this.layoutScale * referenceSize)), Bitmap.Config.ARGB_8888);
        } else {
            this.layoutScale = ((float) newH) / ((float) this.screenHeight);
            referenceSize = this.screenWidth;
            this.canvasBitmap = Bitmap.createBitmap(newW - ((int) (referenceSize - this.layoutScale * referenceSize)), newH, Bitmap.Config.ARGB_8888);
        }
        for (int i = 0; i < getChildCount(); i++) {
            getLatter(i).setLayoutScale(this.layoutScale);
        }
        setMeasuredDimension(newW, newH);
    }

    public void removeLatters() {
        Iterator<LatterView> it = this.latters.iterator();
        while (it.hasNext()) {
            it.next().release();
        }
        this.latters.clear();
    }

    /**
     * Refreshes every latter, then repaints the whole surface once.
     */
    public void refreshAll() throws  Throwable{
        for (int i = 0; i < getChildCount(); i++) {
            getLatter(i).refresh();
        }
        redraw();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // A layout that is not editable returns false without handling the event.
        if (!this.editable) {
            return false;
        }
        Rect rect = getHolder().getSurfaceFrame();
        // Shifts the event into canvasBitmap coordinates by subtracting the centering margin: a
        // 1080-wide surface frame with an 800-wide bitmap has a margin of 140, so touch x 300
        // becomes 160.
        event.setLocation(event.getX() - ((rect.right - this.canvasBitmap.getWidth()) / 2), event.getY() - ((rect.bottom - this.canvasBitmap.getHeight()) / 2));
        if (this.touchController == null && event.getAction() == MotionEvent.ACTION_DOWN) {
            // Hit-testing runs from the end of the list, so the topmost latter wins where several
            // overlap; a touch that hits none creates no controller.
            for (int i = this.latters.size() - 1; i >= 0; i--) {
                LatterView lt = this.latters.get(i);
                if (lt.contains(event.getX(), event.getY())) {
                    this.touchController = new TouchController(lt);
                    break;
                }
            }
        }
        if (this.touchController != null) {
            if (this.touchController.onTouch(event)) {
                return true;
            }
            // Dropping the controller here lets the next touch-down select a latter again.
            this.touchController = null;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Renders the background and all latters into canvasBitmap and returns that same bitmap, so
     * later drawing changes what a caller holds and a later onMeasure recycles it. Returns null
     * before the first measure.
     */
    public Bitmap getBitmap() {
        if (this.canvasBitmap == null) {
            return null;
        }
        Canvas canvas = new Canvas(this.canvasBitmap);
        if (this.backgroundDrawable != null) {
            this.canvasBitmap.eraseColor(Color.argb(0, 0, 0, 0));
            this.backgroundDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            this.backgroundDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        for (int i = 0; i < getChildCount(); i++) {
            getLatter(i).drawOn(canvas, paint);
        }
        return this.canvasBitmap;
    }

    public int getChildCount() {
        return this.latters.size();
    }

    /**
     * Reports only the first latter's font; null when there are no latters.
     */
    public String getFont() {
        if (getChildCount() > 0) {
            return getLatter(0).getFont();
        }
        return null;
    }

    /**
     * Serializes the background name, canvas size, layoutScale and one entry per latter; on a
     * JSONException the partly filled object is returned.
     */
    public JSONObject getJSON() {
        JSONObject json = new JSONObject();
        try {
            if (this.backgroundName != null) {
                json.put("Background", this.backgroundName);
            }
            json.put("LayoutWidth", this.canvasBitmap.getWidth());
            json.put("LayoutHeight", this.canvasBitmap.getHeight());
            json.put("LayoutScale", (double) this.layoutScale);
            JSONArray array = new JSONArray();
            for (int i = 0; i < getChildCount(); i++) {
                array.put(getLatter(i).getJSON());
            }
            json.put("Latters", array);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
            return json;
        }
    }

    /**
     * Full repaint: getBitmap recomposes everything, then the result is drawn centered over black.
     * Skipped while lockCanvas returns null.
     */
    public void redraw() {
        Canvas canvas = getHolder().lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.BLACK);
            canvas.drawBitmap(getBitmap(), (canvas.getWidth() - this.canvasBitmap.getWidth()) / 2, (canvas.getHeight() - this.canvasBitmap.getHeight()) / 2, new Paint());
            getHolder().unlockCanvasAndPost(canvas);
        }
    }

    public void setBackground(String resName) {
        BitmapDrawable bg = null;
        Exception e;
        if (resName.startsWith("content://")) {
            InputStream ins = null;
            try {
                Uri uri = Uri.parse(resName);
                InputStream input = getContext().getContentResolver().openInputStream(uri);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(input, null, options);
                if (input != null) {
                    input.close();
                }
                // Integer division picks a sample size that brings the image near screen size.
                // Example: 4000x3000 against 1080x1080 gives max(3, 2) = 3; an image smaller than
                // the screen gives 0, which is raised to 1.
                options.inSampleSize = Math.max(options.outWidth / this.screenWidth, options.outHeight / this.screenHeight);
                if (options.inSampleSize < 1) {
                    options.inSampleSize = 1;
                }
                ins = getContext().getContentResolver().openInputStream(uri);
                options.inJustDecodeBounds = false;
                bg = new BitmapDrawable(BitmapFactory.decodeStream(ins, null, options));
                if (ins != null) {
                    try {
                        ins.close();
                    } catch (Exception closeError) {
                    }
                }
            } catch (Exception readError) {
                // A failed read leaves no background drawable, so composites fall back to a white
                // fill, while the name is still recorded.
                readError.printStackTrace();
                bg = null;
                this.backgroundDrawable = bg;
                this.backgroundName = resName;
                redraw();
            } catch (Throwable th) {
                if (ins != null) {
                    try {
                        ins.close();
                    } catch (Exception closeError) {
                    }
                }
                try {
                    throw th;
                } catch (Exception rethrown) {
                    e = rethrown;
                }
                e.printStackTrace();
                bg = null;
            }
        } else {
            String[] fields = resName.split(",");
            String drawableName = resName;
            if (fields.length > 1) {
                drawableName = fields[0];
            }
            int resId = getResources().getIdentifier(drawableName, "drawable", getContext().getPackageName());
            // The transparent background resource is replaced by a 1x1 transparent bitmap;
            // stretched over the canvas, it leaves the canvas transparent, and redraw shows it
            // over black.
            if (resId == R.drawable.create_bg_transparent) {
                bg = new BitmapDrawable(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
            } else {
                bg = (BitmapDrawable) getResources().getDrawable(resId);
            }
        }
        this.backgroundDrawable = bg;
        this.backgroundName = resName;
        redraw();
    }

    public void setColorFromJSON(JSONObject json) {
        try {
            // Only the first entry of Latters is read, and its colors are applied to every current
            // latter.
            JSONObject latter = json.getJSONArray("Latters").getJSONObject(0);
            for (int i = 0; i < getChildCount(); i++) {
                getLatter(i).setColorFromJSON(latter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setJSON(JSONObject params) {
        setJSON(params, false);
    }

    /**
     * Rebuilds the layout from saved JSON. With resizePreview, the canvas takes the saved size.
     * Each latter gets the saved LayoutScale and then this view's own layoutScale. Any Throwable
     * is printed and swallowed, keeping the latters added before it.
     */
    public void setJSON(JSONObject params, boolean resizePreview) {
        removeLatters();
        try {
            if (!params.isNull("Background")) {
                this.backgroundName = params.getString("Background");
                setBackground(this.backgroundName);
            }
            if (resizePreview) {
                this.canvasBitmap = Bitmap.createBitmap(params.getInt("LayoutWidth"), params.getInt("LayoutHeight"), Bitmap.Config.ARGB_8888);
            }
            JSONArray latters = params.getJSONArray("Latters");
            float scale = (float) params.getDouble("LayoutScale");
            for (int i = 0; i < latters.length(); i++) {
                LatterView lt = addLatter(i);
                lt.setJSON(latters.getJSONObject(i));
                lt.setLayoutScale(scale);
                lt.setLayoutScale(this.layoutScale);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setLatter(String text) throws Throwable{
        setLatter(text, null);
    }

    /**
     * Replaces the current latters with one per character; text longer than 10 characters uses 60%
     * of baseScale, so 12 characters with baseScale 1.137 give about 0.682. When a template is
     * given, its settings are copied onto each new latter. This method neither positions nor
     * repaints; layoutLatters, called from the surface callbacks, assigns positions.
     */
    public void setLatter(String text, LatterView from) throws Throwable{
        float scaleFactor = 1.0f;
        removeLatters();
        char[] characters = text.toCharArray();
        if (characters.length > 10) {
            scaleFactor = 0.6f;
        }
        for (int i = 0; i < characters.length; i++) {
            LatterView latter = addLatter(i);
            latter.setLatter(characters[i]);
            latter.setScale(this.baseScale * scaleFactor);
            if (from != null) {
                latter.copyFrom(from);
                latter.setLayoutScale(this.layoutScale);
            }
        }
    }

    /**
     * Applies the same colors to every latter.
     */
    public void setLatterColor(int topColor, int bottomColor, int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getLatter(i).setLatterColor(topColor, bottomColor, index);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Positions are computed only once the surface exists, and again on each size or format
        // change below, before repainting.
        layoutLatters();
        redraw();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        layoutLatters();
        redraw();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }
}
