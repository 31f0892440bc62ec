/*
 * Makes an image view square by measuring it with the width's spec for both sides, so both follow
 * the same constraint.
 */
package com.example.appcenter.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public final class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored. For example, an exact width of 200 px also makes the height
        // 200 px.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
