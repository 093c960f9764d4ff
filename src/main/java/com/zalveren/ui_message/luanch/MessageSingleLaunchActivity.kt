/*
 * Entry screen of the message module, built on BaseActivity, which supplies the layout and sets up
 * the toolbar. The toolbar is see-through and sits under a translucent status bar. A right-hand
 * icon on it routes through ARouter to "/message/MenuActivity". Both initView and initListener use
 * tool_bar, which comes from the inflated layout.
 */
package com.zalveren.ui_message.luanch

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.mirkowu.statusbarutil.StatusBarUtil
import com.zalveren.library.commonlibrary.base.view.BaseActivity
import com.zalveren.ui_message.R
import kotlinx.android.synthetic.main.message_activity_single_luanch.*

/**
 * 消息模块 - 启动页面
 */
@Suppress("MemberVisibilityCanBePrivate")
class MessageSingleLaunchActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MessageSingleLaunchActivity::class.java))
        }
    }

    override fun initLayoutId(): Int {
        return R.layout.message_activity_single_luanch
    }

    override fun initData() {
    }

    override fun initView() {
        // Lets the layout draw under the status bar. Together with the transparent background set
        // below, the toolbar shows the content behind it.
        StatusBarUtil.setTranslucentForImageView(this, tool_bar)
        tool_bar.setTitle("消息页面-Module")
        tool_bar.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.transparent))
    }

    override fun initListener() {
        tool_bar.addRightImage(R.drawable.message_ic_friend_list, ToolbarClickListener)
    }

    // A singleton that holds no activity reference. It calls navigation() with no context, so
    // ARouter picks the context to start from.
    private object ToolbarClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            ARouter.getInstance().build("/message/MenuActivity").navigation()
        }
    }


}
