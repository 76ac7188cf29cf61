/*
 * Parcelable holder for the goods items of one order, and the result type of CommentListRequest.
 * writeToParcel writes the list as a typed list and the private Parcel constructor reads it back
 * with the item type's CREATOR, so the write and the read must stay in the same order and use the
 * same item type.
 */
package com.dorletec.order.comment.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorletec.common.bean.OrderGoodsParentItemBean;

import java.util.List;

public class CommentBean implements Parcelable {

    private List<OrderGoodsParentItemBean> list;

    public CommentBean() {
    }

    private CommentBean(Parcel in) {
        // If a null list was written, createTypedArrayList returns null, so getList can return
        // null after unparcelling.
        this.list = in.createTypedArrayList(OrderGoodsParentItemBean.CREATOR);
    }

    public List<OrderGoodsParentItemBean> getList() {
        return list;
    }

    public void setList(List<OrderGoodsParentItemBean> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list);
    }

    public static final Creator<CommentBean> CREATOR = new Creator<CommentBean>() {

        @Override
        public CommentBean createFromParcel(Parcel source) {
            return new CommentBean(source);
        }

        @Override
        public CommentBean[] newArray(int size) {
            return new CommentBean[size];
        }
    };
}
