/*
 * Binds a list of Home sections to RecyclerView rows, each showing an optional title and up to
 * three app cards taken from the section's sub_category list. onCreateViewHolder inflates the row
 * and AppViewHolder looks up its views once. onBindViewHolder then fills the title, loads each
 * icon with Glide and wires each card to AppLinks.openLink. Every card in every row shares one
 * lastClickTime, so a tap within 1500 ms of the last accepted tap is ignored. When
 * MoreAppsInfo.getTint() returns a color, it is applied to the title background and to each card's
 * ad and background images.
 */
package app.apps.adapter

import android.content.Context
import android.graphics.PorterDuff
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.moreapps.R
import app.moreapps.MoreAppsInfo
import app.apps.util.AppLinks

import com.example.appcenter.retrofit.model.Home
import com.example.appcenter.retrofit.model.SubCategory

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import java.util.ArrayList

/**
 * mContext is used for inflating rows, for Glide requests and for opening links. homeApps is kept
 * by reference, so changes to that list show up only after the matching notify call.
 */
class HomeAppsAdapter(
    private val mContext: Context,
    private val homeApps: ArrayList<Home>
) :
    RecyclerView.Adapter<HomeAppsAdapter.AppViewHolder>() {

    /**
     * Minimum gap in milliseconds between two accepted taps, compared against differences of
     * SystemClock.elapsedRealtime.
     */
    private val clickIntervalMs = 1500
    /**
     * Updated only when a tap is accepted. Starting at 0, the first tap passes once the device has
     * been up longer than the interval.
     */
    var lastClickTime: Long = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.list_itme_top_three_apps, parent, false)
        return AppViewHolder(view)
    }

    override fun getItemCount(): Int {
        return homeApps.size
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {

        val homeApp = homeApps[position]

        val title = homeApp.name

        // A blank or whitespace-only name hides the title and its background, and the first card
        // is pulled up with a fixed top margin of 17 px; a name shows them again with the layout's
        // 4dp margin, since holders are recycled.
        if (title.trim().isNotEmpty()) {
            holder.titleView.text = title
            holder.titleView.visibility = View.VISIBLE
            holder.titleBgView.visibility = View.VISIBLE
            // Converts 4dp to pixels, rounding to the nearest whole pixel by adding 0.5 before
            // truncating. For example, density 3 gives 12.5, which becomes 12.
            val margin = (4 * mContext.resources.displayMetrics.density + 0.5f).toInt()
            // The cast requires the card's parent to supply margin layout params. Assigning the
            // params back requests a new layout.
            val params =
                holder.app1Card.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(margin, margin, margin, margin)
            holder.app1Card.layoutParams = params
        } else {
            holder.titleView.visibility = View.GONE
            holder.titleBgView.visibility = View.GONE

            val params =
                holder.app1Card.layoutParams as ViewGroup.MarginLayoutParams
            // These margins are raw pixels, so unlike the 4dp branch they are not scaled by
            // density.
            params.setMargins(0, 17, 0, 0)
            holder.app1Card.layoutParams = params
        }

        val subCategories: List<SubCategory> = homeApp.sub_category

        // Each card is filled only when its index exists; with fewer than three sub-categories the
        // remaining cards are cleared, so a recycled holder shows and opens no earlier app.
        if (subCategories.isNotEmpty()) {
            val app1 = subCategories[0]
            // Only the first card's request is bound to the row view's lifecycle; the other two
            // are bound to mContext.
            val app1Request = Glide.with(holder.itemView)
                .load(app1.icon)
                .placeholder(R.drawable.img_thumb)
            app1Request.thumbnail(0.15f)
            app1Request
                .transform(CenterCrop(), RoundedCorners(10))
                .into(holder.app1Thumb)
            holder.app1Name.text = app1.name
            holder.app1Card.setOnClickListener {
                // Example: if the last accepted tap was at 10,000 ms, a tap at 11,200 ms gives
                // 1,200 and is dropped, while a tap at 11,600 ms opens the link.
                if ((SystemClock.elapsedRealtime() - lastClickTime) < clickIntervalMs) {
                    return@setOnClickListener
                }
                lastClickTime = SystemClock.elapsedRealtime()
                AppLinks.openLink(mContext, app1.app_link)
            }
        } else {
            // Cancels any load left on the recycled view and removes the old click target, so an
            // empty slot cannot open a previous app.
            Glide.with(mContext).clear(holder.app1Thumb)
            holder.app1Name.text = null
            holder.app1Card.setOnClickListener(null)
        }

        // size >= 2 already implies the list is not empty, so this branch runs only when a second
        // sub-category exists.
        if (subCategories.isNotEmpty() && (subCategories.size >= 2)) {
            val app2 = subCategories[1]
            val app2Request = Glide.with(mContext)
                .load(app2.icon)
                .placeholder(R.drawable.img_thumb)
            app2Request.thumbnail(0.15f)
            app2Request
                .transform(CenterCrop(), RoundedCorners(10))
                .into(holder.app2Thumb)
            holder.app2Name.text = app2.name
            holder.app2Card.setOnClickListener {
                if ((SystemClock.elapsedRealtime() - lastClickTime) < clickIntervalMs) {
                    return@setOnClickListener
                }
                lastClickTime = SystemClock.elapsedRealtime()
                AppLinks.openLink(mContext, app2.app_link)
            }
        } else {
            Glide.with(mContext).clear(holder.app2Thumb)
            holder.app2Name.text = null
            holder.app2Card.setOnClickListener(null)
        }

        if (subCategories.isNotEmpty() && (subCategories.size >= 3)) {
            val app3 = subCategories[2]
            // Unlike the first two cards, this request sets no placeholder. Its empty branch sets
            // img_thumb on the view directly instead.
            val app3Request = Glide.with(mContext)
                .load(app3.icon)
            app3Request.thumbnail(0.15f)
            app3Request
                .transform(CenterCrop(), RoundedCorners(10))
                .into(holder.app3Thumb)
            holder.app3Name.text = app3.name
            holder.app3Card.setOnClickListener {
                if ((SystemClock.elapsedRealtime() - lastClickTime) < clickIntervalMs) {
                    return@setOnClickListener
                }
                lastClickTime = SystemClock.elapsedRealtime()
                AppLinks.openLink(mContext, app3.app_link)
            }
        } else {
            Glide.with(mContext).clear(holder.app3Thumb)
            holder.app3Thumb.setImageResource(R.drawable.img_thumb)
            holder.app3Name.text = null
            holder.app3Card.setOnClickListener(null)
        }


        // Filters are set only when a tint exists. With null, a recycled holder keeps whatever
        // filters an earlier bind applied.
        MoreAppsInfo.getTint()?.let {
            holder.titleBgView.setColorFilter(it, PorterDuff.Mode.SRC_IN)
            holder.app1Ad.setColorFilter(it, PorterDuff.Mode.SRC_IN)
            holder.app2Ad.setColorFilter(it, PorterDuff.Mode.SRC_IN)
            holder.app3Ad.setColorFilter(it, PorterDuff.Mode.SRC_IN)
            holder.app1Bg.setColorFilter(it, PorterDuff.Mode.SRC_IN)
            holder.app2Bg.setColorFilter(it, PorterDuff.Mode.SRC_IN)
            holder.app3Bg.setColorFilter(it, PorterDuff.Mode.SRC_IN)
        }

    }


    /**
     * Looks up every view once when the row is inflated, so each bind only reads fields. The
     * download views are held privately and are not used by the adapter.
     */
    class AppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        val titleBgView: ImageView = itemView.findViewById(R.id.iv_title_bg)

        val app1Card: FrameLayout = itemView.findViewById(R.id.card_app1)
        val app1Thumb: ImageView = itemView.findViewById(R.id.iv_app_thumb1)
        val app1Bg: ImageView = itemView.findViewById(R.id.iv_app_bg_1)
        val app1Ad: ImageView = itemView.findViewById(R.id.iv_ad_1)
        val app1Name: TextView = itemView.findViewById(R.id.tv_app_name1)
        private val app1Download: TextView = itemView.findViewById(R.id.tv_app_download1)

        val app2Card: FrameLayout = itemView.findViewById(R.id.card_app2)
        val app2Thumb: ImageView = itemView.findViewById(R.id.iv_app_thumb2)
        val app2Ad: ImageView = itemView.findViewById(R.id.iv_ad_2)
        val app2Bg: ImageView = itemView.findViewById(R.id.iv_app_bg_2)
        val app2Name: TextView = itemView.findViewById(R.id.tv_app_name2)
        private val app2Download: TextView = itemView.findViewById(R.id.tv_app_download2)

        val app3Card: FrameLayout = itemView.findViewById(R.id.card_app3)
        val app3Thumb: ImageView = itemView.findViewById(R.id.iv_app_thumb3)
        val app3Ad: ImageView = itemView.findViewById(R.id.iv_ad_3)
        val app3Bg: ImageView = itemView.findViewById(R.id.iv_app_bg_3)
        val app3Name: TextView = itemView.findViewById(R.id.tv_app_name3)
        private val app3Download: TextView = itemView.findViewById(R.id.tv_app_download3)

    }

}
