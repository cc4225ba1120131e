/*
 * Plain holder for one news item; it is not Parcelable.
 */
package com.ellarex.makeinindia.bean;

public class News {
    public String provider;
    public String title;
    public String desc;
    public String url;
    public String imgUrl;
    public String date;

    public News() {
    }
}
