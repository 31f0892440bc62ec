/*
 * Stand-in for com.hsalf.smilerating.SmileRating (the smiley rating view, not served by a registry
 * here): a row of five tappable faces, smiley 0 (terrible) to 4 (great), each with a word; a tap
 * reports the smiley to the listener.
 */
package com.hsalf.smilerating;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SmileRating extends LinearLayout {
    private static final String[] FACES = {":((", ":(", ":|", ":)", ":D"};
    private static final String[] WORDS = {"Terrible", "Bad", "Okay", "Good", "Great"};

    public interface OnSmileySelectionListener {
        void onSmileySelected(int smiley, boolean reselected);
    }

    private OnSmileySelectionListener listener;
    private int selectedSmiley = -1;

    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < FACES.length; i++) {
            final int smiley = i;
            TextView face = new TextView(context);
            face.setText(FACES[i] + "\n" + WORDS[i]);
            face.setGravity(Gravity.CENTER);
            face.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean reselected = smiley == selectedSmiley;
                    selectedSmiley = smiley;
                    if (listener != null) {
                        listener.onSmileySelected(smiley, reselected);
                    }
                }
            });
            addView(face, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public void setOnSmileySelectionListener(OnSmileySelectionListener listener) {
        this.listener = listener;
    }
}
