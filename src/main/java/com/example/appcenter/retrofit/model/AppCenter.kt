/*
 * Parcelable model for one app_center entry, a name and its sub-category list, so it can travel in
 * bundles. writeToParcel and Creator.createFromParcel must handle the same fields in the same
 * order: the name, the list size, then each SubCategory through its own parcel methods.
 */
package com.example.appcenter.retrofit.model

import android.os.Parcel
import android.os.Parcelable

data class AppCenter(

	var name: String,
	var sub_category: List<SubCategory>

) : Parcelable {

	class Creator : Parcelable.Creator<AppCenter> {
		override fun createFromParcel(parcel: Parcel): AppCenter {
			val name = parcel.readString()!!
			// The list is stored as its size followed by each element
			val size = parcel.readInt()
			val subCategories = ArrayList<SubCategory>(size)
			repeat(size) {
				subCategories.add(SubCategory.CREATOR.createFromParcel(parcel))
			}
			return AppCenter(name, subCategories)
		}

		override fun newArray(size: Int): Array<AppCenter?> {
			return arrayOfNulls(size)
		}
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<AppCenter> = Creator()
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(name)
		parcel.writeInt(sub_category.size)
		for (category in sub_category) {
			category.writeToParcel(parcel, 0)
		}
	}
}
