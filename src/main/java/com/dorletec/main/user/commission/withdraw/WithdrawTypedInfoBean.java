/*
 * Holds a user's saved withdrawal accounts as two lists, Alipay records and bank records, and lets
 * the whole structure pass between Android components as a Parcelable. Each level writes its
 * fields in a fixed order and reads them back in that same order through a private Parcel
 * constructor reached from its CREATOR.
 */
package com.dorletec.main.user.commission.withdraw;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class WithdrawTypedInfoBean implements Parcelable {

    private List<AliBean> ali;
    private List<BankBean> bank;

    public WithdrawTypedInfoBean() {

    }

    private WithdrawTypedInfoBean(Parcel in) {
        // Reads must follow the order of writeToParcel, ali before bank; swapping one side would
        // build each list from the other's data.
        ali = in.createTypedArrayList(AliBean.CREATOR);
        bank = in.createTypedArrayList(BankBean.CREATOR);
    }

    public List<AliBean> getAli() {
        return ali;
    }

    public void setAli(List<AliBean> ali) {
        this.ali = ali;
    }

    public List<BankBean> getBank() {
        return bank;
    }

    public void setBank(List<BankBean> bank) {
        this.bank = bank;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeTypedList also accepts a null list, which createTypedArrayList reads back as null,
        // so an unset list survives the round trip.
        parcel.writeTypedList(ali);
        parcel.writeTypedList(bank);
    }

    public static final Creator<WithdrawTypedInfoBean> CREATOR = new Creator<WithdrawTypedInfoBean>() {
        @Override
        public WithdrawTypedInfoBean createFromParcel(Parcel in) {
            return new WithdrawTypedInfoBean(in);
        }

        @Override
        public WithdrawTypedInfoBean[] newArray(int size) {
            return new WithdrawTypedInfoBean[size];
        }
    };

    public static class AliBean implements Parcelable {

        /**
         * id is sent back as "aid" when withdrawing; idnum is shown as the Alipay account and name
         * as the holder's name.
         */
        private String id;
        private String idnum;
        private String name;

        public AliBean() {

        }

        private AliBean(Parcel in) {
            // Field order here must match writeToParcel: id, idnum, name.
            id = in.readString();
            idnum = in.readString();
            name = in.readString();
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIdnum() {
            return idnum;
        }

        public void setIdnum(String idnum) {
            this.idnum = idnum;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(id);
            parcel.writeString(idnum);
            parcel.writeString(name);
        }

        /**
         * Used by createTypedArrayList in the outer constructor to rebuild each Alipay entry.
         */
        public static final Creator<AliBean> CREATOR = new Creator<AliBean>() {
            @Override
            public AliBean createFromParcel(Parcel in) {
                return new AliBean(in);
            }

            @Override
            public AliBean[] newArray(int size) {
                return new AliBean[size];
            }
        };
    }

    public static class BankBean implements Parcelable {

        /**
         * bankname, username and idnum fill the bank form's bank, receiver and card number fields;
         * id is sent as "aid".
         */
        private String bankname;
        private String id;
        private String idnum;
        private String username;

        public BankBean() {

        }

        private BankBean(Parcel in) {
            // The read order bankname, id, idnum, username mirrors writeToParcel; readString gives
            // back null for a field written as null.
            bankname = in.readString();
            id = in.readString();
            idnum = in.readString();
            username = in.readString();
        }

        public String getBankname() {
            return bankname;
        }

        public void setBankname(String bankname) {
            this.bankname = bankname;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIdnum() {
            return idnum;
        }

        public void setIdnum(String idnum) {
            this.idnum = idnum;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(bankname);
            parcel.writeString(id);
            parcel.writeString(idnum);
            parcel.writeString(username);
        }

        /**
         * Rebuilds each bank entry for the outer createTypedArrayList call.
         */
        public static final Creator<BankBean> CREATOR = new Creator<BankBean>() {
            @Override
            public BankBean createFromParcel(Parcel in) {
                return new BankBean(in);
            }

            @Override
            public BankBean[] newArray(int size) {
                return new BankBean[size];
            }
        };
    }
}
