package com.zalveren.library.commonlibrary.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.simple.SimpleComponent
import com.zalveren.library.commonlibrary.R

/**
 * The pull-to-refresh header of the moment and make-friends lists: one line telling the state
 * (pull, release, refreshing, done).
 */
class MomentRefreshHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    SimpleComponent(context, attrs, defStyleAttr), RefreshHeader {

    private val titleView = TextView(context)

    init {
        val padding = (resources.displayMetrics.density * 16).toInt()
        titleView.setPadding(0, padding, 0, padding)
        titleView.gravity = Gravity.CENTER
        titleView.setTextColor(0xFF666666.toInt())
        titleView.setText(R.string.moment_refresh_pull)
        addView(titleView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        when (newState) {
            RefreshState.None, RefreshState.PullDownToRefresh -> titleView.setText(R.string.moment_refresh_pull)
            RefreshState.ReleaseToRefresh -> titleView.setText(R.string.moment_refresh_release)
            RefreshState.Refreshing, RefreshState.RefreshReleased -> titleView.setText(R.string.moment_refresh_refreshing)
            else -> {
            }
        }
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        titleView.setText(if (success) R.string.moment_refresh_finish else R.string.moment_refresh_failed)
        return 300
    }
}
