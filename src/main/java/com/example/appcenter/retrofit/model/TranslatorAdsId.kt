/*
 * Parcelable holder of a single banner_id string, written by writeToParcel and read back by
 * Creator. CREATOR is a @JvmField so that it is a static field on the class, where the platform
 * looks for it.
 */
package com.example.appcenter.retrofit.model

import android.os.Parcel
import android.os.Parcelable

data class TranslatorAdsId(

	var banner_id: String

) : Parcelable {

	class Creator : Parcelable.Creator<TranslatorAdsId> {
		override fun createFromParcel(parcel: Parcel): TranslatorAdsId {
			return TranslatorAdsId(parcel.readString()!!)
		}

		override fun newArray(size: Int): Array<TranslatorAdsId?> {
			return arrayOfNulls(size)
		}
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<TranslatorAdsId> = Creator()
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(banner_id)
	}
}
