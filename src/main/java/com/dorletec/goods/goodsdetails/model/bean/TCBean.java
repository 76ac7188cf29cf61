/*
 * A package deal that can be parcelled, holding two price strings and its items as nested
 * TcListItemBean entries. The outer bean writes its own strings first and then the item list,
 * which is handed to the nested class's CREATOR. Each class reads its fields back in exactly the
 * order it writes them. Prices and counts stay as strings; nothing here parses or compares them.
 */
package com.dorletec.goods.goodsdetails.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 套餐：套餐价 tcsum、原价合计 sum 和套餐商品
 */
public class TCBean implements Parcelable {

    public static final Creator<TCBean> CREATOR = new Creator<TCBean>() {
        @Override
        public TCBean createFromParcel(Parcel source) {
            return new TCBean(source);
        }

        @Override
        public TCBean[] newArray(int size) {
            return new TCBean[size];
        }
    };

    private String id;
    private String name;
    /**
     * The price is stored as received and never turned into a number here, so an empty or
     * non-numeric value passes through unchecked.
     */
    private String sum;
    private String tcsum;
    private List<TcListItemBean> list;

    public TCBean() {
    }

    /**
     * The field order must match writeToParcel: id, name, sum, tcsum, then the list. A mismatch
     * would silently swap the two prices.
     */
    private TCBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        sum = in.readString();
        tcsum = in.readString();
        // Each element is rebuilt through TcListItemBean.CREATOR. A list written as null comes
        // back as null.
        list = in.createTypedArrayList(TcListItemBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.sum);
        dest.writeString(this.tcsum);
        dest.writeTypedList(this.list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSum() {
        return sum;
    }

    public String getTcsum() {
        return tcsum;
    }

    public List<TcListItemBean> getList() {
        return list;
    }

    /**
     * 套餐中的一件商品
     */
    public static class TcListItemBean implements Parcelable {

        /**
         * writeTypedList and createTypedArrayList on the outer bean use this creator to rebuild
         * each item.
         */
        public static final Creator<TcListItemBean> CREATOR = new Creator<TcListItemBean>() {
            @Override
            public TcListItemBean createFromParcel(Parcel source) {
                return new TcListItemBean(source);
            }

            @Override
            public TcListItemBean[] newArray(int size) {
                return new TcListItemBean[size];
            }
        };

        private String id;
        private String name;
        /**
         * Count, price and stock are kept as strings, so any arithmetic on them is left to
         * callers.
         */
        private String count;
        private String price;
        private String stock;
        private String url;
        private String goodstradestate;

        public TcListItemBean() {
        }

        /**
         * Reads the seven strings in the order writeToParcel writes them. Adding a field means
         * changing both methods at the same position.
         */
        private TcListItemBean(Parcel in) {
            id = in.readString();
            name = in.readString();
            count = in.readString();
            price = in.readString();
            stock = in.readString();
            url = in.readString();
            goodstradestate = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeString(this.count);
            dest.writeString(this.price);
            dest.writeString(this.stock);
            dest.writeString(this.url);
            dest.writeString(this.goodstradestate);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCount() {
            return count;
        }

        public String getPrice() {
            return price;
        }

        public String getStock() {
            return stock;
        }

        public String getUrl() {
            return url;
        }

        public String getGoodstradestate() {
            return goodstradestate;
        }
    }
}
