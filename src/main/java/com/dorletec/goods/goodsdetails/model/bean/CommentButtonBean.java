/*
 * Parcelable button with a name and a comment type. writeToParcel writes name then type, and the
 * private Parcel constructor that CREATOR calls reads them back in the same order.
 */
package com.dorletec.goods.goodsdetails.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 评论筛选按钮：名称和评论类型
 */
public class CommentButtonBean implements Parcelable {

    public static final Creator<CommentButtonBean> CREATOR = new Creator<CommentButtonBean>() {
        @Override
        public CommentButtonBean createFromParcel(Parcel source) {
            return new CommentButtonBean(source);
        }

        @Override
        public CommentButtonBean[] newArray(int size) {
            return new CommentButtonBean[size];
        }
    };

    private String name;
    private String type;

    public CommentButtonBean() {
    }

    /**
     * The read order must match writeToParcel. Both fields are strings, so a mismatch would swap
     * them without any error.
     */
    private CommentButtonBean(Parcel in) {
        name = in.readString();
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.type);
    }

    @Override
    public int describeContents() {
        // 0: nothing in the parcel is a file descriptor.
        return 0;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
