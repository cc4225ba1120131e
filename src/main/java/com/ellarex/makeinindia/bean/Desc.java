/*
 * Holds a description as plain text, as HTML and as an image reference, and parcels the three
 * strings in a fixed order.
 */
package com.ellarex.makeinindia.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Desc implements Parcelable {
    public String desc;
    public String html;
    public String image;

    public Desc() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.desc);
        dest.writeString(this.html);
        dest.writeString(this.image);
    }

    /**
     * Reads desc, html and image in exactly the order writeToParcel wrote them; the constructor is
     * private, so unparcelling goes through CREATOR.
     */
    private Desc(Parcel in) {
        this.desc = in.readString();
        this.html = in.readString();
        this.image = in.readString();
    }

    public static final Creator<Desc> CREATOR = new Creator<Desc>() {
        @Override
        public Desc createFromParcel(Parcel source) {
            return new Desc(source);
        }

        @Override
        public Desc[] newArray(int size) {
            return new Desc[size];
        }
    };
}
