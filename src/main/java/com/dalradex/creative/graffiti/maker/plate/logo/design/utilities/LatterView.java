/*
 * Builds one movable letter from a stack of image layers read from the app's assets. It tints each
 * layer with a vertical two-color gradient and composites the layers into one bitmap that callers
 * draw with a position, rotation and scale. setLatter must run first: it fills the shared
 * letter-to-array table, then loadFont finds the layer paths, sizes the view from the first layer
 * and allocates the output and work bitmaps, and the colors reset to white for each layer. refresh
 * rebuilds the output by passing each layer through drawSample, while drawAt and contains apply
 * the same transform forward and in reverse. getJSON and setJSON save and restore the letter, its
 * placement and its colors.
 */
package com.dalradex.creative.graffiti.maker.plate.logo.design.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

import com.dalradex.creative.graffiti.maker.plate.logo.design.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LatterView {

    /**
     * Shared by every instance and filled once, by the first setLatter call; loadFont reads it, so
     * setLatter must run before any loadFont.
     */
    public static HashMap<String, String> imageTable = null;
    public char letter;
    /**
     * Degrees, as Matrix.postRotate takes them.
     */
    public float angle;
    public int index;
    /**
     * One entry per layer in drawing order; colorList holds the matching gradient at the same
     * index.
     */
    public ArrayList<AssetImage> assetImages = null;
    public ArrayList<ColorData> colorList = null;
    /**
     * Holds the composited letter that drawAt paints and contains samples; refresh clears and
     * refills it.
     */
    public BitmapDrawable drawable;
    public String fontPath = "font/default";
    /**
     * Work buffer the size of the first layer, where drawSample tints one layer at a time.
     */
    public Bitmap bitmap = null;
    /**
     * x and y are the top-left corner of the scaled, unrotated letter in canvas pixels.
     */
    public int x;
    public int y;
    /**
     * Unscaled size of the first layer, set by loadFont.
     */
    public int height = 0;
    public int width = 0;
    /**
     * Negative means unset; setLayoutScale only rescales the position once a previous base scale of
     * zero or more exists.
     */
    public float baseScale = -1;
    /**
     * User zoom; the drawn size is the unscaled size times scale times baseScale.
     */
    public float scale = 1f;
    public Context context;

    public LatterView(Context context, int index) {
        this.context = context;
        this.index = index;
    }

    public static String fontPathOf(LatterView view) {
        return view.fontPath;
    }

    public static Context contextOf(LatterView view) {
        return view.context;
    }

    /**
     * RotationGestureDetector reports the change since its last event, so the angle accumulates.
     */
    public void addAngle(float delta) {
        angle += delta;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Reuses the existing output bitmap when there is one, so its size stays whatever loadFont
     * last set; layers are drawn in list order, each over the ones before it.
     */
    public void refresh() {
        Bitmap bitmap;
        if (drawable != null) {
            bitmap = drawable.getBitmap();
            // Cleared first because drawSample blends onto whatever is already there.
            bitmap.eraseColor(Color.argb(0, 0, 0, 0));
        } else {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            drawable = new BitmapDrawable(bitmap);
            drawable.setAntiAlias(true);
        }
        Paint paint = new Paint();
        Canvas canvas = new Canvas(bitmap);
        Rect rec = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int i = 0; i < assetImages.size(); i++) {
            drawSample(bitmap, assetImages.get(i).getDrawable().getBitmap(), i);
        }
    }

    /**
     * Needs letter and imageTable set, which setLatter ensures; the old layer bitmaps are recycled
     * before the list is replaced.
     */
    public void loadFont(String fontPath) {
        this.fontPath = fontPath;

        if (assetImages != null) {
            for (AssetImage image : assetImages) {
                image.recycle();
            }
        }

        Resources res = context.getResources();
        // The key is the letter as a one-character string, and the value names an array resource
        // listing the layer asset paths.
        String arrayName = imageTable.get(letter + "");
        // Lookup by name at runtime; getIdentifier returns 0 when no array has that name.
        int id = res.getIdentifier(arrayName, "array", context.getPackageName());
        assetImages = new ArrayList<AssetImage>();
        TypedArray ta = res.obtainTypedArray(id);
        for (int i = 0; i < ta.length(); i++) {
            // AssetImage prefixes each path with fontPath, which is assigned above, so that
            // assignment must come first.
            assetImages.add(new AssetImage(ta.getString(i)));
        }
        ta.recycle();
        // Loads the first layer now; its size sets the size of both the output and work bitmaps
        // below.
        Bitmap firstLayer = assetImages.get(0).getDrawable().getBitmap();
        width = firstLayer.getWidth();
        height = firstLayer.getHeight();

        if (drawable != null) {
            drawable.getBitmap().recycle();
        }
        drawable = new BitmapDrawable(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        drawable.setAntiAlias(true);

        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Hit test in the view's own coordinates: it undoes drawAt's translation, scale and rotation,
     * then counts a hit only on a non-transparent pixel of the composite.
     */
    public boolean contains(float x, float y) {

        x -= this.x;
        // Dividing by the full scale before rotating about the unscaled center is the same as
        // rotating about the scaled center that drawAt uses and then dividing. For example, with a
        // factor of 0.5, a tap 50 px right of x lands at 100 in bitmap pixels.
        y = (y - this.y) / (scale * baseScale);

        Matrix mt = new Matrix();
        mt.postRotate(-angle, width / 2, height / 2);
        float[] point = {x / (scale * baseScale), y};

        mt.mapPoints(point);
        x = point[0];
        y = point[1];

        // to bitmap
        Bitmap bmp = drawable.getBitmap();
        // Points outside the bitmap return false before getPixel, which would throw on them.
        if (x >= bmp.getWidth()) {
            return false;
        }
        if (y >= bmp.getHeight()) {
            return false;
        }
        if (x < 0) {
            return false;
        }
        if (y < 0) {
            return false;
        }

        int pixel = drawable.getBitmap().getPixel((int) x, (int) y);
        // Transparent pixels inside the rectangle do not count, so touches pass through gaps in
        // the glyph.
        return Color.alpha(pixel) > 0;

    }

    /**
     * Frees every bitmap, but the drawable still holds its recycled bitmap, so drawing or hit
     * testing needs loadFont to run again first.
     */
    public void release() {
        if (assetImages != null) {
            for (AssetImage image : assetImages) {
                image.recycle();
            }
        }
        if (drawable != null) {
            drawable.getBitmap().recycle();
        }
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public void drawOn(Canvas canvas, Paint paint) {
        drawAt(canvas, paint, x, y);
    }

    /**
     * The order matters: scale about the origin, rotate about the center of the scaled box, then
     * move its top-left corner to tx, ty.
     */
    public void drawAt(Canvas canvas, Paint paint, int tx, int ty) {
        Matrix mt = new Matrix();
        float scale = this.scale * baseScale;
        mt.setScale(scale, scale);
        mt.postRotate(angle, getLatterWidth() / 2, getLatterHeight() / 2);
        mt.postTranslate(tx, ty);
        canvas.drawBitmap(drawable.getBitmap(), mt, paint);
    }

    /**
     * Skips the layer when both colors are 0, which is fully transparent, so the layer is left out
     * of the composite; it returns null in that case and desBitmap otherwise. The work bitmap must
     * be at least as large as srcBitmap.
     */
    public Bitmap drawSample(Bitmap desBitmap, Bitmap srcBitmap, int index) {
        ColorData colorData = colorList.get(index);
        int color0 = colorData.get(0);
        int color1 = colorData.get(1);
        if (color0 == 0 && color1 == 0) {
            return null;
        } else {
            // Tint the layer in the work bitmap, then draw it onto the destination
            bitmap.eraseColor(Color.argb(0, 0, 0, 0));
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
            canvas.drawBitmap(srcBitmap, null, rect, paint);
            // SRC_IN keeps the layer's alpha and replaces its colors with the gradient, so only
            // the layer's drawn pixels get tinted.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // The gradient runs top to bottom over the layer height with color0 at the top; CLAMP
            // holds the end colors past that height.
            paint.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, srcBitmap.getHeight(), color0, color1, Shader.TileMode.CLAMP));
            canvas.drawRect(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight(), paint);
            rect = new Rect(0, 0, desBitmap.getWidth(), desBitmap.getHeight());
            canvas = new Canvas(desBitmap);
            // The default source-over blend stacks this layer on top of earlier ones.
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, new Paint());
            return desBitmap;
        }
    }


    /**
     * Two values, top color then bottom color.
     */
    public Integer[] getColors(int index) {
        return colorList.get(index).toArray(new Integer[]{});
    }

    public String getFont() {
        return fontPath;
    }

    /**
     * Truncated to int; for example, height 300 with scale 1.5 and baseScale 0.5 gives 225.
     */
    public int getLatterHeight() {
        return (int) (height * scale * baseScale);
    }

    public int getLatterWidth() {
        return (int) (width * scale * baseScale);
    }

    /**
     * Keys are case-sensitive; setJSON reads the same names, including "latter", "Font" and
     * "Index".
     */
    public JSONObject getJSON() {
        JSONObject rtn = new JSONObject();
        try {
            rtn.put("x", x);
            rtn.put("y", y);
            rtn.put("scale", scale);
            rtn.put("latter", letter);
            JSONArray colors = new JSONArray();
            for (ColorData c : colorList) {
                colors.put(c.getJSON());
            }
            rtn.put("colors", colors);
            rtn.put("Font", fontPath);
            rtn.put("Index", index);
            rtn.put("angle", angle);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rtn;
    }

    /**
     * The path gets this view's current fontPath prefix, the same as any layer.
     */
    @SuppressLint("Recycle")
    public Bitmap getSampleImage(int index) {
        Resources res = context.getResources();
        TypedArray ta = res.obtainTypedArray(R.array.image_sample);
        return new AssetImage(ta.getString(index)).getDrawable().getBitmap();
    }

    public float getScale() {
        return scale;
    }

    public int getPosX() {
        return x;
    }

    public int getPosY() {
        return y;
    }

    /**
     * Moves the top-left corner so the scaled box centers on the point; with a drawn width of 200,
     * centerAt(500, y) sets x to 400.
     */
    public void centerAt(int x, int y) {
        this.x = x - getLatterWidth() / 2;
        this.y = y - getLatterHeight() / 2;

    }

    /**
     * Ignores an index past the layer count. -1 is opaque white, also the default value in
     * ColorData.
     */
    public void setLatterColor(int topColor, int bottomColor, int index) {
        if (assetImages.size() > index) {
            ColorData colorData;
            colorData = this.colorList.get(index);
            colorData.set(0, topColor);
            colorData.set(1, bottomColor);
            this.colorList.set(index, colorData);
        }
    }

    public final void setColor(int color, int index) {
        this.setLatterColor(color, color, index);
    }

    /**
     * Shares the same list object, so later color changes on either view show on both.
     */
    public void copyFrom(LatterView source) {
        colorList = source.colorList;
    }

    /**
     * An entry may be a plain int, applied to both gradient ends, or an object holding a colors
     * array; entries of other types are skipped. Entry i maps to layer i.
     */
    public void setColorFromJSON(JSONObject json) {
        try {
            JSONArray colors = json.getJSONArray("colors");
            for (int i = 0; i < colors.length(); i++) {
                ColorData colorData = new ColorData();
                Object entry = colors.get(i);
                if (entry instanceof Integer) {
                    setColor((int) entry, i);
                } else if (entry instanceof JSONObject) {
                    colorData.setJSON(colors.getJSONObject(i));
                    setLatterColor(colorData.get(0), colorData.get(1), i);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * setLatter reloads the layers and resets the colors to their defaults before setColorFromJSON
     * runs, and any exception abandons the rest of the restore without rethrowing.
     */
    public void setJSON(JSONObject json) {
        try {
            if (!json.isNull("Font")) {
                fontPath = json.getString("Font");
            }
            setLatter((char) json.getInt("latter"));
            scale = (float) json.getDouble("scale");
            setColorFromJSON(json);
            x = json.getInt("x");
            y = json.getInt("y");
            angle = (float) json.getDouble("angle");

            if (!json.isNull("Index")) {
                index = json.getInt("Index");
            }

            refresh();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first call builds imageTable; every call reloads the layers through loadFont with
     * the current fontPath and discards earlier colors.
     */
    public void setLatter(char letter) {
        this.letter = letter;

        Resources res = context.getResources();
        if (imageTable == null) {
            String[] tableArray = res.getStringArray(R.array.image_table);
            imageTable = new HashMap<String, String>();
            for (String s : tableArray) {
                // Each table entry reads "key,arrayName"; an entry without a comma throws
                // ArrayIndexOutOfBoundsException here.
                String[] sp = s.split(",");
                imageTable.put(sp[0], sp[1]);
            }
        }
        loadFont(fontPath);
        colorList = new ArrayList<ColorData>();
        for (int i = 0; i < assetImages.size(); i++) {
            colorList.add(new ColorData());
        }
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Rescales the position by the change in layout scale so the letter keeps its relative place;
     * going from baseScale 0.5 to 1.0 moves x from 120 to 240. The first call only stores the
     * value.
     */
    public void setLayoutScale(float layoutScale) {
        float pre = baseScale;

        if (pre >= 0) {
            float ratio = layoutScale / pre;
            setPosition((int) (x * ratio), (int) (y * ratio));
        }
        baseScale = layoutScale;

    }

    public class AssetImage {

        public String path;
        public BitmapDrawable drawable = null;

        public AssetImage(String path) {
            // fontPath is read once here, so changing it later does not affect layers that already
            // exist.
            this.path = fontPathOf(LatterView.this) + "/" + path;
        }

        /**
         * Loads lazily on first use and caches the result; if the asset cannot be opened it
         * returns null and tries again on the next call.
         */
        public BitmapDrawable getDrawable() {
            // if bmp is not loaded, load it from assets
            if (drawable != null) {
                return drawable;
            } else {
                InputStream input;
                try {
                    input = contextOf(LatterView.this).getAssets().open(path);
                } catch (Exception e) {
                    e.printStackTrace();
                    return drawable;
                }
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPurgeable = true;
                    Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
                    drawable = new BitmapDrawable(bitmap);
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return drawable;
            }
        }

        /**
         * The next getDrawable call decodes the asset again.
         */
        public void recycle() {
            if (drawable != null) {
                drawable.getBitmap().recycle();
                drawable = null;
            }
        }
    }

    /**
     * Always two entries, the top and bottom gradient colors, both starting at white.
     */
    public static class ColorData extends ArrayList<Integer> {
        public ColorData() {
            for (int i = 0; i < 2; i++) {
                add(Color.WHITE);
            }
        }

        public JSONObject getJSON() {
            JSONObject rtn = new JSONObject();
            try {
                JSONArray colors = new JSONArray();
                for (int c : this) {
                    colors.put(c);
                }
                rtn.put("colors", colors);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return rtn;
        }

        /**
         * Overwrites entries by position; an array of more than two values throws
         * IndexOutOfBoundsException, which this handler does not catch.
         */
        public void setJSON(JSONObject json) {
            try {
                JSONArray colors = json.getJSONArray("colors");
                for (int i = 0; i < colors.length(); i++) {
                    set(i, colors.getInt(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
