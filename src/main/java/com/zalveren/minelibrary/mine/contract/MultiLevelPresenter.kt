package com.zalveren.minelibrary.mine.contract

import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter
import com.zalveren.library.commonlibrary.bean.MultiLevelItemData
import com.zalveren.library.orm_library.db_utils.DBManager

/**
 * The province/city and industry lists (from the sys.json tables); saves a place (code 1000) or
 * a job (2000) to the profile.
 */
class MultiLevelPresenter(mview: MultiLevelView) : MvpBasePresenter<MultiLevelView>(mview) {

    fun loadCityData() {
        val dao = DBManager.getInstance().daoSession.locationDao
        ensureCityTags(dao.count() == 0L) {
            view.showData(dao.loadAll().map { location ->
                MultiLevelItemData(location.province, location.province, 1).apply {
                    location.city?.forEach { addSubItem(MultiLevelItemData(it, location.province, 2)) }
                }
            })
        }
    }

    fun loadIndustryData() {
        val dao = DBManager.getInstance().daoSession.industryDao
        ensureCityTags(dao.count() == 0L) {
            view.showData(dao.loadAll().map { MultiLevelItemData(it, 1) })
        }
    }

    /** Saves a place, value "中国 <province> <city>", under key "location" or "livelocation". */
    fun updateUserInfo(key: String, value: String) {
        updateInfo(view, mapOf(key to value)) { view.onResponse(1000) }
    }

    fun updateOccupation(industryId: String) {
        updateInfo(view, mapOf("base" to mapOf("job" to industryId))) { view.onResponse(2000) }
    }
}
