/*
 * Lets the user build a selection of tags or interests, depending on the injected type, from
 * category rows and return it to the caller. initData takes the earlier selection from the "tags"
 * extra and asks the presenter to load. showData then rebuilds mineTagDatas, derives deleteStr and
 * fills both the top mineTag flow and the tagList rows. Clicks in either place edit mineTagDatas
 * and refresh the top flow. Confirm hands mineTagDatas and deleteStr to the presenter, and
 * onResponse ends the screen with the result.
 */
package com.zalveren.minelibrary.mine

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalveren.library.commonlibrary.adapter.TagAdapter
import com.zalveren.library.commonlibrary.bean.TagitemData
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.widget.FlowLayout
import com.zalveren.library.commonlibrary.widget.TagFlowLayout
import com.zalveren.library.commonlibrary.widget.TagView
import com.zalveren.minelibrary.MineBaseActivity
import com.zalveren.minelibrary.R
import com.zalveren.minelibrary.mine.contract.ChooseTagPresenter
import com.zalveren.minelibrary.mine.contract.TagSelectView
import kotlinx.android.synthetic.main.layout_activity_choosetag.*
import kotlin.jvm.JvmField

@Route(path = "/mine/ChooseTagActivity")
class ChooseTagActivity:MineBaseActivity<ChooseTagPresenter>(),TagSelectView,TagFlowLayout.OnTagClickListener {
    /**
     * Filled from the "type" extra by ARouter injection; "chooseTag" selects tag mode and every
     * other value selects interest mode.
     */
    @JvmField
    @Autowired
    var type: String = ""
    /**
     * The current selection, shown by the top mineTag flow, so every change is followed by
     * notifyChanged on its adapter.
     */
    var mineTagDatas: ArrayList<TagitemData> = arrayListOf()
    /**
     * The selection the caller passed in; showData matches categories against it by classifyText,
     * not by id.
     */
    var selectList: ArrayList<TagitemData> = arrayListOf()
    /**
     * Ids of the previous selection joined with commas, e.g. tagIds 3 and 12 give "3,12".
     */
    var deleteStr: String= ""
    override fun initData() {
        val data=intent.getSerializableExtra("tags")
        if (data!=null){
            selectList=data as ArrayList<TagitemData>
        }
        // The same type check chooses the presenter call here, on confirm, and in the title and
        // label text.
        if ("chooseTag".equals(type)) {
            mPresenter.loadTags()
        }else
            mPresenter.loadInterests()
    }

    override fun initLayoutId(): Int {
        return R.layout.layout_activity_choosetag
    }

    override fun initListener() {
        pageHeader.setRightTitle("确认")
        pageHeader.setRightTitleColor(resources.getColor(R.color.color_604FFF))
        pageHeader.setRightTitleClick(object :
            View.OnClickListener{
            override fun onClick(v: View?) {
                // An empty selection only shows a toast, and the presenter is not called.
                if (mineTagDatas.size==0){
                    ToastUtils.show("请选择标签")
                    return
                }
                if ("chooseTag".equals(type)){
                    mPresenter.updateTags(mineTagDatas,deleteStr)
                }else
                    mPresenter.updateInterests(mineTagDatas,deleteStr)

            }
        })
        mineTag.setOnTagClickListener(object :TagFlowLayout.OnTagClickListener{
            override fun onTagClick(
                view: View?,
                position: Int,
                parent: FlowLayout?,
                data: Any?
            ): Boolean {
                // Tags in the top flow are shown checked, so a tap there normally unchecks and
                // removes the tag; the checked branch adds it back.
                var checkView=view as TagView
                if (checkView.isChecked){
                    mineTagDatas.add(data as TagitemData)
                }else{
                    mineTagDatas.remove(data)
                    // Uncheck the removed tag in every category row of the list
                    var group:ViewGroup=tagList
                    val childCount = group.getChildCount()
                    for (i in 0 until childCount) {
                        val itemView = group.getChildAt(i)
                        val tagLayout: TagFlowLayout = itemView.findViewById(R.id.tagLayout)
                        // Unchecking in every row keeps the category rows in line with
                        // mineTagDatas after a removal from the top flow.
                        tagLayout.setChildUnChecked(data)
                    }
                }
                mineTag.adapter.notifyChanged()
                return true
            }

        })
    }

    override fun initView() {
        mineTag.setDefaultCheck(true)
        mineTag.adapter=object : TagAdapter<TagitemData>(mineTagDatas) {
            override fun getView(
                parent: FlowLayout?,
                position: Int,
                data: TagitemData?
            ): View {
                var view = layoutInflater.inflate(
                    R.layout.texttag_item,
                    parent, false
                ) as TextView
                view.text = data!!.classifyText
                view.setBackgroundResource(data.selectBg)
                return view
            }
        }
        tagList.layoutManager=LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        mineTagText.text=if ("chooseTag".equals(type)) "我的标签" else "我的兴趣"
    }

    override fun initTitle(): String {
       return if ("chooseTag".equals(type)) "个人标签" else "兴趣"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so type is already set when anything in
        // super.onCreate reads it.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState)
    }


    override fun onResponse(type: Int) {
    when (type) {
        // For 1000 or 2000 the final selection is put back into the launching intent under "tags"
        // and returned with RESULT_OK.
        1000,2000 -> {
            ToastUtils.show("更新成功！")
            intent.putExtra("tags",mineTagDatas)
            setResult(Activity.RESULT_OK,intent)
            finish()
        }
        3000 ->{
            // For 3000 the whole load starts again; showData clears mineTagDatas first, so
            // repeated loads do not duplicate entries.
            initData()
        }
    }
    }

    override fun onTagClick(
        view: View?,
        position: Int,
        parent: FlowLayout?,
        data: Any?
    ): Boolean {
        // Category rows use this listener, unlike the top flow, so the ten-item limit applies only
        // when tags are picked from the rows.
        var checkView=view as TagView
        if (checkView.isChecked){
            // Personal tags are limited to ten
            if (mineTagDatas.size>=10&&"chooseTag".equals(type)){
                ToastUtils.show("最多可选择十个标签！")
                // Resetting the view undoes the check the flow layout has already made, so the
                // limit also holds on screen.
                checkView.isChecked=false
               return true
            }
            mineTagDatas.add(data as TagitemData)
        }else{
            mineTagDatas.remove(data)
        }
        mineTag.adapter.notifyChanged()
        return true
    }

    override fun initPresenter(): ChooseTagPresenter {
        return ChooseTagPresenter(this)
    }

    override fun showData(data: List<TagitemData>) {
        // The selection is rebuilt from the loaded data on each call, not carried over.
        mineTagDatas.clear()
        var nameStr=StringBuffer()
        var idStr=StringBuffer()
        selectList.forEach {
            nameStr.append(",")
                .append(it.classifyText)
            idStr.append(",")
                .append(it.tagId)
        }
        // Only the leading comma is dropped, so the ids stay apart: ",3,12" becomes "3,12".
        deleteStr=idStr.toString().replaceFirst(",","")
        // Preselect the tags whose names are among the previously selected ones
        data.forEach {
           // For a category with tags A, B and C, where only C's name is in selectList,
           // selectIndex becomes [2] and C joins mineTagDatas. A name shared by tags in two
           // categories adds both.
           var selectIndex= arrayListOf<Int>()
            it.tags.forEachIndexed { index, tagitemData ->
              if (selectList.any { sel -> sel.classifyText == tagitemData.classifyText }){
                  selectIndex.add(index)
                  mineTagDatas.add(tagitemData)
              }
            }
            it.selectListIndex=selectIndex
        }
        mineTag.adapter.notifyChanged()
        // Each row reads the selectListIndex set just above, so this adapter is created only after
        // the loop.
        tagList.adapter= TagListAdapter(R.layout.item_choosetag_taglist,data)
    }

    inner class TagListAdapter(layoutResId: Int, data: List<TagitemData>) :
        BaseQuickAdapter<TagitemData, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder?, item: TagitemData?) {
            helper?.getView<TextView>(R.id.tagText)?.setText(item?.classifyText)
            // In tag mode the category title is hidden and only the tags show.
            if ("chooseTag".equals(type))helper?.getView<TextView>(R.id.tagText)!!.visibility=View.GONE
            var tagLayout=helper?.getView<TagFlowLayout>(R.id.tagLayout)
            // The activity itself handles clicks in every row, so row clicks go through its
            // onTagClick.
            tagLayout?.setOnTagClickListener(this@ChooseTagActivity)
            tagLayout?.adapter=object :TagAdapter<TagitemData>(item!!.tags) {
                override fun getView(
                    parent: FlowLayout?,
                    position: Int,
                    data: TagitemData?
                ): View {
                    var view = LayoutInflater.from(parent!!.context).inflate(
                        R.layout.texttag_item,
                        parent, false
                    ) as TextView
                    view.text = data!!.classifyText
                    view.setBackgroundResource(data.selectBg)
                    return view
                }

            }
            // Marks the tags found by showData as selected in this row.
            tagLayout!!.adapter.setSelected(item!!.selectListIndex.toArray().toHashSet())

        }

    }
}
