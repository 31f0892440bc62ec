/*
 * Holds one home-section record and converts it to and from an Android Parcel. writeToParcel
 * writes the five scalar fields in a fixed order and then the sub-category list, handing each
 * element to its own writeToParcel. The nested Creator reads the same sequence back, using
 * SubCategory.CREATOR for each element. Both methods must change together, or every later read
 * lands on the wrong bytes.
 */
package com.example.appcenter.retrofit.model

import android.os.Parcel
import android.os.Parcelable

data class Home(

	var id: Int,
	var position: Int,
	var name: String,
	var is_active: Int,
	var catgeory: String,
	var sub_category: List<SubCategory>

) : Parcelable {

	class Creator : Parcelable.Creator<Home> {
		override fun createFromParcel(parcel: Parcel): Home {
			val id = parcel.readInt()
			val position = parcel.readInt()
			// The non-null assertion holds because writeToParcel writes name from a non-null
			// String.
			val name = parcel.readString()!!
			val isActive = parcel.readInt()
			val catgeory = parcel.readString()!!
			// The list is stored as its size followed by each element
			val size = parcel.readInt()
			val subCategories = ArrayList<SubCategory>(size)
			repeat(size) {
				subCategories.add(SubCategory.CREATOR.createFromParcel(parcel))
			}
			return Home(id, position, name, isActive, catgeory, subCategories)
		}

		override fun newArray(size: Int): Array<Home?> {
			return arrayOfNulls(size)
		}
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<Home> = Creator()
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
