/*
 * Room logic whose init and release hooks do nothing, so it carries only the base lifecycle.
 */
package com.telnovia.live.room.protocal;

import com.telnovia.live.room.protocal.base.BaseRoomLogic;

public class AnchorRoomLogic extends BaseRoomLogic {

    @Override
    public void init() {

    }

    @Override
    public void release() {

    }
}
