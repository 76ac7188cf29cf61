/*
 * Serializable carrier for three region lists: provinces, cities and districts. Each list has a
 * plain getter and setter that store and return the list as given.
 */
package com.dorletec.ttmall.mall.shopping.bean;

import com.dorletec.common.widget.popwindow.addrpop.model.DistrictBean;

import com.dorletec.common.widget.popwindow.addrpop.model.ProvinceBean;

import com.dorletec.common.widget.popwindow.addrpop.model.CityBean;

import java.io.Serializable;
import java.util.List;

public class AddressBean implements Serializable {

	private static final long serialVersionUID = 5738399510542941010L;

	private List<ProvinceBean> provs;

	private List<CityBean> citys;

	/**
	 * Holds DistrictBean entries, and the accessors keep the name countryid.
	 */
	private List<DistrictBean> countryid;

	public List<ProvinceBean> getProvs() {
		return provs;
	}

	public void setProvs(List<ProvinceBean> provs) {
		this.provs = provs;
	}

	public List<CityBean> getCitys() {
		return citys;
	}

	public void setCitys(List<CityBean> citys) {
		this.citys = citys;
	}

	public List<DistrictBean> getCountryid() {
		return countryid;
	}

	public void setCountryid(List<DistrictBean> countryid) {
		this.countryid = countryid;
	}

}
