/*
 * Keeps the make-friends filter (age range and gender) in two caches under one key, an in-memory
 * WeakCache in front of a DiskCache. A read tries memory, then disk, then builds a default from
 * the login state. Each created or saved model is written to both caches, with the disk write on a
 * new background thread.
 */
package com.zalveren.ui_moment.service

import com.zalveren.library.commonlibrary.utils.DiskCache
import com.zalveren.library.commonlibrary.utils.LoginManager
import com.zalveren.library.commonlibrary.utils.WeakCache
import com.zalveren.library.commonlibrary.utils_kotlin.loginEntity
import com.zalveren.ui_moment.model.FilterMakeFriendsModel
import kotlin.concurrent.thread

open class FilterMakeFriendService {

    companion object {
        private const val MODEL_KEY :String= "filterMakeFriendsModel"

        private fun createMakeFriendsModel(): FilterMakeFriendsModel {
            val filterMakeFriendsModel: FilterMakeFriendsModel = if (LoginManager.getInstance().isLoggedIn()) {
                val gender = loginEntity.info?.base?.gender?.toInt()
                // Ages default to 18–90. The gender filter is set from the user's own gender: 1
                // becomes 2, any other value becomes 1, and a missing gender or a logged-out user
                // gives 0.
                FilterMakeFriendsModel(18,90,
                        if (gender == null) 0 else if (gender == 1) 2 else 1)
            }else {
                FilterMakeFriendsModel(18,90,0)
            }
            saveFilterMakeFriendsModel(filterMakeFriendsModel)
            return filterMakeFriendsModel
        }

        fun getFilterMakeFriendsModel(): FilterMakeFriendsModel {
            var filterMakeFriendsModel: FilterMakeFriendsModel? = WeakCache.getInstance().get(MODEL_KEY) as FilterMakeFriendsModel?
            if (filterMakeFriendsModel == null) {
                // A model found on disk is not put back into WeakCache, so if the memory cache
                // still has nothing, the next read goes to disk again.
                filterMakeFriendsModel = DiskCache.get(MODEL_KEY) as FilterMakeFriendsModel?
            }
            if (filterMakeFriendsModel == null) {
                filterMakeFriendsModel = createMakeFriendsModel()
            }
            return filterMakeFriendsModel
        }

        fun resetMakeFriendsModel() {
            createMakeFriendsModel()
        }

        fun saveFilterMakeFriendsModel(filterMakeFriendsModel: FilterMakeFriendsModel) {
            thread { DiskCache.put(MODEL_KEY,filterMakeFriendsModel) }
            WeakCache.getInstance().put(MODEL_KEY, filterMakeFriendsModel)
        }
    }

}
