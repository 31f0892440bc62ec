/*
 * Shows saved images in a RecyclerView, one row for each path in items, loaded with Glide, beside
 * the date string at the same index in dates. A row tap reports the position bound to that row
 * through clickListener, with a 300 ms gap enforced across all rows.
 */
package com.dalradex.creative.graffiti.maker.plate.logo.design.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dalradex.creative.graffiti.maker.plate.logo.design.R
import app.ads.callback.ResultListener
import com.dalradex.creative.graffiti.maker.plate.logo.design.utilities.setOnSingleClickListener

class SavedItemAdapter(
    var context: Context,
    private val items: ArrayList<String>,
    var dates: ArrayList<String>,
    var clickListener: ResultListener
) : RecyclerView.Adapter<SavedItemAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageView: ImageView =
            itemView.findViewById(R.id.saved_item_adapter_img_save_bitmap)

        var dateText: TextView =
            itemView.findViewById(R.id.saved_item_adapter_tv_save_bitmap_date)
    }

    /**
     * Every row shares this value, so a tap within clickIntervalMs of the last accepted tap on any
     * row is ignored. Because it starts at construction time, taps in the first 300 ms are ignored
     * too.
     */
    private var lastClickTime = System.currentTimeMillis()
    private val clickIntervalMs = 300

    /**
     * dates is read at the same position as items, so it must hold at least as many entries,
     * because getItemCount counts items only.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Glide.with(context)
            .load(items[position])
            .into(holder.imageView)

        // Set date text
        holder.dateText.text = dates[position]
        holder.imageView.scaleType = ImageView.ScaleType.CENTER_CROP

        holder.itemView.setOnSingleClickListener {
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastClickTime < clickIntervalMs) {
                return@setOnSingleClickListener
            }
            lastClickTime = currentTime
            // The position reported is the one captured when this row was bound.
            clickListener.onResult(position)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.raw_saved_item_adapter, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = items.size
}
