/*
 * Records a poll answer: the poll and category ids, the chosen answer ids and two flags, parcelled
 * field by field in one fixed order.
 */
package com.ellarex.makeinindia.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PollResult implements Parcelable {
    public int pollId;
    public int catId;
    public List<Integer> ansId;
    public boolean isAlreadyAdded;
    public boolean isIndianOptionSelected;

    public PollResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.pollId);
        dest.writeInt(this.catId);
        // writeList writes each Integer with its type tag, so the reader must use readList with a
        // class loader to match.
        dest.writeList(this.ansId);
        dest.writeByte(this.isAlreadyAdded ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isIndianOptionSelected ? (byte) 1 : (byte) 0);
    }

    protected PollResult(Parcel in) {
        this.pollId = in.readInt();
        this.catId = in.readInt();
        // readList only adds to the list it is given, so a fresh ArrayList is created first and
        // ansId is never null after unparcelling.
        this.ansId = new ArrayList<>();
        in.readList(this.ansId, Integer.class.getClassLoader());
        this.isAlreadyAdded = in.readByte() != 0;
        this.isIndianOptionSelected = in.readByte() != 0;
    }

    public static final Creator<PollResult> CREATOR = new Creator<PollResult>() {
        @Override
        public PollResult createFromParcel(Parcel source) {
            return new PollResult(source);
        }

        @Override
        public PollResult[] newArray(int size) {
            return new PollResult[size];
        }
    };
}
