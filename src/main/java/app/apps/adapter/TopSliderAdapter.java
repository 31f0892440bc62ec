/*
 * Supplies the pages of a slider from a list of SubCategory entries, one banner image each, loaded
 * with Glide and centre-cropped. Tapping a page opens that entry's app link through AppLinks. The
 * slider's base adapter creates holders from the parent alone and binds them by position. A single
 * lastClickTime, read and written directly by the click listener, debounces taps on every page.
 */
package app.apps.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.appcenter.retrofit.model.SubCategory;

import java.util.List;

import app.apps.R;
import app.apps.slider.SliderAdapter;
import app.apps.util.AppLinks;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import kotlin.jvm.internal.Intrinsics;

public final class TopSliderAdapter extends SliderAdapter<TopSliderAdapter.TopSliderViewHolder> {
    private final Context context;

    private final List<SubCategory> sliders;

    /**
     * Starts at 0 and is shared by every page, so a tap on one page blocks taps on all pages for
     * the interval.
     */
    private long lastClickTime;
    /**
     * Kept as a long to match SystemClock.elapsedRealtime, in milliseconds.
     */
    private final long clickInterval;

    public TopSliderAdapter(Context context, List<SubCategory> mSliderItems) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(mSliderItems, "mSliderItems");
        this.context = context;
        this.sliders = mSliderItems;
        clickInterval = 1500L;

    }


    @Override
    public void onBindViewHolder(TopSliderViewHolder viewHolder, final int position) {

        // Reads the list before the holder is checked, so an out-of-range position throws first.
        String bannerImage = sliders.get(position).getBanner_image();

        // A null holder ends binding with a NullPointerException.
        if (viewHolder == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        RequestBuilder<Drawable> requestBuilder = Glide.with(viewHolder.itemView).load(bannerImage).placeholder(R.drawable.img_thumb);
        // Shows a thumbnail at 0.15 of full size, then centre-crops the image to fill the slider
        // page before loading into the image view.
        requestBuilder.thumbnail(0.15F);
        requestBuilder.centerCrop().into(viewHolder.getImageView());


        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // ignore repeated clicks within the interval
                if (SystemClock.elapsedRealtime() - lastClickTime < clickInterval) {
                    return;
                }
                // Only accepted taps move the window. For example, after a tap at 30,000 ms, a tap
                // at 31,400 is ignored (1,400 < 1,500) and one at 31,600 opens the link.
                lastClickTime = SystemClock.elapsedRealtime();
                // The list is read when the tap happens, at the position captured at bind time, so
                // it opens whatever entry sits at that index then.
                AppLinks.openApp(context, sliders.get(position).getApp_link());
            }

        });
    }

    @Override
    public TopSliderViewHolder onCreateViewHolder(ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Inflating with a null root drops the layout params declared on the layout's root
        // element.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_top_slider, null);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate");
        return new TopSliderViewHolder(inflate);
    }

    @Override
    public int getItemCount() {
        return sliders.size();
    }

    public static final class TopSliderViewHolder extends SliderAdapter.SliderHolder {

        private ImageView imageView;
        private ImageView gifView;
        private TextView titleView;

        /**
         * Looks up three views and checks each, so a layout missing any of these ids fails while
         * the holder is built.
         */
        public TopSliderViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");

            View image = itemView.findViewById(R.id.iv_auto_image_slider);
            Intrinsics.checkNotNullExpressionValue(image, "itemView.findViewById(R.id.iv_auto_image_slider)");
            imageView = (ImageView) image;

            View gif = itemView.findViewById(R.id.iv_gif_container);
            Intrinsics.checkNotNullExpressionValue(gif, "itemView.findViewById(R.id.iv_gif_container)");
            gifView = (ImageView) gif;

            View title = itemView.findViewById(R.id.tv_auto_image_slider);
            Intrinsics.checkNotNullExpressionValue(title, "itemView.findViewById(R.id.tv_auto_image_slider)");
            titleView = (TextView) title;


        }

        public final ImageView getImageView() {
            return imageView;
        }
    }

}
