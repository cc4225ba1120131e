/*
 * Carries one catalogue entry, and through data a tree of child entries, between Android
 * components as a Parcelable. writeToParcel writes every field in a fixed order and the Parcel
 * constructor reads them back in that same order, while CREATOR lets the framework rebuild single
 * instances and arrays. Because a Parcel is read sequentially, any field added, removed or
 * reordered in one method must be changed the same way in the other.
 */
package com.ellarex.makeinindia.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Data implements Parcelable {
    public String id;
    public String pkg;
    public String name;
    public String image;
    public String description;
    public String url;
    public String compId;
    public String country;
    public String company;
    public String category;
    /**
     * Child entries of the same type; they are written and read recursively through Data.CREATOR,
     * so a nested tree is parcelled whole.
     */
    public List<Data> data;
    public int viewType;
    public float column;
    public boolean isCircle;
    public boolean isProduct;
    public int order;
    public int pollType;
    public boolean selected;
    public boolean isCompany;

    public Data() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.pkg);
        dest.writeString(this.name);
        dest.writeString(this.image);
        dest.writeString(this.description);
        dest.writeString(this.url);
        dest.writeString(this.compId);
        dest.writeString(this.country);
        dest.writeString(this.company);
        dest.writeString(this.category);
        // A null list is written as a length marker, so the reader gets null back rather than an
        // empty list.
        dest.writeTypedList(this.data);
        dest.writeInt(this.viewType);
        dest.writeFloat(this.column);
        // Booleans travel as a single byte, 1 for true and 0 for false, and the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.isCircle ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isProduct ? (byte) 1 : (byte) 0);
        dest.writeInt(this.order);
        dest.writeInt(this.pollType);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCompany ? (byte) 1 : (byte) 0);
    }

    protected Data(Parcel in) {
        this.id = in.readString();
        this.pkg = in.readString();
        this.name = in.readString();
        this.image = in.readString();
        this.description = in.readString();
        this.url = in.readString();
        this.compId = in.readString();
        this.country = in.readString();
        this.company = in.readString();
        this.category = in.readString();
        this.data = in.createTypedArrayList(Data.CREATOR);
        this.viewType = in.readInt();
        this.column = in.readFloat();
        this.isCircle = in.readByte() != 0;
        this.isProduct = in.readByte() != 0;
        this.order = in.readInt();
        this.pollType = in.readInt();
        this.selected = in.readByte() != 0;
        this.isCompany = in.readByte() != 0;
    }

    public static final Creator<Data> CREATOR = new Creator<Data>() {
        @Override
        public Data createFromParcel(Parcel source) {
            return new Data(source);
        }

        @Override
        public Data[] newArray(int size) {
            return new Data[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
