/*
 * Shows drawables named in resourceNames as thumbnails with no selection mark, and turns each tap
 * into a new sticker. A tap loads the full drawable with Glide, scales a bitmap copy to
 * GraffitiActivity.displayWidth x displayHeight, then adds a DrawableSticker built from the loaded
 * drawable to GraffitiActivity.mStickerView and unlocks that view. Every tap adds another sticker,
 * so tapping the same thumbnail twice gives two stickers. The name list may be null when passed
 * in, but every use unwraps it with !!.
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
import com.makeramen.roundedimageview.RoundedImageView
import com.xiaopo.flying.sticker.DrawableSticker

class ResourceAdapter(mContext: Context, names: ArrayList<String>?) :
    RecyclerView.Adapter<ResourceAdapter.ResourceViewHolder>() {
    var context: Context
    /**
     * Nullable, unlike the other adapters' lists. The null case only fails when the list is read.
     */
    var resourceNames: ArrayList<String>?

    init {
        context = mContext
        resourceNames = names
    }

    inner class ResourceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val roundedImage =
            itemView.findViewById<RoundedImageView>(R.id.raw_graffiti_item_adapter_constrain_rounded_image)
        private val container =
            itemView.findViewById<ConstraintLayout>(R.id.raw_graffiti_item_adapter_constrain)
        private val selectedMark =
            itemView.findViewById<ImageView>(R.id.raw_graffiti_item_adapter_constrain_last_clicked)

        fun getRoundedImage(): RoundedImageView = roundedImage
        fun getContainer(): ConstraintLayout = container
        fun getSelectedMark(): ImageView = selectedMark
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResourceViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        val view: View =
            inflater.inflate(R.layout.raw_graffiti_item_adapter, parent, false)
        return ResourceViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list throws NullPointerException as soon as RecyclerView asks for the count.
        return resourceNames!!.size
    }

    companion object {
        fun selectItem(position: Int) {
            onItemSelected(position)
        }

        private fun onItemSelected(position: Int) {
        }
    }

    override fun onBindViewHolder(viewHolder: ResourceViewHolder, position: Int) {
        // getIdentifier gives 0 for a name with no drawable of that name.
        Glide.with(context).load(
            context.resources.getIdentifier(
                resourceNames!![position],
                "drawable",
                context.packageName
            )
        ).into(viewHolder.getRoundedImage())

        // Always hidden here, because recycled views may come from a layout whose mark was left
        // visible.
        viewHolder.getSelectedMark().visibility = View.GONE

        // Each bind attaches a new listener that keeps the position from that bind.
        viewHolder.getContainer().setOnClickListener(ResourceClickListener(position))
    }

    private inner class ResourceClickListener(private val position: Int) : View.OnClickListener {

        override fun onClick(v: View) {
            val imageView = ImageView(context)
            // MATRIX scaling draws the image by the view's image matrix, with no fitting to
            // bounds.
            imageView.scaleType = ImageView.ScaleType.MATRIX

            // The tap loads by name again, with no size set on the target, so Glide delivers the
            // drawable at its original size.
            Glide.with(context).load(
                context.resources.getIdentifier(
                    resourceNames!![position],
                    "drawable",
                    context.packageName
                )
            ).into(ResourceTarget(imageView))
        }

        private inner class ResourceTarget(private val imageView: ImageView) : CustomTarget<Drawable?>() {
            override fun onResourceReady(drawable: Drawable, transition: Transition<in Drawable?>?) {
                // The drawable must be a BitmapDrawable or the cast throws ClassCastException. The
                // copy is stretched to displayWidth x displayHeight.
                val resizedBitmap = Bitmap.createScaledBitmap(
                    (drawable as BitmapDrawable).bitmap,
                    GraffitiActivity.displayWidth,
                    GraffitiActivity.displayHeight,
                    true
                )

                imageView.setImageBitmap(resizedBitmap)

                ResourceAdapter.selectItem(position)

                // The sticker wraps the drawable Glide delivered, not resizedBitmap, so the
                // stretching above does not change the sticker's image.
                GraffitiActivity.mStickerView.addSticker(DrawableSticker(drawable))
                // Runs after every add, so the sticker view is left unlocked whatever its state
                // was before.
                GraffitiActivity.mStickerView.setLocked(false)

                // Rebinds all rows. Marks stay hidden, since binding always sets them to GONE.
                notifyDataSetChanged()
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        }
    }
}
