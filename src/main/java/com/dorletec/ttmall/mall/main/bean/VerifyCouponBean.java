/*
 * Serializable holder for a coupon verification result: status, message, content, record id and
 * code and content types, plus a nested CoupondetailBean describing the coupon. Every field is a
 * String with a plain getter and setter, and nothing validates or converts the values. The detail
 * field's accessors are named Coupondetail, so a mapper that reads fields sees the key "detail",
 * while one that reads getters and setters sees "coupondetail".
 */
package com.dorletec.ttmall.mall.main.bean;

import java.io.Serializable;

public class VerifyCouponBean implements Serializable{
	/**
	 * A fixed UID keeps serialized instances readable after the class changes; altering it makes
	 * previously serialized forms fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -1491033670422667298L;
	
	private String status;
	private String content;
	private String msg;
	private String recordid;
	private String codetype;
	private String contenttype;
	
	/**
	 * Must itself be Serializable, or serializing a bean with a non-null detail would throw
	 * NotSerializableException; CoupondetailBean implements Serializable for that reason.
	 */
	private CoupondetailBean detail;
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCodetype() {
		return codetype;
	}
	public void setCodetype(String codetype) {
		this.codetype = codetype;
	}
	public String getContenttype() {
		return contenttype;
	}
	public void setContenttype(String contenttype) {
		this.contenttype = contenttype;
	}
	public CoupondetailBean getCoupondetail() {
		return detail;
	}
	public void setCoupondetail(CoupondetailBean detail) {
		this.detail = detail;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getRecordid() {
		return recordid;
	}
	public void setRecordid(String recordid) {
		this.recordid = recordid;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	

	
	/**
	 * Static, so it holds no reference to an enclosing VerifyCouponBean and can be created and
	 * serialized on its own.
	 */
	static public class CoupondetailBean implements Serializable{
		/**
		 * Separate UID, because the nested class is serialized as its own class.
		 */
		private static final long serialVersionUID = -3676720010513768809L;
		
		private String couponcode;
		private String cbg;
		private String cname;
		private String cnote;
		private String couponid;
		private String coupontype;
		private String cvalue;
		private String link;
		private String ps;
		private String range;
		/**
		 * The start and end limits are stored as raw strings; nothing in this class parses or
		 * compares them.
		 */
		private String timelimitend;
		private String timelimitstart;
		private String type;
		
		public String getCouponcode() {
			return couponcode;
		}
		public void setCouponcode(String couponcode) {
			this.couponcode = couponcode;
		}
		public String getCbg() {
			return cbg;
		}
		public void setCbg(String cbg) {
			this.cbg = cbg;
		}
		public String getCname() {
			return cname;
		}
		public void setCname(String cname) {
			this.cname = cname;
		}
		public String getCnote() {
			return cnote;
		}
		public void setCnote(String cnote) {
			this.cnote = cnote;
		}
		public String getCouponid() {
			return couponid;
		}
		public void setCouponid(String couponid) {
			this.couponid = couponid;
		}
		public String getCoupontype() {
			return coupontype;
		}
		public void setCoupontype(String coupontype) {
			this.coupontype = coupontype;
		}
		public String getCvalue() {
			return cvalue;
		}
		public void setCvalue(String cvalue) {
			this.cvalue = cvalue;
		}
		public String getLink() {
			return link;
		}
		public void setLink(String link) {
			this.link = link;
		}
		public String getPs() {
			return ps;
		}
		public void setPs(String ps) {
			this.ps = ps;
		}
		public String getRange() {
			return range;
		}
		public void setRange(String range) {
			this.range = range;
		}
		public String getTimelimitend() {
			return timelimitend;
		}
		public void setTimelimitend(String timelimitend) {
			this.timelimitend = timelimitend;
		}
		public String getTimelimitstart() {
			return timelimitstart;
		}
		public void setTimelimitstart(String timelimitstart) {
			this.timelimitstart = timelimitstart;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
	}
}
