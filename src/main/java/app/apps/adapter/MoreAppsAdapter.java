/*
 * Shows Data entries as rows with a Glide-loaded thumbnail and the entry's name, and opens the
 * entry's package through AppLinks on tap. Connectivity is checked on every bind. Online rows are
 * filled and given a click handler, while offline rows have their image, text and handler cleared.
 * A single lastClickTime per adapter, used through its getter and setter, debounces taps across
 * all rows.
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

import androidx.recyclerview.widget.RecyclerView;

import com.example.appcenter.retrofit.model.Data;

import java.util.List;

import app.apps.R;
import app.apps.util.AppLinks;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import kotlin.jvm.internal.Intrinsics;

public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.MoreAppViewHolder> {
    private final Context context;
    private final List<Data> apps;

    /**
     * One value for the whole adapter, starting at 0, so a tap on any row suppresses taps on all
     * rows until the interval has passed.
     */
    private long lastClickTime;
    /**
     * Milliseconds, measured against SystemClock.elapsedRealtime, which keeps counting during deep
     * sleep and is unaffected by wall-clock changes.
     */
    private final int clickInterval;

    public MoreAppsAdapter(Context mContext,  List<Data> mApps) {
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(mApps, "mApps");
        this.context = mContext;
        this.apps = mApps;
        clickInterval = 1500;
    }


    public static final class MoreAppViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbView;
        private TextView nameView;

        /**
         * Each id lookup is checked, so a layout without the expected view fails while the holder
         * is created.
         */
        public MoreAppViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");

            View thumb = itemView.findViewById(R.id.list_apps_iv_thumb);
            Intrinsics.checkNotNullExpressionValue(thumb, "itemView.findViewById(R.id.list_apps_iv_thumb)");
            thumbView = (ImageView) thumb;

            View name = itemView.findViewById(R.id.list_apps_tv_app_name);
            Intrinsics.checkNotNullExpressionValue(name, "itemView.findViewById(R.id.list_apps_tv_app_name)");
            nameView = (TextView) name;


        }

        public final ImageView getThumbView() {
            return thumbView;
        }

        public final TextView getNameView() {
            return nameView;
        }

    }

    @Override
    public MoreAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Inflated without attaching; RecyclerView attaches the row and uses parent only for
        // layout params.
        View inflate = LayoutInflater.from(context).inflate(R.layout.list_item_more_apps, parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "LayoutInflater.from(mCon…more_apps, parent, false)");
        return new MoreAppViewHolder(inflate);

    }


    @Override
    public int getItemCount() {
        return apps.size();
    }

    public final long getLastClickTime() {
        return lastClickTime;
    }

    @Override
    public void onBindViewHolder(MoreAppViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");

        // Offline rows load nothing; a recycled view is cleared, so it shows and opens no earlier
        // app.
        if (AppLinks.isOnline(context)) {
            Data app = apps.get(position);

            RequestBuilder<Drawable> requestBuilder = Glide.with(holder.itemView).load(app.getThumb_image()).placeholder(R.drawable.img_thumb);
            // Glide first decodes the image at 0.15 of its size as a quick preview, then shows the
            // full image.
            requestBuilder.thumbnail(0.15F);
            requestBuilder.into(holder.getThumbView());

            // Set on every online bind, because a recycled holder would otherwise show the
            // previous row's name.
            holder.getNameView().setText(app.getName());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    // ignore repeated clicks within the interval
                    if (SystemClock.elapsedRealtime() - getLastClickTime() < clickInterval) {
                        return;
                    }
                    // Only accepted taps restart the window. For example, with an accepted tap at
                    // 5,000 ms, a tap at 6,000 is ignored (1,000 < 1,500) and a tap at 6,500 goes
                    // through.
                    setLastClickTime(SystemClock.elapsedRealtime());
                    AppLinks.openApp(context, app.getPackage_name());
                }

            });
        } else {
            Glide.with(holder.itemView).clear(holder.getThumbView());
            holder.getNameView().setText(null);
            holder.itemView.setOnClickListener(null);
        }
    }


    public final void setLastClickTime(long lastClickTime) {
        this.lastClickTime = lastClickTime;
    }

}
