/*
 * Parcelable value of three strings. writeToParcel writes name, thumb_image and package_name in
 * that order, and Creator reads them back in the same order, so the two lists must always change
 * together.
 */
package com.example.appcenter.retrofit.model

import android.os.Parcel
import android.os.Parcelable

data class Data(

	var name: String,
	var thumb_image: String,
	var package_name: String

) : Parcelable {

	class Creator : Parcelable.Creator<Data> {
		override fun createFromParcel(parcel: Parcel): Data {
			// Each !! throws NullPointerException if the parcel holds a null string at that place.
			return Data(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
		}

		override fun newArray(size: Int): Array<Data?> {
			return arrayOfNulls(size)
		}
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<Data> = Creator()
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(name)
		parcel.writeString(thumb_image)
		parcel.writeString(package_name)
	}
}
