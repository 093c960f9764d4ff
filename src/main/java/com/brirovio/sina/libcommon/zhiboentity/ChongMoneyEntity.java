/*
 * Serializable holder of payment-order strings with no logic; prepayId and prepay_id, and appId
 * and app_id, are separate fields.
 */
package com.brirovio.sina.libcommon.zhiboentity;

import java.io.Serializable;

public class ChongMoneyEntity implements Serializable{

	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packages;
	public String paySign;
    public String pay_type;
    public String original_id;
    public String prepay_id ;
    public String app_id;
    public String appId;
}
