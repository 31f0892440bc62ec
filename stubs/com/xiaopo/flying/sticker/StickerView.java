/*
 * Stand-in for com.xiaopo.flying.sticker.StickerView (the sticker library, which no registry
 * serves). It keeps and draws the stickers added to it, each centred and shrunk to fit; while
 * unlocked the newest one is the selected one and is framed.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws every added sticker centred and shrunk to fit, with a white frame around the last one
 * while unlocked; unlike the library's StickerView, it handles no touch, so stickers cannot be
 * dragged, scaled, rotated or deleted.
 */
public class StickerView extends FrameLayout {
    private final List<DrawableSticker> stickers = new ArrayList<>();
    private final Paint framePaint = new Paint();
    private boolean locked;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2);
        framePaint.setColor(Color.WHITE);
    }

    public StickerView addSticker(DrawableSticker sticker) {
        stickers.add(sticker);
        invalidate();
        return this;
    }

    public StickerView setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
        return this;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Rect bounds = null;
        for (DrawableSticker sticker : stickers) {
            Drawable drawable = sticker.getDrawable();
            int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
            int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
            float scale = Math.min(1f, Math.min((float) getWidth() / w, (float) getHeight() / h));
            w = Math.round(w * scale);
            h = Math.round(h * scale);
            bounds = new Rect((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
            drawable.setBounds(bounds);
            drawable.draw(canvas);
        }
        if (!locked && bounds != null) {
            canvas.drawRect(bounds, framePaint);
        }
    }
}
