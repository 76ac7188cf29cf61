/*
 * Holds one bottom-navigation entry as plain strings plus an int id, and lets it travel between
 * Android components as a Parcelable. writeToParcel emits the eight strings and then the id, and
 * the private Parcel constructor reads them back in that same sequence. CREATOR is the hook
 * Android calls to run that constructor. Any field added or moved has to change both methods
 * together, or every value after the change is read into the wrong field.
 */
package com.dorletec.main.main.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BottomNavBean implements Parcelable {

    private String iconchecked;
    private String iconnormal;
    private String label;
    private String labelcolor;
    private String labelcolorchecked;
    private String main;
    private String sort;
    private String url;
    private int id;


    /**
     * The no-argument constructor leaves every string null and id at 0, so a bean can be filled
     * through its setters.
     */
    public BottomNavBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; readString returns null for
     * a string written as null, so absent values survive the round trip.
     */
    private BottomNavBean(Parcel in) {
        iconchecked = in.readString();
        iconnormal = in.readString();
        label = in.readString();
        labelcolor = in.readString();
        labelcolorchecked = in.readString();
        main = in.readString();
        sort = in.readString();
        url = in.readString();
        id = in.readInt();
    }

    /**
     * Android finds this static field by its name, CREATOR, and uses it to rebuild single beans
     * and arrays of beans from a Parcel.
     */
    public static final Creator<BottomNavBean> CREATOR = new Creator<BottomNavBean>() {
        @Override
        public BottomNavBean createFromParcel(Parcel in) {
            return new BottomNavBean(in);
        }

        @Override
        public BottomNavBean[] newArray(int size) {
            return new BottomNavBean[size];
        }
    };

    public String getIconchecked() {
        return iconchecked;
    }

    public void setIconchecked(String iconchecked) {
        this.iconchecked = iconchecked;
    }

    public String getIconnormal() {
        return iconnormal;
    }

    public void setIconnormal(String iconnormal) {
        this.iconnormal = iconnormal;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabelcolor() {
        return labelcolor;
    }

    public void setLabelcolor(String labelcolor) {
        this.labelcolor = labelcolor;
    }

    public String getLabelcolorchecked() {
        return labelcolorchecked;
    }

    public void setLabelcolorchecked(String labelcolorchecked) {
        this.labelcolorchecked = labelcolorchecked;
    }

    public String getMain() {
        return main;
    }

    public void setMain(String main) {
        this.main = main;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        // Zero because the bean holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(iconchecked);
        dest.writeString(iconnormal);
        dest.writeString(label);
        dest.writeString(labelcolor);
        dest.writeString(labelcolorchecked);
        dest.writeString(main);
        dest.writeString(sort);
        dest.writeString(url);
        // The int goes last, matching the last read in the Parcel constructor.
        dest.writeInt(id);
    }
}
