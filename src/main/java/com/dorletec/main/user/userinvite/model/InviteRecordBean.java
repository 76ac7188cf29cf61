/*
 * Wraps the list of invite record items for one page so the list can travel in a Parcel.
 */
package com.dorletec.main.user.userinvite.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class InviteRecordBean implements Parcelable {

    private List<InviteRecordItemBean> list;

    public InviteRecordBean(){

    }

    private InviteRecordBean(Parcel p){
        // createTypedArrayList reads the length and items written by writeTypedList and rebuilds
        // each item with InviteRecordItemBean.CREATOR; a null list that was written comes back as
        // null.
        list = p.createTypedArrayList(InviteRecordItemBean.CREATOR);
    }

    public List<InviteRecordItemBean> getList() {
        return list;
    }

    public void setList(List<InviteRecordItemBean> list) {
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

    public static final Creator<InviteRecordBean>  CREATOR=new Creator<InviteRecordBean>()
    {
        public InviteRecordBean createFromParcel(Parcel in)
        {
            return new InviteRecordBean(in);
        }


        public InviteRecordBean[] newArray(int size)
        {
            return new InviteRecordBean[size];
        }
    };
}
