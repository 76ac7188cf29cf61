/*
 * Tracks one image for an upload: the Bitmap itself, two string identifiers and a nullable upload
 * flag. All four can be parcelled. The flag is a Boolean rather than a boolean, so an unset value
 * stays distinct from false, and the Parcel code keeps that third state by encoding it as a byte.
 */
package com.dorletec.common.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class QiNiuUploadPicBean implements Parcelable{
    private Bitmap imageBitmap;
    private String imageID;
    private String pickey;
    /**
     * Starts as null on a new bean. Unboxing getUpload() directly in a condition would then throw
     * NullPointerException.
     */
    private Boolean isUpload;

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public void setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }

    public String getImageID() {
        return imageID;
    }

    public void setImageID(String imageID) {
        this.imageID = imageID;
    }

    public String getPickey() {
        return pickey;
    }

    public void setPickey(String pickey) {
        this.pickey = pickey;
    }

    public Boolean getUpload() {
        return isUpload;
    }

    public void setUpload(Boolean upload) {
        isUpload = upload;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Bitmap implements Parcelable, so it is written like any nested object. A null bitmap
        // reads back as null.
        dest.writeParcelable(this.imageBitmap, flags);
        dest.writeString(this.imageID);
        dest.writeString(this.pickey);
        // 0 = null, 1 = true, 2 = false
        dest.writeByte(this.isUpload == null ? (byte) 0 : this.isUpload ? (byte) 1 : (byte) 2);
    }

    public QiNiuUploadPicBean() {
    }

    private QiNiuUploadPicBean(Parcel in) {
        // Read order matches the write order: bitmap, imageID, pickey, then the flag byte.
        this.imageBitmap = in.readParcelable(Bitmap.class.getClassLoader());
        this.imageID = in.readString();
        this.pickey = in.readString();
        byte tmpIsUpload = in.readByte();
        // A byte of 0 gives null, 1 gives true, and any other value gives false. For example, a
        // stored false is written as 2, and since 2 == 1 fails, the flag reads back as false.
        this.isUpload = tmpIsUpload == 0 ? null : tmpIsUpload == 1;
    }

    public static final Creator<QiNiuUploadPicBean> CREATOR = new Creator<QiNiuUploadPicBean>() {
        public QiNiuUploadPicBean readQiNiuUploadPic(Parcel in) {
            return new QiNiuUploadPicBean(in);
        }

        @Override
        public QiNiuUploadPicBean createFromParcel(Parcel source) {
            return readQiNiuUploadPic(source);
        }

        public QiNiuUploadPicBean[] newQiNiuUploadPicArray(int size) {
            return new QiNiuUploadPicBean[size];
        }

        @Override
        public QiNiuUploadPicBean[] newArray(int size) {
            return newQiNiuUploadPicArray(size);
        }
    };
}
