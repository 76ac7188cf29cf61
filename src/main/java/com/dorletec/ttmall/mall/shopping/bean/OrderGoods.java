/*
 * Serializable record of one ordered item: five strings with plain accessors. The count in n and
 * the price in gp are text, so callers must parse them before any arithmetic.
 */
package com.dorletec.ttmall.mall.shopping.bean;

import java.io.Serializable;

public class OrderGoods implements Serializable {

	private static final long serialVersionUID = -761723027142330337L;

	// goods id
	private String gid;

	// goods name
	private String gn;

	// goods price
	private String gp;

	// number of items
	private String n;

	// goods picture url
	private String gpurl;

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getGn() {
		return gn;
	}

	public void setGn(String gn) {
		this.gn = gn;
	}

	public String getGp() {
		return gp;
	}

	public void setGp(String gp) {
		this.gp = gp;
	}

	public String getGpurl() {
		return gpurl;
	}

	public void setGpurl(String gpurl) {
		this.gpurl = gpurl;
	}

	public String getN() {
		return n;
	}

	public void setN(String n) {
		this.n = n;
	}

}
