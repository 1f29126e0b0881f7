/*
 * Describes an app release (version, names, download links, update log, force flag, audit fields)
 * and lets it pass between Android components as a Parcelable. Every field is a nullable String,
 * written to and read back from a Parcel in one fixed order, and the CREATOR companion rebuilds
 * instances through the Parcel constructor.
 */
package com.ypx.envsteward.data.response

import android.os.Parcel
import android.os.Parcelable
import com.ypx.envsteward.base.BaseRequest

class AppVersionBean : BaseRequest,Parcelable{

    var appName: String? = null
    var appType: String? = null
    var creDate: String? = null
    var creUserId: String? = null
    var creUserName: String? = null
    var downloadUrl: String? = null
    var id: String? = null
    var isForce: String? = null
    var updDate: String? = null
    var updUserId: String? = null
    var updUserName: String? = null
    var updateHead: String? = null
    var updateLog: String? = null
    var version: String? = null
    var versionName: String? = null
    var url: String? = null



    /**
     * The empty constructor lets parsers fill fields afterwards and seeds the Parcel constructor.
     */
    constructor()

    /**
     * Reads must match writeToParcel order exactly; adding a field in only one place shifts every
     * later value into the wrong property.
     */
    constructor(parcel: Parcel) : this() {
        appName = parcel.readString()
        appType = parcel.readString()
        creDate = parcel.readString()
        creUserId = parcel.readString()
        creUserName = parcel.readString()
        downloadUrl = parcel.readString()
        id = parcel.readString()
        isForce = parcel.readString()
        updDate = parcel.readString()
        updUserId = parcel.readString()
        updUserName = parcel.readString()
        updateHead = parcel.readString()
        updateLog = parcel.readString()
        version = parcel.readString()
        versionName = parcel.readString()
        url = parcel.readString()
    }

    /**
     * Each nullable String is written as is, so null survives the round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appName)
        parcel.writeString(appType)
        parcel.writeString(creDate)
        parcel.writeString(creUserId)
        parcel.writeString(creUserName)
        parcel.writeString(downloadUrl)
        parcel.writeString(id)
        parcel.writeString(isForce)
        parcel.writeString(updDate)
        parcel.writeString(updUserId)
        parcel.writeString(updUserName)
        parcel.writeString(updateHead)
        parcel.writeString(updateLog)
        parcel.writeString(version)
        parcel.writeString(versionName)
        parcel.writeString(url)
    }

    /**
     * Zero signals no file descriptors inside.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up CREATOR by name to recreate instances.
     */
    companion object CREATOR : Parcelable.Creator<AppVersionBean> {
        override fun createFromParcel(parcel: Parcel): AppVersionBean {
            return AppVersionBean(parcel)
        }

        /**
         * Slots start null until the framework fills them.
         */
        override fun newArray(size: Int): Array<AppVersionBean?> {
            return arrayOfNulls(size)
        }
    }

}
