/*
 * Base activity that sets the page header title and lets callers show or hide that header. The
 * header is read from pageHeader on every access, so each call sees the current header or null.
 */
package com.zalveren.minelibrary

import android.view.View
import com.zalveren.library.commonlibrary.base.presenter.BasePresenter
import com.zalveren.library.commonlibrary.base.view.WuTaToolbarActivity
import com.zalveren.library.commonlibrary.widget.WuTaPageHeader

abstract class MineBaseActivity<P : BasePresenter> : WuTaToolbarActivity<P>() {

    private val mBaseToolbar: WuTaPageHeader?
        get() = pageHeader

    /**
     * The page title comes from each subclass through initTitle2, or initTitle when it gives that.
     */
    override fun configHeader(builder: WuTaPageHeader.Builder): WuTaPageHeader.Builder {

        return builder.setTitle(initTitle2())
    }

    /**
     * Defaults to initTitle; a subclass overrides this to give a fixed title instead.
     */
    protected open fun initTitle2(): String = initTitle()


    fun getToolbar(): WuTaPageHeader? {
        return mBaseToolbar
    }

    /**
     * When there is no header, this and showToolbar do nothing.
     */
    fun hideToolbar() {
        if (mBaseToolbar != null) {
            mBaseToolbar!!.visibility = View.GONE
        }
    }

    fun showToolbar() {
        if (mBaseToolbar != null) {
            mBaseToolbar!!.visibility = View.VISIBLE
        }
    }
}
