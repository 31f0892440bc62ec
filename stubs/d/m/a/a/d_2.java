/*
 * Stand-in for the sticker library's DrawableSticker (com.xiaopo.flying.sticker, called here
 * under its shrunk name d.m.a.a.d_2), which no registry serves: a sticker showing one drawable.
 */
package d.m.a.a;

import android.graphics.drawable.Drawable;

public class d_2 {
    private final Drawable drawable;

    public d_2(Drawable drawable) {
        this.drawable = drawable;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
