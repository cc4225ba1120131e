/*
 * Groups search results into product, company and category lists of Data, each parcelled as a
 * typed list and read back in the same order.
 */
package com.ellarex.makeinindia.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SearchData implements Parcelable {
    public List<Data> product;
    public List<Data> company;
    public List<Data> category;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.product);
        dest.writeTypedList(this.company);
        dest.writeTypedList(this.category);
    }

    public SearchData() {
    }

    /**
     * Each list is rebuilt with Data.CREATOR; a list written as null comes back null, not empty,
     * so readers of these fields must allow for null.
     */
    private SearchData(Parcel in) {
        this.product = in.createTypedArrayList(Data.CREATOR);
        this.company = in.createTypedArrayList(Data.CREATOR);
        this.category = in.createTypedArrayList(Data.CREATOR);
    }

    public static final Creator<SearchData> CREATOR = new Creator<SearchData>() {
        @Override
        public SearchData createFromParcel(Parcel source) {
            return new SearchData(source);
        }

        @Override
        public SearchData[] newArray(int size) {
            return new SearchData[size];
        }
    };
}
