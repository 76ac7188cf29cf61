/*
 * Wraps one suggestion label string as a Parcelable element of the association list. Its parcel
 * form is just that one string, so the constructor that reads it and writeToParcel that writes it
 * must stay in step.
 */
package com.dorletec.goods.search.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AssociationLabelBean implements Parcelable{

    private String label;

    public AssociationLabelBean() {
    }

    private AssociationLabelBean(Parcel in) {
        // A null label survives the round trip, because readString returns whatever writeString
        // wrote, including null.
        label = in.readString();
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AssociationLabelBean> CREATOR = new Creator<AssociationLabelBean>() {
        @Override
        public AssociationLabelBean createFromParcel(Parcel in) {
            return new AssociationLabelBean(in);
        }

        @Override
        public AssociationLabelBean[] newArray(int size) {
            return new AssociationLabelBean[size];
        }
    };
}
