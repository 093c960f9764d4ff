/*
 * Shows friends as an alphabetically indexed list built on IndexableAdapter, which mixes
 * index-title rows with one row per Person. initView attaches one shared adapter to the list.
 * initData asks the presenter for friends and loads whatever the callback returns into that same
 * adapter.
 */
package com.zalveren.minelibrary.mine

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.zalveren.minelibrary.MineBaseActivity
import com.zalveren.minelibrary.R
import com.zalveren.minelibrary.bean.Person
import com.zalveren.minelibrary.mine.contract.FriendsPresenter
import com.zalveren.minelibrary.mine.contract.SimpleMineView

import kotlinx.android.synthetic.main.layout_friends_activity.*

import me.yokeyword.indexablerv.IndexableAdapter

/**
 * 好友页面
 */
@Route(path = "/mine/FriendsActivity")
class FriendsActivity : MineBaseActivity<FriendsPresenter>(), SimpleMineView {

    /**
     * The same instance is attached in initView and filled in initData, so both must refer to this
     * one field.
     */
    private val adapter = PersonListAdapter()

    override fun initTitle(): String = ""

    override fun initLayoutId(): Int = R.layout.layout_friends_activity

    override fun initView() {
        personList.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
        personList.setAdapter(adapter)
        personList.setCompareMode(0)

        // Gives the index overlay the #D8D8D8 gray.
        personList.setOverlayStyle_MaterialDesign(Color.parseColor("#D8D8D8"))

    }

    override fun initListener() {
    }

    override fun initData() {
        // 设置列表数据
        presenter.getFriends { adapter.setDatas(it) }
    }

    override fun initPresenter(): FriendsPresenter = FriendsPresenter(this)

    /**
     * Builds two row types: title holders for index headers and content holders for each Person.
     */
    class PersonListAdapter : IndexableAdapter<Person>() {

        override fun onCreateTitleViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
            return TitleViewHolder(TextView(parent?.context))
        }

        override fun onCreateContentViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
            // Passing parent with attachToRoot false lets the layout params resolve while leaving
            // attachment to RecyclerView.
            val view = LayoutInflater.from(parent?.context).inflate(R.layout.layout_personlist_item, parent, false)
            return ContentViewHolder(view)
        }

        // The cast relies on this holder coming from onCreateContentViewHolder. A TitleViewHolder here would throw
        // ClassCastException. The row shows fieldIndexBy.
        override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder?, entity: Person?) {
            (holder as ContentViewHolder).userNickName.text = entity?.fieldIndexBy
        }

        // This cast holds only for holders made by onCreateTitleViewHolder.
        override fun onBindTitleViewHolder(holder: RecyclerView.ViewHolder?, indexTitle: String?) {
            (holder as TitleViewHolder).title.text = indexTitle
        }
    }

    class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * onCreateTitleViewHolder passes a bare TextView as itemView, so this cast holds there. Any other view type
         * would throw ClassCastException.
         */
        var title: TextView = itemView as TextView
    }

    class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The lookup runs once per holder, so binding does not search the view tree again.
         */
        var userNickName: TextView = itemView.findViewById(R.id.userNickName)
    }
}
