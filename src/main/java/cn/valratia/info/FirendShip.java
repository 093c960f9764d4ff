/*
 * Carries a result code, a message and a friend flag as a plain bean; getFirend and setFirend read
 * and write is_firend.
 */
package cn.valratia.info;

public class FirendShip {// 用户对用户
	private int code;
	private boolean is_firend;
	private String msg;

	public int getCode() {
		return code;
	}

	public boolean getFirend() {
		return is_firend;
	}

	public String getMsg() {
		return msg;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setFirend(boolean is_firend) {
		this.is_firend = is_firend;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
