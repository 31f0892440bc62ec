/*
 * Shows a list of Data entries as rows with a Glide-loaded thumbnail and an ad badge tinted from
 * MoreAppsInfo. Tapping a row opens the entry's package through AppLinks. Each bind checks
 * connectivity again, so the same holder can be filled while online and emptied while offline. One
 * lastClickTime per adapter, read and written through its getter and setter, debounces taps for
 * every row at once.
 */
package app.apps.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.PorterDuff;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.appcenter.retrofit.model.Data;

import java.util.List;

import app.moreapps.MoreAppsInfo;
import app.apps.R;
import app.apps.util.AppLinks;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import kotlin.jvm.internal.Intrinsics;

public class BackAppsAdapter extends RecyclerView.Adapter<BackAppsAdapter.BackAppViewHolder> {

    private final Context context;
    private final List<Data> apps;

    /**
     * Starts at 0 and is shared by all rows, so an accepted tap on one row blocks taps on every
     * other row of this adapter for the interval.
     */
    private long lastClickTime;
    /**
     * Window in milliseconds, compared against differences of SystemClock.elapsedRealtime.
     */
    private final int clickInterval;

    public BackAppsAdapter(Context mContext,  List<Data> mApps) {
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(mApps, "mApps");
        this.context = mContext;
        this.apps = mApps;
        clickInterval = 1500;
    }


    public static final class BackAppViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbView;
        private ImageView adView;
        private TextView nameView;

        /**
         * Looks up the row's views once per inflated layout. A missing id makes findViewById
         * return null, and the following check then throws instead of failing later during
         * binding.
         */
        public BackAppViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");

            View thumb = itemView.findViewById(R.id.list_apps_iv_thumb);
            Intrinsics.checkNotNullExpressionValue(thumb, "itemView.findViewById(R.id.list_apps_iv_thumb)");
            thumbView = (ImageView) thumb;

            View ad = itemView.findViewById(R.id.list_apps_iv_ad);
            Intrinsics.checkNotNullExpressionValue(ad, "itemView.findViewById(R.id.list_apps_iv_ad)");
            adView = (ImageView) ad;

            View name = itemView.findViewById(R.id.list_apps_tv_app_name);
            Intrinsics.checkNotNullExpressionValue(name, "itemView.findViewById(R.id.list_apps_tv_app_name)");
            nameView = (TextView) name;


        }

        public final ImageView getThumbView() {
            return thumbView;
        }

        public final ImageView getAdView() {
            return adView;
        }
    }

    @Override
    public BackAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed only so
        // the row's layout params are resolved against it.
        View inflate = LayoutInflater.from(context).inflate(R.layout.list_item_back_apps, parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "LayoutInflater.from(mCon…back_apps, parent, false)");
        return new BackAppViewHolder(inflate);

    }


    @Override
    public int getItemCount() {
        return apps.size();
    }

    public final long getLastClickTime() {
        return lastClickTime;
    }

    @Override
    public void onBindViewHolder(BackAppViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");

        // Offline rows load nothing; a recycled holder is cleared, so a tap opens no earlier app.
        if (AppLinks.isOnline(context)) {

            Data app = apps.get(position);

            // The placeholder shows while the image loads, and again when the thumb URL fails or
            // is null.
            RequestBuilder<Drawable> requestBuilder = Glide.with(holder.itemView).load(app.getThumb_image()).placeholder(R.drawable.img_thumb);
            // Requests a copy of the same image at 15% of its size to show first, then replaces it
            // with the full image in the thumb view.
            requestBuilder.thumbnail(0.15F);
            requestBuilder.into(holder.getThumbView());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    // ignore repeated clicks within the interval
                    if (SystemClock.elapsedRealtime() - getLastClickTime() < clickInterval) {
                        return;
                    }
                    // The time is stored only for accepted taps. For example, if a tap is accepted
                    // at 10,000 ms, a tap at 11,200 gives 1,200 < 1,500 and is ignored without
                    // moving the window. A tap at 11,600 gives 1,600 and opens the app.
                    setLastClickTime(SystemClock.elapsedRealtime());
                    AppLinks.openApp(context, app.getPackage_name());
                }

            });

            // With no tint set the badge is left as is, keeping any filter the recycled holder
            // already carries.
            Integer tint = MoreAppsInfo.getTint();
            if (tint != null) {
                holder.getAdView().setColorFilter(tint.intValue(), PorterDuff.Mode.SRC_IN);
            }
        } else {
            Glide.with(holder.itemView).clear(holder.getThumbView());
            holder.itemView.setOnClickListener(null);
        }
    }

    public final void setLastClickTime(long lastClickTime) {
        this.lastClickTime = lastClickTime;
    }

}
