/*
 * Shows font preview images, found by drawable name, and tracks one chosen row in its own
 * selectedPosition, which starts at 0. Building the adapter sets GraffitiActivity.currentTypeface
 * from the asset TTF_font/font01.ttf. A tap on a different row moves the selection, rebinds every
 * row and then passes the new index to the ResultListener. A tap on the row already chosen does
 * nothing, so the listener is not called twice for the same font.
 */
package app.color.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import app.ads.callback.ResultListener
import com.dalradex.creative.graffiti.maker.plate.logo.design.R
import com.dalradex.creative.graffiti.maker.plate.logo.design.activity.GraffitiActivity

class FontAdapter(mContext: Context, names: ArrayList<String>?, mOnItemClickListener: ResultListener) : RecyclerView.Adapter<FontAdapter.FontViewHolder>() {

    /**
     * Per instance, unlike ColorAdapter's shared selection. Row 0 shows the mark until another row
     * is tapped.
     */
    var selectedPosition = 0
    var context: Context
    val listener: ResultListener
    var fontNames :ArrayList<String>
    init {
        this.context = mContext
        // A null list throws NullPointerException here, during construction.
        this.fontNames = names!!
        this.listener = mOnItemClickListener
        // Typeface.createFromAsset throws if that asset path does not exist, which would stop
        // construction.
        GraffitiActivity.currentTypeface = Typeface.createFromAsset(mContext.assets, "TTF_font/font01.ttf")
    }


     inner class FontViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var fontImage : ImageView= itemView.findViewById(R.id.raw_font_adapter_img_font)
        private var container :ConstraintLayout= itemView.findViewById(R.id.raw_font_adapter_constrain)
        private var selectedMark : ImageView= itemView.findViewById(R.id.raw_font_adapter_img_last_clicked)

        fun getContainer(): ConstraintLayout {
            return container
        }

        fun getFontImage(): ImageView {
            return fontImage
        }

        fun getSelectedMark(): ImageView {
            return selectedMark
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FontViewHolder {
        return FontViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.raw_item_font_adapter,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return fontNames.size
    }

    override fun onBindViewHolder(holder: FontViewHolder, position: Int) {
        // Preview images are drawables named after entries in fontNames. A name with no match
        // gives id 0.
        val resourceId = context.resources.getIdentifier(
            fontNames[position],
            "drawable",
            context.packageName
        )

        Glide.with(context).load(resourceId).into(holder.getFontImage())


        // Exactly one row, the one at selectedPosition, shows the mark.
        if (position == selectedPosition)
            holder.getSelectedMark().visibility=View.VISIBLE
        else
            holder.getSelectedMark().visibility=View.GONE



        holder.getContainer().setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The guard skips both the rebind and the callback when the chosen row is tapped
                // again.
                if (position != selectedPosition) {
                    selectedPosition = position
                    notifyDataSetChanged()
                    // The listener gets the row index, not a typeface, so it must map the index to
                    // a font itself.
                    listener.onResult(selectedPosition)
                }
            }
        })
    }

}
