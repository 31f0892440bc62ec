package app.apps.adapter;

import android.content.Context;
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
import d.c.a.b_2;
import h.p.c.f_2;

/**
 * Binds each Data entry to a thumbnail row whose tap opens that app's package. Rows bind nothing
 * while offline.
 */
public class BackAppsAdapter extends RecyclerView.Adapter<BackAppsAdapter.BackAppViewHolder> {

    private final Context context;
    /**
     * Kept by reference, not copied, so later changes to the caller's list show up only after a
     * notify call.
     */
    private final List<Data> apps;

    /**
     * Shared by all rows, so a tap on any row blocks taps on every other row for the interval.
     */
    private long lastClickTime;
    private final int clickInterval;

    public BackAppsAdapter(Context mContext,  List<Data> mApps) {
        f_2.c(mContext, "mContext");
        f_2.c(mApps, "mApps");
        this.context = mContext;
        this.apps = mApps;
        // Milliseconds, compared against SystemClock.elapsedRealtime() deltas.
        clickInterval = 1500;
    }


    public static final class BackAppViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbView;
        private ImageView adView;
        private TextView nameView;

        public BackAppViewHolder(View itemView) {
            super(itemView);
            f_2.c(itemView, "itemView");

            View findViewById = itemView.findViewById(R.id.list_apps_iv_thumb);
            f_2.b(findViewById, "itemView.findViewById(R.id.list_apps_iv_thumb)");
            thumbView = (ImageView) findViewById;

            View findViewById2 = itemView.findViewById(R.id.list_apps_iv_ad);
            f_2.b(findViewById2, "itemView.findViewById(R.id.list_apps_iv_ad)");
            adView = (ImageView) findViewById2;

            View findViewById3 = itemView.findViewById(R.id.list_apps_tv_app_name);
            f_2.b(findViewById3, "itemView.findViewById(R.id.list_apps_tv_app_name)");
            nameView = (TextView) findViewById3;


        }

        public final ImageView getThumbView() {
            return thumbView;
        }

        public final ImageView getAdView() {
            return adView;
        }
    }

    @Override
    public BackAppViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        f_2.c(parent, "parent");
        View inflate = LayoutInflater.from(context).inflate(R.layout.list_item_back_apps, parent, false);
        f_2.b(inflate, "LayoutInflater.from(mCon…back_apps, parent, false)");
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
    public void onBindViewHolder(BackAppViewHolder holder, int i) {
        f_2.c(holder, "holder");

        // When offline the recycled holder keeps whatever image and listener it last had, so a tap
        // can open a previously shown app.
        if (AppLinks.isOnline(context)) {

            Data app = apps.get(i);

            // Loads the thumbnail, with img_thumb as the placeholder while loading.
            d.c.a.f_2 requestBuilder = (d.c.a.f_2) b_2.v(holder.itemView).q(app.getThumb_image()).U(R.drawable.img_thumb);
            // Shows a thumbnail at 0.15 of full size first.
            requestBuilder.I0(0.15F);
            requestBuilder.B0(holder.getThumbView());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    // ignore repeated clicks within the interval
                    if (SystemClock.elapsedRealtime() - getLastClickTime() < clickInterval) {
                        return;
                    }
                    // Recorded before openApp runs, so a slow or failing launch still starts the
                    // interval.
                    setLastClickTime(SystemClock.elapsedRealtime());
                    AppLinks.openApp(context, app.getPackage_name());
                }

            });

            // Tints the ad badge only if a colour has been cached; otherwise the layout's own
            // colour stays.
            Integer cachedValue = MoreAppsInfo.getCachedValue();
            if (cachedValue != null) {
                holder.getAdView().setColorFilter(new Integer(cachedValue).intValue(), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    public final void setLastClickTime(long j) {
        this.lastClickTime = j;
    }

}
