/*
 * Parcelable holder of one string, native_id, which writeToParcel writes and Creator reads back.
 * describeContents returns 0, meaning no file descriptors are carried.
 */
package com.example.appcenter.retrofit.model

import android.os.Parcel
import android.os.Parcelable

data class NativeAdd(

	var native_id: String

) : Parcelable {

	class Creator : Parcelable.Creator<NativeAdd> {
		override fun createFromParcel(parcel: Parcel): NativeAdd {
			// The !! throws if the string read back is null.
			return NativeAdd(parcel.readString()!!)
		}

		override fun newArray(size: Int): Array<NativeAdd?> {
			return arrayOfNulls(size)
		}
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<NativeAdd> = Creator()
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(native_id)
	}
}
