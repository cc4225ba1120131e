/*
 * Stand-in for the RSS parser library's Article, which no registry here serves: one feed item,
 * with only the getters that the app calls.
 */
package com.prof.rssparser;

import java.util.Date;

public class Article {
    String title;
    String link;
    Date pubDate;
    String author;
    String image;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public Date getPubDate() {
        return pubDate;
    }

    public String getAuthor() {
        return author;
    }

    public String getImage() {
        return image;
    }
}
