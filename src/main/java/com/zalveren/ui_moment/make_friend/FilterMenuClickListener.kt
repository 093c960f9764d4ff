package com.zalveren.ui_moment.make_friend

import android.view.View
import com.zalveren.library.commonlibrary.utils_kotlin.showSingleFragment
import com.zalveren.ui_moment.moment.dialog_comment.FilterDialogFragment
import kotlinx.android.synthetic.main.moment_fragment_make_friend.*

/**
 * Opens the filter sheet; a changed filter reloads the list from its first page.
 */
class FilterMenuClickListener(private val fragment: MakeFriendFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        FilterDialogFragment.newInstance { fragment.refresh_make_friend.autoRefresh() }
            .showSingleFragment(fragment.childFragmentManager, "FilterDialogFragment")
    }
}
