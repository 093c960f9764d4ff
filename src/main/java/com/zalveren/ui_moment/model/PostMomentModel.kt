package com.zalveren.ui_moment.model

import com.luck.picture.lib.entity.LocalMedia

/**
 * A moment to publish: type 1 text, 2 images, 3 video, 4 repost (with [r_id] the original moment
 * and [f_id] the moment reposted from).
 */
class PostMomentModel {
    var mMomentType: Int = 1
    var momentContent: String = ""
    var momentCity: String = ""
    var momentFiles: List<LocalMedia> = emptyList()
    var longitude: Double = 0.0
    var latitude: Double = 0.0
    var transpondUrl: String = ""
    var f_id: String = ""
    var r_id: String = ""
}
