package com.zalveren.library.commonlibrary.widget.draglayout.helper

/**
 * from and to are start() or end() values, and setState receives the current one.
 */
interface DragRangeCallback {
    /**
     * 是否能拖拽
     *
     * @param from 拖拽开始的位置,start/end
     * @param to   拖拽结束的位置,start/end
     * @return true 允许 false不允许
     */
    fun canDragTo(from: Int, to: Int): Boolean

    /**
     * 开始的位置
     */
    fun start(): Int

    /**
     * 结束位置
     */
    fun end(): Int

    /**
     * 当前位置下标
     */
    fun setState(current: Int)
}
