/*
 * Holds the invite-page data as strings plus a nested QR-code object, with getters and setters,
 * and lets the whole object be passed between Android components as a Parcel. writeToParcel writes
 * the ten fields in a fixed order, and the private Parcel constructor, reached through CREATOR,
 * reads them back in that same order. The nested QrcodeBean follows the same pattern for its two
 * strings. A new field must be written and read at the same position in both places, or every
 * later field is read into the wrong slot.
 */
package com.dorletec.main.user.userinvite.model;

import android.os.Parcel;
import android.os.Parcelable;

public class InviteInfoBean implements Parcelable {

    private String backurl;
    private String imgurl;
    private String invitecode;
    private String invitemsg;
    private String inviteurl;
    private QrcodeBean qrcode;
    private String sharedesc;
    private String sharepic;
    private String sharetitle;
    private String topmsg;

    public InviteInfoBean(){

    }

    /**
     * Parcel stores no field names, so these reads must stay in the exact order writeToParcel
     * uses; one misplaced read moves every value after it.
     */
    private InviteInfoBean(Parcel p){
        backurl = p.readString();
        imgurl = p.readString();
        invitecode = p.readString();
        invitemsg = p.readString();
        inviteurl = p.readString();
        // readParcelable needs a class loader that can find QrcodeBean, and it returns null when
        // writeToParcel wrote a null qrcode.
        qrcode = p.readParcelable(QrcodeBean.class.getClassLoader());
        sharedesc = p.readString();
        sharepic = p.readString();
        sharetitle = p.readString();
        topmsg = p.readString();
    }

    public String getBackurl() {
        return backurl;
    }

    public void setBackurl(String backurl) {
        this.backurl = backurl;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getInvitecode() {
        return invitecode;
    }

    public void setInvitecode(String invitecode) {
        this.invitecode = invitecode;
    }

    public String getInvitemsg() {
        return invitemsg;
    }

    public void setInvitemsg(String invitemsg) {
        this.invitemsg = invitemsg;
    }

    public String getInviteurl() {
        return inviteurl;
    }

    public void setInviteurl(String inviteurl) {
        this.inviteurl = inviteurl;
    }

    public QrcodeBean getQrcode() {
        return qrcode;
    }

    public void setQrcode(QrcodeBean qrcode) {
        this.qrcode = qrcode;
    }

    public String getSharedesc() {
        return sharedesc;
    }

    public void setSharedesc(String sharedesc) {
        this.sharedesc = sharedesc;
    }

    public String getSharepic() {
        return sharepic;
    }

    public void setSharepic(String sharepic) {
        this.sharepic = sharepic;
    }

    public String getSharetitle() {
        return sharetitle;
    }

    public void setSharetitle(String sharetitle) {
        this.sharetitle = sharetitle;
    }

    public String getTopmsg() {
        return topmsg;
    }

    public void setTopmsg(String topmsg) {
        this.topmsg = topmsg;
    }

    /**
     * Nested Parcelable for the QR image, whose two strings are written and read in the order
     * imgdata, then imgtype.
     */
    public static class QrcodeBean implements Parcelable{

        private String imgdata;
        private String imgtype;

        public QrcodeBean(){

        }

        private QrcodeBean(Parcel p){
            imgdata = p.readString();
            imgtype = p.readString();
        }

        public String getImgdata() {
            return imgdata;
        }

        public void setImgdata(String imgdata) {
            this.imgdata = imgdata;
        }

        public String getImgtype() {
            return imgtype;
        }

        public void setImgtype(String imgtype) {
            this.imgtype = imgtype;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(imgdata);
            dest.writeString(imgtype);
        }

        /**
         * Plays the same role as the outer CREATOR, but for QrcodeBean; createFromParcel calls the
         * private constructor.
         */
        public static final Parcelable.Creator<QrcodeBean>  CREATOR=new Parcelable.Creator<QrcodeBean>()
        {
            public QrcodeBean createFromParcel(Parcel in)
            {
                return new QrcodeBean(in);
            }


            public QrcodeBean[] newArray(int size)
            {
                return new QrcodeBean[size];
            }
        };
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(backurl);
        dest.writeString(imgurl);
        dest.writeString(invitecode);
        dest.writeString(invitemsg);
        dest.writeString(inviteurl);
        // writeParcelable writes the class name before the contents so readParcelable can rebuild
        // the right type, and it writes a null marker when qrcode is null.
        dest.writeParcelable(qrcode,flags);
        dest.writeString(sharedesc);
        dest.writeString(sharepic);
        dest.writeString(sharetitle);
        dest.writeString(topmsg);
    }

    /**
     * Android finds this public static field by its name, CREATOR, to rebuild instances from a
     * Parcel: createFromParcel calls the private constructor, and newArray returns an empty array
     * of the given size.
     */
    public static final Creator<InviteInfoBean>  CREATOR=new Creator<InviteInfoBean>()
    {
        public InviteInfoBean createFromParcel(Parcel in)
        {
            return new InviteInfoBean(in);
        }


        public InviteInfoBean[] newArray(int size)
        {
            return new InviteInfoBean[size];
        }
    };
}
