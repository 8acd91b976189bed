/*
 * Bean carrying a sign string together with partner, user_id, timestamp and reg_hongbao_user; the
 * annotation names BaseParser as its xUtils parser.
 */
package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.http.BaseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = BaseParser.class)
public class RedPackageSignResponse {

	private String partner;
	private String user_id;
	/**
	 * The timestamp is kept as a String, so its text stays exactly as the server sent it.
	 */
	private String timestamp;
	private String reg_hongbao_user;
	private String sign;

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getReg_hongbao_user() {
		return reg_hongbao_user;
	}

	public void setReg_hongbao_user(String reg_hongbao_user) {
		this.reg_hongbao_user = reg_hongbao_user;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
