/*
 * Adapts a user record for pinyin indexing, keyed on its nickname or a fixed placeholder if null.
 */
package com.zalveren.ui_message.contact.contact_list

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean
import com.zalveren.library.model.UserInfoAllResult

class UserInfoBeanProxy(val value: UserInfoAllResult.UserInfoBean) : BaseIndexPinyinBean() {

    override fun getTarget(): String {
        return value.nick_nm?:"[无]"
    }
}
