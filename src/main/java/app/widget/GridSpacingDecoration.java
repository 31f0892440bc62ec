/*
 * Spaces the items of a RecyclerView grid from their layout position alone. Items in the first row
 * get no top gap and later rows get spacing on top. Left and right offsets are split by column so
 * the outer edges get little space and each column gives up the same total width.
 */
package app.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public int spanCount;
    public int spacing;
    /**
     * Whether the item last measured was in the first column; the offsets come from the position
     * alone, so items may be measured in any order.
     */
    public boolean lastWasLeft = false;

    public GridSpacingDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {

        // This is the width left for content after spanCount - 1 gaps, and extraWidth is how much
        // each column must shrink to fit. With a width of 1000, 3 columns and spacing 30: 940 / 3
        // truncates to 313 and the column is 333, so extraWidth is 20.
        float width = parent.getWidth() - (float) spacing * (spanCount - 1);
        int colWidth = parent.getWidth() / spanCount;
        int extraWidth = colWidth - (int) (width / spanCount);
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();

        if (position < spanCount) {
            outRect.top = 0;
        } else {
            outRect.top = spacing;
        }
        // In that example, the first column gets left 0 and right 20, the last gets left 20 and
        // right 0, and the middle gets 10 on each side, so every column loses 20 in total.
        if (position % spanCount == 0) {
            outRect.left = 0;
            outRect.right = extraWidth;
            lastWasLeft = true;
        } else if ((position + 1) % spanCount == 0) {
            lastWasLeft = false;
            outRect.right = 0;
            outRect.left = extraWidth;
        } else {
            // For the second column, if it is also second-to-last (as with 4 columns), both sides
            // use spacing - extraWidth; otherwise the right side is spacing / 2.
            if (position % spanCount == 1) {

                lastWasLeft = false;
                outRect.left = spacing - extraWidth;
                if ((position + 2) % spanCount == 0) {
                    outRect.right = spacing - extraWidth;
                } else {
                    outRect.right = spacing / 2;
                }
            } else {
                if ((position + 2) % spanCount == 0) {
                    lastWasLeft = false;
                    outRect.left = spacing / 2;
                    outRect.right = spacing - extraWidth;
                } else {
                    lastWasLeft = false;
                    outRect.left = spacing / 2;
                    outRect.right = spacing / 2;
                }
            }
        }
        // Vertical gaps come only from the top offset set above.
        outRect.bottom = 0;
    }
}
