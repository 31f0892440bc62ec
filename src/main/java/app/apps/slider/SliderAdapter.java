/*
 * Adapts ViewPager's page callbacks to a create-then-bind holder pattern: instantiateItem asks the
 * subclass for a holder, attaches its itemView to the pager, binds it for the position and returns
 * the holder itself as the page key. destroyItem and isViewFromObject then map that key back to
 * its itemView, and getCount defers to getItemCount.
 */
package app.apps.slider;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * A PagerAdapter that makes and binds one holder per page, the way a RecyclerView adapter does.
 */
public abstract class SliderAdapter<VH extends SliderAdapter.SliderHolder> extends PagerAdapter {

    public abstract VH onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(VH viewHolder, int position);

    public abstract int getItemCount();

    @Override
    public int getCount() {
        return getItemCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new holder is made for every page the pager instantiates, and none are reused.
        VH holder = onCreateViewHolder(container);
        container.addView(holder.itemView);
        onBindViewHolder(holder, position);
        return holder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(((SliderHolder) object).itemView);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((SliderHolder) object).itemView == view;
    }

    public static class SliderHolder {

        public final View itemView;

        public SliderHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
