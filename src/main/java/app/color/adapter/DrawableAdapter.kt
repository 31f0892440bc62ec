/*
 * Shows drawable resources, looked up by name, as thumbnails in one grid that serves both
 * backgrounds and stickers. A tap loads the full drawable with Glide, stretches it to
 * GraffitiActivity.displayWidth x displayHeight and writes it into MyCustomView.bitmaps at
 * GraffitiActivity.selectedCategory before redrawing mMyCustomView. Which thumbnail is marked
 * comes from selectedBgdIndex or selectedStickerIndex on GraffitiActivity, both reset to -1 when
 * an adapter is built. Choosing a background also clears ColorAdapter's selection. Choosing a
 * sticker sets hasSelectedSticker and shows mDelete.
 */
package app.color.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.dalradex.creative.graffiti.maker.plate.logo.design.R
import com.dalradex.creative.graffiti.maker.plate.logo.design.activity.GraffitiActivity
import com.dalradex.creative.graffiti.maker.plate.logo.design.utilities.MyCustomView
import com.makeramen.roundedimageview.RoundedImageView

/**
 * One grid for both backgrounds and stickers; GraffitiActivity.selectedType decides which selection
 * index is shown and updated. names must not be null or construction throws NullPointerException.
 */
class DrawableAdapter(mContext: Context, names: ArrayList<String>?) : RecyclerView.Adapter<DrawableAdapter.DrawableViewHolder>() {
    var context: Context
    var drawableNames: ArrayList<String>

    init {
        this.context = mContext
        this.drawableNames = names!!
        // With both indexes at -1 no thumbnail is marked until the first completed tap.
        GraffitiActivity.selectedBgdIndex=-1
        GraffitiActivity.selectedStickerIndex=-1
    }

    inner class DrawableViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val roundedImage : RoundedImageView = itemView.findViewById(R.id.raw_graffiti_item_adapter_constrain_rounded_image)
        private val container : ConstraintLayout = itemView.findViewById(R.id.raw_graffiti_item_adapter_constrain)
        private val selectedMark : ImageView= itemView.findViewById(R.id.raw_graffiti_item_adapter_constrain_last_clicked)

        fun getRoundedImage() = roundedImage
        fun getContainer() = container
        fun getSelectedMark() = selectedMark


    }

    override fun getItemCount(): Int {
        return drawableNames.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DrawableViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.raw_graffiti_item_adapter, parent, false)
        return DrawableViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: DrawableViewHolder, position: Int) {
        // getIdentifier returns 0 when no drawable has that name.
        val resourceId = context.resources.getIdentifier(
            drawableNames[position],
            "drawable",
            context.packageName
        )

        Glide.with(context).load(resourceId).into(viewHolder.getRoundedImage())
        // FIT_XY stretches the thumbnail to fill the rounded view, ignoring its aspect ratio.
        viewHolder.getRoundedImage().scaleType = ImageView.ScaleType.FIT_XY

        // For any other selectedType the mark keeps whatever visibility the recycled view last had.
        if( GraffitiActivity.selectedType == "img_bgd") {
            if (position == GraffitiActivity.selectedBgdIndex)
                viewHolder.getSelectedMark().visibility = View.VISIBLE
            else
                viewHolder.getSelectedMark().visibility = View.GONE
        }
        else if(GraffitiActivity.selectedType == "img_sticker"){
            if (position == GraffitiActivity.selectedStickerIndex)
                viewHolder.getSelectedMark().visibility=View.VISIBLE
            else
                viewHolder.getSelectedMark().visibility=View.GONE
        }

        // Only the first row bound after the flag is set has its mark hidden, because the flag is
        // cleared here. Rows bound later follow the index checks above.
        if(GraffitiActivity.isModified){
            viewHolder.getSelectedMark().visibility=View.GONE
            GraffitiActivity.isModified=false
        }



        // A new listener is made on each bind and keeps the position from that bind.
        viewHolder.getContainer().setOnClickListener(DrawableItemClickListener(position))
    }


    private inner class DrawableItemClickListener(private val position: Int) : View.OnClickListener {

        override fun onClick(v: View) {
            // The id is looked up again at tap time, from the same name the thumbnail used.
            val resourceId = context.resources.getIdentifier(
                drawableNames[position],
                "drawable",
                context.packageName
            )
            // A CustomTarget built with no size asks Glide for the drawable at its original size,
            // so the scaling below works from full resolution.
            Glide.with(context)
                .load(resourceId)
                .into(DrawableTarget())
        }





        private inner class DrawableTarget :
            CustomTarget<Drawable?>() {

            override fun onResourceReady(
                drawable: Drawable, transition: Transition<in Drawable?>?
            ) {
                // A drawable that is not a BitmapDrawable, such as a vector, makes this cast throw
                // ClassCastException.
                val bitmap: Bitmap = (drawable as BitmapDrawable).bitmap
                // Stretched to exactly displayWidth x displayHeight, ignoring aspect ratio; true
                // turns on filtering.
                val scaledBitmap: Bitmap = Bitmap.createScaledBitmap(
                    bitmap,
                    GraffitiActivity.displayWidth,
                    GraffitiActivity.displayHeight, true
                )
                // The slot is chosen by selectedCategory, not by selectedType. The list must
                // already have that index or set throws IndexOutOfBoundsException.
                MyCustomView.bitmaps.set(GraffitiActivity.selectedCategory, scaledBitmap)
                GraffitiActivity.mMyCustomView.invalidate()


                // selectedType is read when the load finishes, not when the tap happened, so a
                // type change in between decides which index gets updated.
                if( GraffitiActivity.selectedType == "img_bgd") {
                    GraffitiActivity.selectedBgdIndex = position
                    // Once ColorAdapter rebinds, no color swatch stays marked beside the chosen
                    // background.
                    ColorAdapter.selectPosition(-1)

                }
                else if(GraffitiActivity.selectedType == "img_sticker"){
                    GraffitiActivity.selectedStickerIndex=position
                    GraffitiActivity.hasSelectedSticker=true
                    GraffitiActivity.mDelete.visibility=View.VISIBLE
                }


                // Rebinds all rows so the mark moves to the newly stored index.
                notifyDataSetChanged()
            }
            /**
             * Nothing to release: the target keeps no reference to the drawable it was given.
             */
            override fun onLoadCleared(placeholder: Drawable?) {

            }
        }
    }



}
