/*
 * Bundles a status code, a message, two nested Parcelable objects and four lists into one
 * Parcelable. writeToParcel writes the two scalars first, then the two nested objects through
 * their own writeToParcel, then each list as a count followed by its elements.
 * Creator.createFromParcel reads the same sequence in the same order and rebuilds each element
 * with its type's CREATOR. A new field must be added at the same position in both methods, because
 * the Parcel holds no field names and is read strictly in sequence.
 */
package com.example.appcenter.retrofit.model

import android.os.Parcel
import android.os.Parcelable

data class ModelAppCenter(

    var status: Int,
    var message: String,
    var native_add: NativeAdd,
    var translator_ads_id: TranslatorAdsId,
    var data: List<Data>,
    var app_center: List<AppCenter>,
    var home: List<Home>,
    var more_apps: List<MoreApps>

) : Parcelable {

    class Creator : Parcelable.Creator<ModelAppCenter> {
        override fun createFromParcel(parcel: Parcel): ModelAppCenter {
            val status = parcel.readInt()
            val message = parcel.readString()!!
            // No null marker is written before either nested object, so native_add and
            // translator_ads_id are read inline in writing order.
            val nativeAdd = NativeAdd.CREATOR.createFromParcel(parcel)
            val translatorAdsId = TranslatorAdsId.CREATOR.createFromParcel(parcel)
            // Each list is stored as its size followed by each element
            val dataSize = parcel.readInt()
            val dataList = ArrayList<Data>(dataSize)
            repeat(dataSize) {
                dataList.add(Data.CREATOR.createFromParcel(parcel))
            }
            val appCenterSize = parcel.readInt()
            val appCenterList = ArrayList<AppCenter>(appCenterSize)
            repeat(appCenterSize) {
                appCenterList.add(AppCenter.CREATOR.createFromParcel(parcel))
            }
            val homeSize = parcel.readInt()
            // Home.CREATOR also reads each Home's own sub-category list, so this loop uses exactly
            // the bytes those nested writes produced.
            val homeList = ArrayList<Home>(homeSize)
            repeat(homeSize) {
                homeList.add(Home.CREATOR.createFromParcel(parcel))
            }
            val moreAppsSize = parcel.readInt()
            val moreAppsList = ArrayList<MoreApps>(moreAppsSize)
            repeat(moreAppsSize) {
                moreAppsList.add(MoreApps.CREATOR.createFromParcel(parcel))
            }
            return ModelAppCenter(
                status,
                message,
                nativeAdd,
                translatorAdsId,
                dataList,
                appCenterList,
                homeList,
                moreAppsList
            )
        }

        /**
         * The framework fills the null slots of the returned array afterward.
         */
        override fun newArray(size: Int): Array<ModelAppCenter?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ModelAppCenter> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(status)
        parcel.writeString(message)
        native_add.writeToParcel(parcel, 0)
        translator_ads_id.writeToParcel(parcel, 0)
        // For example, two data items write 2 followed by two item payloads. An empty list writes
        // only 0, so the reader allocates an empty ArrayList and skips its loop.
        parcel.writeInt(data.size)
        for (item in data) {
            item.writeToParcel(parcel, 0)
        }
        parcel.writeInt(app_center.size)
        for (center in app_center) {
            center.writeToParcel(parcel, 0)
        }
        parcel.writeInt(home.size)
        for (item in home) {
            item.writeToParcel(parcel, 0)
        }
        parcel.writeInt(more_apps.size)
        for (apps in more_apps) {
            apps.writeToParcel(parcel, 0)
        }
    }
}
