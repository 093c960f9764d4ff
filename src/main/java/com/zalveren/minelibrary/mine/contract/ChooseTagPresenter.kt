package com.zalveren.minelibrary.mine.contract

import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter
import com.zalveren.library.commonlibrary.bean.TagitemData
import com.zalveren.library.orm_library.db_utils.DBManager
import com.zalveren.minelibrary.R

/**
 * Personal tags (one group, from the Tags table) and interests (grouped by their itype, from the
 * InterestEntity table); saves the chosen ids as info.label (code 1000) or info.inserest (2000).
 */
class ChooseTagPresenter(mview: TagSelectView) : MvpBasePresenter<TagSelectView>(mview) {

    fun loadTags() {
        val dao = DBManager.getInstance().daoSession.tagsDao
        ensureCityTags(dao.count() == 0L) {
            val tags = dao.loadAll().map { TagitemData(it.labels, R.drawable.selector_texttag_blue, it.l_id) }
            view.showData(listOf(TagitemData("个人标签", tags, R.drawable.selector_texttag_blue)))
        }
    }

    fun loadInterests() {
        val dao = DBManager.getInstance().daoSession.interestEntityDao
        ensureCityTags(dao.count() == 0L) {
            val groups = dao.loadAll().groupBy { it.itype }.map { (itype, interests) ->
                TagitemData(itype, interests.map { TagitemData(it.interest, R.drawable.selector_texttag_green, it.i_id) },
                        R.drawable.selector_texttag_green)
            }
            view.showData(groups)
        }
    }

    /** Saves the chosen tags; the new list replaces the previous one (previousIds) whole. */
    fun updateTags(tags: List<TagitemData>, previousIds: String) {
        updateInfo(view, mapOf("label" to tags.joinToString(",") { it.tagId })) { view.onResponse(1000) }
    }

    fun updateInterests(interests: List<TagitemData>, previousIds: String) {
        updateInfo(view, mapOf("inserest" to interests.joinToString(",") { it.tagId })) { view.onResponse(2000) }
    }
}
