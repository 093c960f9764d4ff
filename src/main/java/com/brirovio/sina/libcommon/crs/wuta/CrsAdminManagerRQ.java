/*
 * Builds an admin operation request under code 3251: who acts, on whom, a text and an operation
 * type from the MANAGER_OPERATION_* constants, which run from 1 to 5. The fields have no getters,
 * so only code in this package reads them back.
 */
package com.brirovio.sina.libcommon.crs.wuta;

import com.brirovio.sina.libcommon.crs.CRSBase;

/**
 * 管理员操作请求
 */
public class CrsAdminManagerRQ extends CRSBase {
	public static final int CRS_MSG = 3251;

	/**
	 * 任命管理员
	 */
	public static final int MANAGER_OPERATION_APPOINT = 1;

	/**
	 * 取消任命管理员
	 */
	public static final int MANAGER_OPERATION_CANCEL_APPOINT = 2;

	/**
	 * 禁言
	 */
	public static final int MANAGER_OPERATION_FORBID_SPEAK = 3;

	/**
	 * 取消禁言
	 */
	public static final int MANAGER_OPERATION_RESUME_SPEAK = 4;

	/**
	 * 踢人
	 */
	public static final int MANAGER_OPERATION_KICKOUT = 5;

	/**
	 * Parameters are taken as acting uid, target uid, text and type. The fields are declared below
	 * the constructor but are assigned here in that order.
	 */
	public CrsAdminManagerRQ(long opUid, // 操作的uid
			long destOpUid, // 被操作的用户id
			String describe, // 被操作的用户原因
			int opType) // 管理员操作类型，见 MANAGER_OPERATION_* 常量
	{
		this.opUid = opUid;
		this.destOpUid = destOpUid;
		this.describe = describe;
		this.opType = opType;
	}

	long opUid;

	long destOpUid;

	String describe;

	int opType;

	@Override
	public int getMsg() {
		return CRS_MSG;
	}
}
