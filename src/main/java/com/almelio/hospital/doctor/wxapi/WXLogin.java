/*
 * Event payload from WXEntryActivity: code 1 means rep holds profile JSON; code 0 means rep is a
 * failure message.
 */
package com.almelio.hospital.doctor.wxapi;

public class WXLogin {

	public String rep;
	public int code;

	public WXLogin(String rep, int code) {
		this.rep = rep;
		this.code = code;
	}

	public String getRep() {
		return rep;
	}

	public void setRep(String rep) {
		this.rep = rep;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
