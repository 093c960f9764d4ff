package com.zalveren.minelibrary.bean

import me.yokeyword.indexablerv.IndexableEntity

/**
 * One friend in the indexed friends list: listed under the index letter of the nickname.
 */
class Person(var nickName: String, val userId: String) : IndexableEntity {

    override fun getFieldIndexBy(): String = nickName

    override fun setFieldIndexBy(indexField: String) {
        nickName = indexField
    }

    override fun setFieldPinyinIndexBy(pinyin: String) {
    }
}
