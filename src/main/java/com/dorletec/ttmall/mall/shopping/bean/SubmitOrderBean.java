/*
 * Serializable wrapper for one list of SubmitOrderId entries. setList stores the reference it is
 * given without copying it.
 */
package com.dorletec.ttmall.mall.shopping.bean;

import java.io.Serializable;
import java.util.List;

public class SubmitOrderBean implements Serializable {

	private static final long serialVersionUID = -5719078189271071170L;


	private List<SubmitOrderId> list;

	public List<SubmitOrderId> getList() {
		return list;
	}

	public void setList(List<SubmitOrderId> list) {
		this.list = list;
	}

}
