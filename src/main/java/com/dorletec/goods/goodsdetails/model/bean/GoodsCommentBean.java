/*
 * Pairs a list of CommentButtonBean entries with a list of CommentItemBean entries and carries
 * both across a Parcel. Each list is written with writeTypedList and rebuilt with
 * createTypedArrayList from the element type's CREATOR, buttons first and then items.
 */
package com.dorletec.goods.goodsdetails.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorletec.common.bean.CommentItemBean;

import java.util.List;

/**
 * 商品评论实体类
 */
public class GoodsCommentBean implements Parcelable {
    private List<CommentButtonBean> buttonlist;
    private List<CommentItemBean> list;

    public List<CommentButtonBean> getButtonlist() {
        return buttonlist;
    }

    public void setButtonlist(List<CommentButtonBean> buttonlist) {
        this.buttonlist = buttonlist;
    }

    public List<CommentItemBean> getList() {
        return list;
    }

    public void setList(List<CommentItemBean> list) {
        this.list = list;
    }

    public GoodsCommentBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a count of -1, which createTypedArrayList turns back into null
        // rather than an empty list, so both getters can return null after unparceling.
        dest.writeTypedList(this.buttonlist);
        dest.writeTypedList(this.list);
    }

    private GoodsCommentBean(Parcel in) {
        this.buttonlist = in.createTypedArrayList(CommentButtonBean.CREATOR);
        this.list = in.createTypedArrayList(CommentItemBean.CREATOR);
    }

    public static final Parcelable.Creator<GoodsCommentBean> CREATOR = new Parcelable.Creator<GoodsCommentBean>() {
        @Override
        public GoodsCommentBean createFromParcel(Parcel source) {
            return new GoodsCommentBean(source);
        }

        @Override
        public GoodsCommentBean[] newArray(int size) {
            return new GoodsCommentBean[size];
        }
    };
}
