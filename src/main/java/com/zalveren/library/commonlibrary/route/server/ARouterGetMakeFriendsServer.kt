/*
 * ARouter service contract that returns an observable friend list for a given longitude and
 * latitude.
 */
package com.zalveren.library.commonlibrary.route.server

import com.alibaba.android.arouter.facade.template.IProvider
import com.zalveren.library.model.MakeFriendsListResult
import io.reactivex.Observable

interface ARouterGetMakeFriendsServer: IProvider{
    fun getMakingFriendsList(longitude: Double, latitude: Double):Observable<MakeFriendsListResult>
}
