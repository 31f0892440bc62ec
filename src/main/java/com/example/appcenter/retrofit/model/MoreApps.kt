/*
 * Holds one more-apps record and converts it to and from an Android Parcel, with the same fields
 * and write order as Home. writeToParcel writes id, position, name, is_active and catgeory, then
 * the sub-category count and each element. The nested Creator reads them back in that order,
 * rebuilding elements with SubCategory.CREATOR. Reordering a field in only one of the two methods
 * shifts every later read.
 */
package com.example.appcenter.retrofit.model

import android.os.Parcel
import android.os.Parcelable

data class MoreApps(

	var id: Int,
	var position: Int,
	var name: String,
	var is_active: Int,
	var catgeory: String,
	var sub_category: List<SubCategory>

) : Parcelable {

	class Creator : Parcelable.Creator<MoreApps> {
		override fun createFromParcel(parcel: Parcel): MoreApps {
			val id = parcel.readInt()
			val position = parcel.readInt()
			val name = parcel.readString()!!
			val isActive = parcel.readInt()
			val catgeory = parcel.readString()!!
			// The list is stored as its size followed by each element
			val size = parcel.readInt()
			val subCategories = ArrayList<SubCategory>(size)
			repeat(size) {
				subCategories.add(SubCategory.CREATOR.createFromParcel(parcel))
			}
			// Each list element was written with flags 0, so no write-flag state is carried to the
			// reader.
			return MoreApps(id, position, name, isActive, catgeory, subCategories)
		}

		override fun newArray(size: Int): Array<MoreApps?> {
			return arrayOfNulls(size)
		}
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<MoreApps> = Creator()
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeInt(id)
		parcel.writeInt(position)
		parcel.writeString(name)
		parcel.writeInt(is_active)
		parcel.writeString(catgeory)
		parcel.writeInt(sub_category.size)
		for (category in sub_category) {
			category.writeToParcel(parcel, 0)
		}
	}
}
