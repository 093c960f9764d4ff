/*
 * Wraps a RecentContact so list code can add a display name, avatar and vip value, and can hide
 * the unread count. Every other RecentContact member is delegated to the wrapped object. For
 * Parcelable, writeToParcel writes seven contact values and then the three extra fields. The
 * Parcel constructor rebuilds a contact from the first seven values, then reads the rest.
 */
package com.zalveren.ui_message.model

import android.os.Parcel
import android.os.Parcelable
import com.netease.nimlib.q.l
import com.netease.nimlib.sdk.msg.model.RecentContact

/**
 * Delegated members keep using the object passed at construction even if recentContact is
 * reassigned later, while getUnreadCount reads the current property.
 */
open class RecentContactProxy(var recentContact: RecentContact) : RecentContact by recentContact, Parcelable {

    /**
     * A one-way switch set by clearUnreadCount; the flag itself is not parcelled, but
     * writeToParcel writes the zeroed count.
     */
    private var clearUnreadCount: Boolean = false

    // Falls back to the contact id when no name is set
    var name: String? = null
        get() {
            return if (field.isNullOrEmpty()) contactId else field
        }

    var avatar: String? = null
        get() {
            return if (field.isNullOrEmpty()) "" else field
        }

    var vip: Int = 0

    override fun getUnreadCount(): Int {
        return if (clearUnreadCount) {
            0
        } else {
            recentContact.unreadCount
        }
    }

    // Reads the fields in the order written by writeToParcel
    constructor(parcel: Parcel) : this(l().apply {
        this.a(parcel.readString())
        this.b(parcel.readString())
        this.c(parcel.readString())
        this.a(parcel.readInt())
        this.d(parcel.readString())
        this.a(parcel.readLong())
        this.setTag(parcel.readLong())
    }) {
        // These reads must follow the seven contact values, as in writeToParcel. A proxy written
        // without a name comes back with its contact id stored as the name.
        name = parcel.readString()
        avatar = parcel.readString()
        vip = parcel.readInt()
    }

    fun clearUnreadCount() {
        clearUnreadCount = true
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(contactId)
        parcel.writeString(fromAccount)
        parcel.writeString(recentMessageId)
        parcel.writeInt(unreadCount)
        parcel.writeString(content)
        parcel.writeLong(time)
        parcel.writeLong(tag)
        parcel.writeString(name)
        parcel.writeString(avatar)
        parcel.writeInt(vip)
    }

    companion object CREATOR : Parcelable.Creator<RecentContactProxy> {
        override fun createFromParcel(parcel: Parcel): RecentContactProxy {
            return RecentContactProxy(parcel)
        }

        override fun newArray(size: Int): Array<RecentContactProxy?> {
            return arrayOfNulls(size)
        }
    }
}
