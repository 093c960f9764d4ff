package com.zalveren.ui_moment.model

import android.os.Parcel
import android.os.Parcelable
import com.zalveren.library.model.MomentBean

/**
 * A moment to repost: [momentId] is the original (root) moment, [f_id] the moment the repost is
 * made from; the media, author and content shown are the original's.
 */
class TranspondModel(
    var mediaUrl: String,
    var userId: String?,
    var fileseed: String?,
    var userName: String?,
    var content: String?,
    var momentId: String,
    var f_id: String
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(mediaUrl)
        dest.writeString(userId)
        dest.writeString(fileseed)
        dest.writeString(userName)
        dest.writeString(content)
        dest.writeString(momentId)
        dest.writeString(f_id)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TranspondModel> {
            override fun createFromParcel(source: Parcel) = TranspondModel(source.readString().orEmpty(), source.readString(),
                    source.readString(), source.readString(), source.readString(), source.readString().orEmpty(),
                    source.readString().orEmpty())

            override fun newArray(size: Int) = arrayOfNulls<TranspondModel>(size)
        }

        /** A repost of a repost points at the same original, forwarded from this moment. */
        fun formMomentsBean(bean: MomentBean): TranspondModel {
            val root = bean.r_content
            return if (bean.type == 4 && root != null) {
                TranspondModel(root.medias?.firstOrNull()?.url.orEmpty(), root.user_id, root.user?.fileseed, root.user?.nick_nm,
                        root.content, bean.r_id, bean.c_id)
            } else {
                TranspondModel(bean.medias?.firstOrNull()?.url.orEmpty(), bean.user_id, bean.user?.fileseed, bean.user?.nick_nm,
                        bean.content, bean.c_id, bean.c_id)
            }
        }
    }
}
