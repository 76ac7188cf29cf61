/*
 * Holds the skin settings loaded by MainApiImpl.loadSkin: lists of bottom and top navigation
 * entries plus four strings. Each nested list is written with writeTypedList and rebuilt with
 * createTypedArrayList through the element class's CREATOR, so BottomNavBean and TopNavBean must
 * stay Parcelable. The order is the bottom list, then the top list, then the four strings, and it
 * is the same in both directions.
 */
package com.dorletec.main.main.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SkinBean implements Parcelable {

    private List<BottomNavBean> bottom_nav;
    private List<TopNavBean> top_nav;
    private String menu_bg;
    private String offline;
    private String user;
    private String user_top_bg;

    public SkinBean() {
    }

    private SkinBean(Parcel in) {
        // createTypedArrayList returns a new ArrayList, or null when a null list was written, so a
        // missing list stays null after the round trip.
        bottom_nav = in.createTypedArrayList(BottomNavBean.CREATOR);
        top_nav = in.createTypedArrayList(TopNavBean.CREATOR);
        menu_bg = in.readString();
        offline = in.readString();
        user = in.readString();
        user_top_bg = in.readString();
    }

    public static final Creator<SkinBean> CREATOR = new Creator<SkinBean>() {
        @Override
        public SkinBean createFromParcel(Parcel in) {
            return new SkinBean(in);
        }

        @Override
        public SkinBean[] newArray(int size) {
            return new SkinBean[size];
        }
    };

    public List<BottomNavBean> getBottom_nav() {
        return bottom_nav;
    }

    public void setBottom_nav(List<BottomNavBean> bottom_nav) {
        this.bottom_nav = bottom_nav;
    }

    public List<TopNavBean> getTop_nav() {
        return top_nav;
    }

    public void setTop_nav(List<TopNavBean> top_nav) {
        this.top_nav = top_nav;
    }

    public String getMenu_bg() {
        return menu_bg;
    }

    public void setMenu_bg(String menu_bg) {
        this.menu_bg = menu_bg;
    }

    public String getOffline() {
        return offline;
    }

    public void setOffline(String offline) {
        this.offline = offline;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getUser_top_bg() {
        return user_top_bg;
    }

    public void setUser_top_bg(String user_top_bg) {
        this.user_top_bg = user_top_bg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList records the list size and then each element's writeToParcel data.
        dest.writeTypedList(bottom_nav);
        dest.writeTypedList(top_nav);
        dest.writeString(menu_bg);
        dest.writeString(offline);
        dest.writeString(user);
        dest.writeString(user_top_bg);
    }
}
