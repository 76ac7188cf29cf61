/*
 * Serializable holder for one bottom navigation entry as configured remotely. It carries the
 * checked and normal icon URLs, the label, the label colours for both states, a sort value and a
 * few other strings. It has only plain getters and setters, with no validation or defaults.
 */
package com.dorletec.ttmall;

import java.io.Serializable;

/**
 * 首页底部导航配置对象
 */

public class MainBottomNavBean implements Serializable{

	/**
	 * Fixed so that serialized instances stay readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 9166092131393578703L;

	private int id;

	/** 选中图标 */
	private String iconchecked;

	/** 未选中图标 */
	private String iconnormal;

	/** 标签 */
	private String label;

	/** 未选中标签颜色 */
	private String labelcolor;

	/** 选中标签颜色 */
	private String labelcolorchecked;

	private String main;

	/** 排序 */
	private String sort;

	private String url;

	/**
	 * The sort value is kept as a String, so numeric ordering needs parsing first: as text, "10"
	 * sorts before "9".
	 */
	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIconchecked() {
		return iconchecked;
	}

	public void setIconchecked(String iconchecked) {
		this.iconchecked = iconchecked;
	}

	public String getIconnormal() {
		return iconnormal;
	}

	public void setIconnormal(String iconnormal) {
		this.iconnormal = iconnormal;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabelcolor() {
		return labelcolor;
	}

	public void setLabelcolor(String labelcolor) {
		this.labelcolor = labelcolor;
	}

	public String getLabelcolorchecked() {
		return labelcolorchecked;
	}

	public void setLabelcolorchecked(String labelcolorchecked) {
		this.labelcolorchecked = labelcolorchecked;
	}

	public String getMain() {
		return main;
	}

	public void setMain(String main) {
		this.main = main;
	}
}
