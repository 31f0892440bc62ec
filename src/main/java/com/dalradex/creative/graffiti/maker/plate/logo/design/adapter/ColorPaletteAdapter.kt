/*
 * Binds one rounded swatch per colour int and tints it with a colour filter. A tap writes that
 * colour into the static GraffitiActivity.textColor and applies it to the static
 * GraffitiActivity.mTextInput, so the choice goes through the activity's static state; the held
 * activity instance is only used for inflating.
 */
package com.dalradex.creative.graffiti.maker.plate.logo.design.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalradex.creative.graffiti.maker.plate.logo.design.R
import com.dalradex.creative.graffiti.maker.plate.logo.design.activity.GraffitiActivity
import com.makeramen.roundedimageview.RoundedImageView

/**
 * Text colour strip of the text dialog: tapping a swatch sets GraffitiActivity.textColor and
 * recolours the text input.
 */
class ColorPaletteAdapter(colors: ArrayList<Int>?, var activity: GraffitiActivity) :
    RecyclerView.Adapter<ColorPaletteAdapter.ViewHolder>() {
    /**
     * The constructor accepts a nullable list, but the !! makes a null list throw at construction.
     */
    private val colors: ArrayList<Int> = colors!!

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val roundedImage: RoundedImageView =
            itemView.findViewById(R.id.raw_graffiti_item_adapter_constrain_rounded_image)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(activity).inflate(R.layout.raw_graffiti_item_adapter, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return colors.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.roundedImage.setColorFilter(colors[position])
        holder.itemView.setOnClickListener {
            // Both static members are written in the click, so mTextInput must already be
            // initialised when a swatch is tapped.
            GraffitiActivity.textColor = colors[position]
            GraffitiActivity.mTextInput.setTextColor(colors[position])
        }
    }
}
