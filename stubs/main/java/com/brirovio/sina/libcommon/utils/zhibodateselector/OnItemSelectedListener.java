package com.brirovio.sina.libcommon.utils.zhibodateselector;

/** Stand-in for the LoopView wheel's selection listener (weidongjian's androidWheelView, not served). */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
