/*
 * Shows a list of solid colors as tinted swatches and lets a tap paint the drawing surface with
 * one of them. A tap builds a bitmap the size of GraffitiActivity.mMyCustomView, fills it with the
 * chosen color, stores it in slot 0 of MyCustomView.bitmaps and redraws the view. The marked
 * swatch comes from the companion-level selectedPosition, which construction resets to 0 and
 * DrawableAdapter sets to -1 when a background image is picked. A tap also sets
 * GraffitiActivity.selectedBgdIndex to -1, so the background grid drops its mark when it next
 * rebinds.
 */
package app.color.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.dalradex.creative.graffiti.maker.plate.logo.design.R
import com.dalradex.creative.graffiti.maker.plate.logo.design.activity.GraffitiActivity
import com.dalradex.creative.graffiti.maker.plate.logo.design.utilities.MyCustomView
import com.makeramen.roundedimageview.RoundedImageView

class ColorAdapter (context: Context, colorList: ArrayList<Int>) : RecyclerView.Adapter<ColorAdapter.ColorViewHolder>() {
    private var colors = ArrayList<Int>()

    companion object{
        // Shared by all instances so other adapters can clear the color selection
        private var selectedPosition = 0
        fun selectPosition(position: Int) {
            selectedPosition = position
        }
    }
    init {
       // Holds the caller's list itself, not a copy, so changes made to that list show up here.
       this.colors=colorList
        // A new adapter starts with the first swatch marked, even if a background image was the
        // last choice.
        selectedPosition=0
    }


    inner class ColorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var roundedImage : RoundedImageView= itemView.findViewById(R.id.raw_graffiti_item_adapter_constrain_rounded_image)
        private var container : ConstraintLayout= itemView.findViewById(R.id.raw_graffiti_item_adapter_constrain)
        private var selectedMark : ImageView= itemView.findViewById(R.id.raw_graffiti_item_adapter_constrain_last_clicked)

        fun getRoundedImage() = roundedImage
        fun getContainer() = container
        fun getSelectedMark() = selectedMark
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.raw_graffiti_item_adapter, parent, false)
        return ColorViewHolder(view)
    }

    override fun getItemCount(): Int {
        return colors.size
    }

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        // ImageView.setColorFilter(int) tints the image with the color in SRC_ATOP mode, so the
        // swatch keeps its rounded shape.
        holder.getRoundedImage().setColorFilter(colors[position])

        // A selectedPosition of -1 matches no row, so no swatch is marked.
        if (position == selectedPosition) {
            holder.getSelectedMark().visibility=View.VISIBLE
        } else {
            holder.getSelectedMark().visibility=View.GONE
        }

        holder.getContainer().setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Both dimensions must be above zero or createBitmap throws, so mMyCustomView has to
                // be laid out before a tap.
                val bitmap = Bitmap.createBitmap(GraffitiActivity.mMyCustomView.width, GraffitiActivity.mMyCustomView.height, Bitmap.Config.ARGB_8888)
                // Every pixel becomes colors[position], so the result is a plain color field the
                // size of the view.
                bitmap.eraseColor(colors[position])

                // Replaces slot 0 of the shared list; the list must already hold an element there
                // or this throws IndexOutOfBoundsException.
                MyCustomView.bitmaps.set(0, bitmap)
                GraffitiActivity.mMyCustomView.invalidate()
                selectPosition(position)
                GraffitiActivity.selectedBgdIndex=-1
                // Rebinds every row, so the old mark hides and the tapped swatch shows its mark.
                notifyDataSetChanged()
            }
        })
    }

}
