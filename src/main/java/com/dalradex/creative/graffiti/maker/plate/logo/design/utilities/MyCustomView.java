/*
 * Paints up to three full-size bitmaps stacked at the view's top-left corner, slot 0 first, so
 * later slots cover earlier ones. The slot list is static and shared by all instances, and each
 * constructor replaces it with three empty slots.
 */
package com.dalradex.creative.graffiti.maker.plate.logo.design.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class MyCustomView extends View {
    public static ArrayList<Bitmap> bitmaps;

    public MyCustomView(Context context) {
        super(context);
        init(null);
    }

    public MyCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MyCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Callers fill the slots by index; onDraw skips any slot still null.
     */
    public final void init(AttributeSet attrs) {
        bitmaps = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            bitmaps.add(null);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < 3; i++) {
            if (bitmaps.get(i) != null)
                canvas.drawBitmap(bitmaps.get(i), 0, 0, null);

        }
    }
}
