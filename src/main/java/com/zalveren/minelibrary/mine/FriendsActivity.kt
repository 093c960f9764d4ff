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
import com.zalveren.minelibrary.mine.contract.IFriendsView

import kotlinx.android.synthetic.main.layout_friends_activity.*

import me.yokeyword.indexablerv.d_2

/**
 * 好友页面
 */
@Route(path = "/mine/FriendsActivity")
class FriendsActivity : MineBaseActivity<FriendsPresenter>(), IFriendsView {

    override fun initTitle(): String = ""

    override fun initLayoutId(): Int = R.layout.layout_friends_activity

    override fun initView() {
        // The list is vertical and not reversed, so index groups read top to bottom.
        personList.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
        val adapter = PersonListAdapter()
        personList.setAdapter(adapter)
        personList.setCompareMode(0)

        // parseColor throws IllegalArgumentException if this string is not a valid color format.
        personList.setOverlayStyle_MaterialDesign(Color.parseColor("#D8D8D8"))

        // 设置列表数据
        adapter.a(listOf(
                Person("A先生", "aaaa"),
                Person("A先生", "aaaa"),
                Person("A先生", "aaaa"),
                Person("b先生", "bbbb"),
                Person("b先生", "bbbb"),
                Person("I先生", "eeee"),
                Person("g先生", "gggg"),
                Person("A先生", "aaaa"),
                Person("b先生", "bbbb"),
                Person("H先生", "bbbb"),
                Person("e先生", "eeee"),
                Person("g先生", "gggg"),
                Person("A先生", "aaaa"),
                Person("H先生", "bbbb"),
                Person("b先生", "bbbb"),
                Person("e先生", "eeee"),
                Person("e先生", "eeee"),
                Person("T先生", "gggg"),
                Person("k先生", "aaaa"),
                Person("U先生", "bbbb"),
                Person("z先生", "bbbb"),
                Person("e先生", "eeee"),
                Person("g先生", "gggg"),
                Person("A先生", "aaaa"),
                Person("b先生", "bbbb"),
                Person("b先生", "bbbb"),
                Person("e先生", "eeee"),
                Person("g先生", "gggg"),
                Person("d先生", "dddd")
        ))
    }

    override fun initListener() {
    }

    override fun initData() {
    }

    override fun initPresenter(): FriendsPresenter = FriendsPresenter(this)

    class PersonListAdapter : d_2<Person>() {

        override fun b(parent: ViewGroup?): RecyclerView.ViewHolder {
            return TitleViewHolder(TextView(parent?.context))
        }

        override fun a(parent: ViewGroup?): RecyclerView.ViewHolder {
            // attachToRoot is false because RecyclerView attaches item views itself. Attaching
            // here would make it fail when adding the view.
            val view = LayoutInflater.from(parent?.context).inflate(R.layout.layout_personlist_item, parent, false)
            return ContentViewHolder(view)
        }

        // The cast relies on this holder coming from a(parent). A TitleViewHolder here would throw
        // ClassCastException. The row shows fieldIndexBy.
        override fun a(holder: RecyclerView.ViewHolder?, entity: Person?) {
            (holder as ContentViewHolder).userNickName.text = entity?.fieldIndexBy
        }

        // As above, only a TitleViewHolder may reach this method, or the cast throws.
        override fun a(holder: RecyclerView.ViewHolder?, indexTitle: String?) {
            (holder as TitleViewHolder).title.text = indexTitle
        }
    }

    class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * b passes a bare TextView as itemView, so this cast holds there. Any other view type
         * would throw ClassCastException.
         */
        var title: TextView = itemView as TextView
    }

    class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The lookup happens once per holder, so rebinding a recycled row does not search the view
         * tree again.
         */
        var userNickName: TextView = itemView.findViewById(R.id.userNickName)
    }
}
