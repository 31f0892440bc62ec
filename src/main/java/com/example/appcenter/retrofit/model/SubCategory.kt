/*
 * Parcelable record of twelve fields: three ints and nine strings. Creator rebuilds it by reading
 * each field in the exact order writeToParcel writes them. Adding, removing or reordering a field
 * has to be done in both places, or every later read picks up the wrong value.
 */
package com.example.appcenter.retrofit.model

import android.os.Parcel
import android.os.Parcelable

data class SubCategory(

	var id: Int,
	var position: Int,
	var name: String,
	var icon: String,
	var star: String?,
	var installed_range: String,
	var app_link: String,
	var package_name: String,
	var is_active: Int,
	var catgeory: String,
	var thumb_image: String,
	var banner_image: String

) : Parcelable {

	class Creator : Parcelable.Creator<SubCategory> {
		override fun createFromParcel(parcel: Parcel): SubCategory {
			// Only star, the fifth value, is read without !!, so a null star round-trips as null.
			// A null in any other string slot throws NullPointerException here.
			return SubCategory(
				parcel.readInt(),
				parcel.readInt(),
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString(),
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readInt(),
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!
			)
		}

		override fun newArray(size: Int): Array<SubCategory?> {
			return arrayOfNulls(size)
		}
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<SubCategory> = Creator()
	}

	override fun describeContents(): Int {
		return 0
	}

	/**
	 * Written in the constructor's order, which createFromParcel reads back.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeInt(id)
		parcel.writeInt(position)
		parcel.writeString(name)
		parcel.writeString(icon)
		parcel.writeString(star)
		parcel.writeString(installed_range)
		parcel.writeString(app_link)
		parcel.writeString(package_name)
		parcel.writeInt(is_active)
		parcel.writeString(catgeory)
		parcel.writeString(thumb_image)
		parcel.writeString(banner_image)
	}
}
