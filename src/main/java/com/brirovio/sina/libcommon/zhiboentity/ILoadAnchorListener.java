/*
 * Receives the outcome of one anchor lookup: either an error message or the parsed AnchorInfo.
 */
package com.brirovio.sina.libcommon.zhiboentity;

import com.telnovia.live.entity.AnchorInfo;

public interface ILoadAnchorListener {
	void onError(String ext);

	void onData(AnchorInfo entity);
}
