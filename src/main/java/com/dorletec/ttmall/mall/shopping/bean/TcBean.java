/*
 * Serializable record with five string fields: entryid, label, count, sum and yhsum. Each sits
 * behind a plain getter and setter that store the value unchecked, so numeric-looking values stay
 * text.
 */
package com.dorletec.ttmall.mall.shopping.bean;

import java.io.Serializable;

public class TcBean implements Serializable{

	private static final long serialVersionUID = 2141274429070287265L;
	private String entryid;
	private String label;
	private String count;
	private String sum;
	private String yhsum;

	public String getYhsum() {
		return yhsum;
	}

	public void setYhsum(String yhsum) {
		this.yhsum = yhsum;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getEntryid() {
		return entryid;
	}

	public void setEntryid(String entryid) {
		this.entryid = entryid;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getSum() {
		return sum;
	}

	public void setSum(String sum) {
		this.sum = sum;
	}
}
