package com.zalveren.library.commonlibrary.widget.listener

import android.view.View
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior

/**
 * A home screen whose bottom bar hides while a tab's list scrolls down: [homeBehaviorImpl] is the
 * behaviour set on that bar, to which a tab's WuTaCoordinatorLayout passes its scrolls.
 */
interface HomeBehaviorImpl {
    val homeBehaviorImpl: HideBottomViewOnScrollBehavior<View>
}
