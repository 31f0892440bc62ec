package com.chaek.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the star rating bar view com.chaek.android.RatingBar: five star slots in a row,
 * the first {@code score} of them (a fraction fills part of a star) gold, the rest grey.
 */
public class RatingBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private float score;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScore(float score) {
        this.score = score;
        setContentDescription(score + " of 5 stars");
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / 5f;
        float radius = Math.min(cell, getHeight()) / 2f;
        for (int i = 0; i < 5; i++) {
            star.reset();
            for (int point = 0; point < 10; point++) {
                double angle = Math.PI * point / 5 - Math.PI / 2;
                float r = point % 2 == 0 ? radius : radius * 0.45f;
                float x = cell * i + cell / 2 + (float) (r * Math.cos(angle));
                float y = getHeight() / 2f + (float) (r * Math.sin(angle));
                if (point == 0) star.moveTo(x, y); else star.lineTo(x, y);
            }
            star.close();
            paint.setColor(Color.LTGRAY);
            canvas.drawPath(star, paint);
            float fill = Math.max(0f, Math.min(1f, score - i));
            canvas.save();
            canvas.clipRect(cell * i, 0, cell * i + cell * fill, getHeight());
            paint.setColor(Color.rgb(255, 193, 7));
            canvas.drawPath(star, paint);
            canvas.restore();
        }
    }
}
