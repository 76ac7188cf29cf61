/*
 * Holds the list of suggestion labels returned for a typed keyword and lets it travel between
 * Android components as a Parcelable. The private constructor and writeToParcel read and write the
 * same single typed list, so a round trip restores it.
 */
package com.dorletec.goods.search.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AssociationBean implements Parcelable {
    private List<AssociationLabelBean> list;

    public AssociationBean() {
    }

    private AssociationBean(Parcel in) {
        // Reads back the list that writeToParcel wrote, rebuilding each element with the label
        // CREATOR. A null list written there comes back as null.
        list = in.createTypedArrayList(AssociationLabelBean.CREATOR);
    }

    public List<AssociationLabelBean> getList() {
        return list;
    }

    public void setList(List<AssociationLabelBean> list) {
        this.list = list;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AssociationBean> CREATOR = new Creator<AssociationBean>() {
        @Override
        public AssociationBean createFromParcel(Parcel in) {
            return new AssociationBean(in);
        }

        @Override
        public AssociationBean[] newArray(int size) {
            return new AssociationBean[size];
        }
    };
}
