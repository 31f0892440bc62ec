/*
 * Shows a single row of color swatches in a dialog placed above an anchor view. The swatch equal
 * to the selected color gets a highlight background. A tapped swatch reports its color to an
 * optional ColorSelectListener and then closes the dialog. The constructor splits the screen width
 * among the colors and builds each swatch with addColorView, and any touch outside the window
 * dismisses the dialog.
 */
package app.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dalradex.creative.graffiti.maker.plate.logo.design.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Objects;

public class ColorPaletteDialog extends Dialog implements View.OnClickListener {

    public ColorSelectListener listener;
    public LinearLayout paletteLayout;

    public ColorPaletteDialog(Context context, View view, int[] colors, int selected) {
        super(context, R.style.theme_sms_receive_dialog);
        Objects.requireNonNull(this.getWindow()).setTitle(null);

        paletteLayout = new LinearLayout(context);
        paletteLayout.setOrientation(LinearLayout.HORIZONTAL);

        // The row uses the display width less 100 px, divided evenly. For example, 1080 px and 5
        // colors give 980 / 5 = 196 px per swatch. An empty array skips the loop, so the division
        // never runs.
        int screenWidth = (((WindowManager) Objects.requireNonNull(getContext().
                getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay().getWidth()) - 100;

        for (int color : colors) {
            // If the array holds the same color more than once, each of those swatches gets the
            // highlight.
            boolean isSelected = (color == selected);
            addColorView(color, screenWidth / colors.length, isSelected);
        }

        setContentView(paletteLayout);
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);

        WindowManager.LayoutParams windowLayoutParams = getWindow().getAttributes();
        windowLayoutParams.gravity = Gravity.TOP;
        windowLayoutParams.alpha = 0.97f;
        // With TOP gravity, y is measured from the top of the screen, so the dialog starts one
        // anchor height above the anchor's top edge. For example, top 800 and height 120 give y =
        // 680.
        windowLayoutParams.y = rect.top - view.getHeight();
        getWindow().setAttributes(windowLayoutParams);
    }

    public final void addColorView(int color, int width, boolean isSelected) {

        LayoutInflater inflater = (LayoutInflater) Objects.requireNonNull(getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE));

        @SuppressLint("InflateParams") View view
                = inflater.inflate(R.layout.raw_dialog_color_palette, null);
        RoundedImageView imageView = view.findViewById(R.id.create_color_palette_item);
        // The color is stored in the tag so that onClick can read it back.
        imageView.setTag(color);
        imageView.setOnClickListener(this);
        imageView.setImageResource(android.R.color.white);
        imageView.setColorFilter(color);

        // leave room for the 1px margin on each side
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                width - 2, width - 2);
        // A 196 px slot yields a 194 px square plus 1 px on each side, filling the slot exactly.
        layoutParams.setMargins(1, 1, 1, 1);
        paletteLayout.addView(view, layoutParams);

        if (isSelected)
            view.setBackgroundResource(R.drawable.color_selected);
    }

    public void setListener(ColorSelectListener listener) {
        this.listener = listener;
    }

    public interface ColorSelectListener {
        void onColorSelected(int color);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        Rect dialogBounds = new Rect();
        Objects.requireNonNull(getWindow()).getDecorView()
                .getHitRect(dialogBounds);

        // A touch outside the decor view's hit rectangle closes the dialog, and the event still
        // goes on to normal dispatch.
        if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY())) {
            dismiss();
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {

        // With no listener set, a tap only closes the dialog.
        if (listener != null)
            listener.onColorSelected((Integer) v.getTag());
        dismiss();
    }

}
