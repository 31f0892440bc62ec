/*
 * Stand-in for the sticker library's DrawableSticker (com.xiaopo.flying.sticker), which no
 * registry serves: a sticker showing one drawable.
 */
package com.xiaopo.flying.sticker;

import android.graphics.drawable.Drawable;

public class DrawableSticker {
    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
