/*
 * Holds one user review as seven string fields, including buytime, plus a list of CurlsBean image
 * entries, and copies it through a Parcel. writeToParcel writes the seven strings and then the
 * image list, each image through CurlsBean.writeToParcel. The private constructor reads them in
 * the same order. Each CurlsBean also carries local upload state, which is left out of the Parcel.
 */
package com.dorletec.common.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 用户评价信息
 */

public class CommentItemBean implements Parcelable {

    private String buytime;
    private String cc;
    private String cid;
    private String cimg;
    private String clevel;
    private String ct;
    private String cuser;
    /**
     * May be null, and is carried through the Parcel as null.
     */
    private List<CurlsBean> curls;

    public CommentItemBean() {
    }

    public String getBuytime() {
        return buytime;
    }

    public void setBuytime(String buytime) {
        this.buytime = buytime;
    }

    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCimg() {
        return cimg;
    }

    public void setCimg(String cimg) {
        this.cimg = cimg;
    }

    public String getClevel() {
        return clevel;
    }

    public void setClevel(String clevel) {
        this.clevel = clevel;
    }

    public String getCt() {
        return ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public String getCuser() {
        return cuser;
    }

    public void setCuser(String cuser) {
        this.cuser = cuser;
    }

    public List<CurlsBean> getCurls() {
        return curls;
    }

    public void setCurls(List<CurlsBean> curls) {
        this.curls = curls;
    }

    // Parcelable 必须实现的方法
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.buytime);
        dest.writeString(this.cc);
        dest.writeString(this.cid);
        dest.writeString(this.cimg);
        dest.writeString(this.clevel);
        dest.writeString(this.ct);
        dest.writeString(this.cuser);
        // Written last so that CurlsBean.CREATOR reads it after the seven strings. Each element
        // writes only its burl and surl.
        dest.writeTypedList(this.curls);
    }

    /**
     * Called only from CREATOR. Its read order must match writeToParcel.
     */
    private CommentItemBean(Parcel in) {
        this.buytime = in.readString();
        this.cc = in.readString();
        this.cid = in.readString();
        this.cimg = in.readString();
        this.clevel = in.readString();
        this.ct = in.readString();
        this.cuser = in.readString();
        this.curls = in.createTypedArrayList(CurlsBean.CREATOR);
    }

    public static final Parcelable.Creator<CommentItemBean> CREATOR = new Parcelable.Creator<CommentItemBean>() {
        @Override
        public CommentItemBean createFromParcel(Parcel source) {
            return new CommentItemBean(source);
        }

        @Override
        public CommentItemBean[] newArray(int size) {
            return new CommentItemBean[size];
        }
    };

    /**
     * One image of a review. Only the burl and surl strings are parcelled; isUpload, bitmap and
     * pickey stay on the in-memory instance.
     */
    public static class CurlsBean implements Parcelable {

        private String burl;
        private String surl;

        private boolean isUpload = false;//图片是否上传
        /**
         * Held as a live reference and not parcelled. On an instance rebuilt by CREATOR it is
         * null, and isUpload is false.
         */
        private Bitmap bitmap;
        /**
         * Also not parcelled, so a rebuilt instance has pickey null.
         */
        private String pickey;

        public CurlsBean() {
        }

        public String getBurl() {
            return burl;
        }

        public void setBurl(String burl) {
            this.burl = burl;
        }

        public String getSurl() {
            return surl;
        }

        public void setSurl(String surl) {
            this.surl = surl;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public String getPickey() {
            return pickey;
        }

        public void setPickey(String pickey) {
            this.pickey = pickey;
        }

        public boolean isUpload() {
            return isUpload;
        }

        public void setUpload(boolean upload) {
            isUpload = upload;
        }

        // Parcelable 必须实现的方法
        @Override
        public int describeContents() {
            // Returns 0 because no file descriptor is written.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only these two values are written, and the constructor below reads exactly these two
            // in the same order.
            dest.writeString(this.burl);
            dest.writeString(this.surl);
        }

        private CurlsBean(Parcel in) {
            this.burl = in.readString();
            this.surl = in.readString();
        }

        /**
         * Used by CommentItemBean's createTypedArrayList to rebuild each image entry.
         */
        public static final Parcelable.Creator<CurlsBean> CREATOR = new Parcelable.Creator<CurlsBean>() {
            @Override
            public CurlsBean createFromParcel(Parcel source) {
                return new CurlsBean(source);
            }

            @Override
            public CurlsBean[] newArray(int size) {
                return new CurlsBean[size];
            }
        };
    }
}
