/*
 * Holds the nine string fields of one withdrawal record and lets it travel inside an Android
 * Parcel. writeToParcel and the private Parcel constructor handle the fields in the same fixed
 * order, and CREATOR uses that constructor to rebuild instances. Any change to one list must be
 * made to the other.
 */
package com.dorletec.main.user.commission.withdraw.withdrawdetails;

import android.os.Parcel;
import android.os.Parcelable;

public class WithdrawDetailsBean implements Parcelable {

	/**
	 * 申请时间
	 */
	private String apply_date;

	/**
	 * 审核时间
	 */
	private String check_date;

	/**
	 * 失败原因
	 */
	private String fail_reason;

	/**
	 * 状态 : 10 审核中 20 失败 30 成功
	 */
	private String status;

	/**
	 * 收款账号
	 */
	private String withdraw_idnum;

	/**
	 * 提现金额
	 */
	private String withdraw_money;

	/**
	 * 收款人
	 */
	private String withdraw_name;

	/**
	 * 提现方式
	 */
	private String withdraw_type;

	/**
	 * 提现用户
	 */
	private String withdraw_user;

	/**
	 * Leaves every field null; values are filled in through the setters.
	 */
	public WithdrawDetailsBean() {
	}

	public String getApply_date() {
		return apply_date;
	}

	public void setApply_date(String apply_date) {
		this.apply_date = apply_date;
	}

	public String getCheck_date() {
		return check_date;
	}

	public void setCheck_date(String check_date) {
		this.check_date = check_date;
	}

	public String getFail_reason() {
		return fail_reason;
	}

	public void setFail_reason(String fail_reason) {
		this.fail_reason = fail_reason;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getWithdraw_idnum() {
		return withdraw_idnum;
	}

	public void setWithdraw_idnum(String withdraw_idnum) {
		this.withdraw_idnum = withdraw_idnum;
	}

	public String getWithdraw_money() {
		return withdraw_money;
	}

	public void setWithdraw_money(String withdraw_money) {
		this.withdraw_money = withdraw_money;
	}

	public String getWithdraw_name() {
		return withdraw_name;
	}

	public void setWithdraw_name(String withdraw_name) {
		this.withdraw_name = withdraw_name;
	}

	public String getWithdraw_type() {
		return withdraw_type;
	}

	public void setWithdraw_type(String withdraw_type) {
		this.withdraw_type = withdraw_type;
	}

	public String getWithdraw_user() {
		return withdraw_user;
	}

	public void setWithdraw_user(String withdraw_user) {
		this.withdraw_user = withdraw_user;
	}

	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in the Parcel constructor. Adding or
		// reordering a field on only one side shifts every later value into the wrong field.
		dest.writeString(apply_date);
		dest.writeString(check_date);
		dest.writeString(fail_reason);
		dest.writeString(status);
		dest.writeString(withdraw_idnum);
		dest.writeString(withdraw_money);
		dest.writeString(withdraw_name);
		dest.writeString(withdraw_type);
		dest.writeString(withdraw_user);
	}

	/**
	 * Reads the strings back in exactly the order writeToParcel wrote them. It is private, so only
	 * CREATOR builds instances from a Parcel.
	 */
	private WithdrawDetailsBean(Parcel in) {
		apply_date = in.readString();
		check_date = in.readString();
		fail_reason = in.readString();
		status = in.readString();
		withdraw_idnum = in.readString();
		withdraw_money = in.readString();
		withdraw_name = in.readString();
		withdraw_type = in.readString();
		withdraw_user = in.readString();
	}

	/**
	 * Android's Parcelable mechanism looks up this public static field by name to recreate single
	 * beans and bean arrays.
	 */
	public static final Parcelable.Creator<WithdrawDetailsBean> CREATOR =
		new Parcelable.Creator<WithdrawDetailsBean>() {
			@Override
			public WithdrawDetailsBean createFromParcel(Parcel in) {
				return new WithdrawDetailsBean(in);
			}

			@Override
			public WithdrawDetailsBean[] newArray(int size) {
				// Returns an array of the requested length with every slot null.
				return new WithdrawDetailsBean[size];
			}
		};
}
