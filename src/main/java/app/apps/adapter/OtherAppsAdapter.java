/*
 * Shows SubCategory entries as rows with a Glide-loaded icon, name, install range and star rating,
 * and opens the entry's app link through AppLinks on tap. When MoreAppsInfo supplies a tint, it
 * colours both the row background image and the ad badge. Binding does not check connectivity, so
 * every bind loads the icon and sets the click handler. A single lastClickTime per adapter, used
 * through its getter and setter, debounces taps across every row.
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

import com.chaek.android.RatingBar;
import com.example.appcenter.retrofit.model.SubCategory;

import java.util.ArrayList;

import app.moreapps.MoreAppsInfo;
import app.apps.R;
import app.apps.util.AppLinks;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import kotlin.jvm.internal.Intrinsics;

public class OtherAppsAdapter extends RecyclerView.Adapter<OtherAppsAdapter.OtherAppViewHolder> {
    private final Context context;
    /**
     * Indexed directly by adapter position, so its size must match what getItemCount reported when
     * RecyclerView binds.
     */
    private final ArrayList<SubCategory> apps;

    /**
     * Shared by all rows and starting at 0; an accepted tap anywhere blocks taps on every row of
     * this adapter for the interval.
     */
    private long lastClickTime;
    /**
     * Milliseconds, compared against differences of SystemClock.elapsedRealtime.
     */
    private final int clickInterval;

    public OtherAppsAdapter(Context mContext,  ArrayList<SubCategory> mApps) {
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(mApps, "mApps");
        this.context = mContext;
        this.apps = mApps;
        clickInterval = 1500;
    }


    public static final class OtherAppViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbView;
        private ImageView appBgView;
        private ImageView adView;
        private TextView nameView;
        private RatingBar ratingBar;
        private TextView installsView;
        private TextView downloadView;

        /**
         * Finds all seven views once per inflated row. A missing id fails the following null check
         * and throws while the holder is being created.
         */
        public OtherAppViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");

            View thumb = itemView.findViewById(R.id.list_apps_iv_thumb);
            Intrinsics.checkNotNullExpressionValue(thumb, "itemView.findViewById(R.id.list_apps_iv_thumb)");
            thumbView = (ImageView) thumb;

            View appBg = itemView.findViewById(R.id.list_apps_iv_app_bg);
            Intrinsics.checkNotNullExpressionValue(appBg, "itemView.findViewById(R.id.list_apps_iv_app_bg)");
            appBgView = (ImageView) appBg;


            View ad = itemView.findViewById(R.id.list_apps_iv_ad);
            Intrinsics.checkNotNullExpressionValue(ad, "itemView.findViewById(R.id.list_apps_iv_ad)");
            adView = (ImageView) ad;

            View name = itemView.findViewById(R.id.list_apps_tv_app_name);
            Intrinsics.checkNotNullExpressionValue(name, "itemView.findViewById(R.id.list_apps_tv_app_name)");
            nameView = (TextView) name;

            View ratings = itemView.findViewById(R.id.list_apps_mr_app_ratings);
            Intrinsics.checkNotNullExpressionValue(ratings, "itemView.findViewById(R.…list_apps_mr_app_ratings)");
            ratingBar = (RatingBar) ratings;

            View installs = itemView.findViewById(R.id.list_apps_tv_app_installs);
            Intrinsics.checkNotNullExpressionValue(installs, "itemView.findViewById(R.…ist_apps_tv_app_installs)");
            installsView = (TextView) installs;

            View download = itemView.findViewById(R.id.list_apps_tv_app_download);
            Intrinsics.checkNotNullExpressionValue(download, "itemView.findViewById(R.…ist_apps_tv_app_download)");
            downloadView = (TextView) download;


        }

        public final ImageView getThumbView() {
            return thumbView;
        }

        public final ImageView getAdView() {
            return adView;
        }

        public final ImageView getAppBgView() {
            return appBgView;
        }
        public final RatingBar getRatingBar() {
            return ratingBar;
        }

        public final TextView getNameView() {
            return nameView;
        }

        public final TextView getInstallsView() {
            return installsView;
        }
    }

    @Override
    public OtherAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // The row is not attached here; RecyclerView attaches it, and parent only supplies layout
        // params.
        View inflate = LayoutInflater.from(context).inflate(R.layout.list_item_other_apps, parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "LayoutInflater.from(mCon…ther_apps, parent, false)");
        return new OtherAppViewHolder(inflate);
    }

    public final void setLastClickTime(long lastClickTime) {
        this.lastClickTime = lastClickTime;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public final long getLastClickTime() {
        return lastClickTime;
    }

    @Override
    public void onBindViewHolder(OtherAppViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");

            // Fails if the list holds null at this position.
            SubCategory subCategory = this.apps.get(position);
            Intrinsics.checkNotNullExpressionValue(subCategory, "mApps[position]");


            // The icon is loaded with a placeholder, and a 15% scale copy of the same image is
            // shown before the full one arrives.
            RequestBuilder<Drawable> requestBuilder = Glide.with(holder.itemView).load(subCategory.getIcon()).placeholder(R.drawable.img_thumb);
            requestBuilder.thumbnail(0.15F);
            requestBuilder.into(holder.getThumbView());

            holder.getNameView().setText(subCategory.getName());
            holder.getInstallsView().setText(subCategory.getInstalled_range());
            // A missing star value throws NullPointerException, so the whole bind fails rather
            // than showing an empty rating.
            String star = subCategory.getStar();
            if (star == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            // The star text must parse as a float. For example, "4.5" gives a score of 4.5, while
            // text such as "4,5" or "" throws NumberFormatException during binding.
            holder.getRatingBar().setScore(Float.parseFloat(star));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    // ignore repeated clicks within the interval
                    if (SystemClock.elapsedRealtime() - getLastClickTime() < clickInterval) {
                        return;
                    }
                    // The window restarts only on accepted taps. For example, after a tap accepted
                    // at 20,000 ms, a tap at 21,000 is ignored and one at 21,500 opens the link.
                    setLastClickTime(SystemClock.elapsedRealtime());
                    AppLinks.openApp(context, subCategory.getApp_link());
                }

            });

            // With a null tint, both images keep any filter already on a recycled holder.
            Integer tint = MoreAppsInfo.getTint();
            if (tint != null) {
                holder.getAppBgView().setColorFilter(tint.intValue(), PorterDuff.Mode.SRC_IN);
                holder.getAdView().setColorFilter(tint.intValue(), PorterDuff.Mode.SRC_IN);
            }
    }

}
