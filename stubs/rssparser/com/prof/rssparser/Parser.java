/*
 * Stand-in for the RSS parser library's Parser, which no registry here serves. execute(url) fetches
 * an RSS 2.0 feed off the main thread and hands its items (title, link, pubDate, author, enclosure
 * url as image) to the OnTaskCompleted given to onFinish, on the main thread. Like the app's
 * requests, it goes to the origin in the system property "app.server" where that is set.
 */
package com.prof.rssparser;

import android.os.Handler;
import android.os.Looper;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

public class Parser {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile OnTaskCompleted onComplete;

    public interface OnTaskCompleted {
        void onTaskCompleted(ArrayList<Article> list);

        void onError();
    }

    public void onFinish(OnTaskCompleted onComplete) {
        this.onComplete = onComplete;
    }

    public void execute(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Article> articles = null;
                try {
                    articles = read(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final ArrayList<Article> result = articles;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onComplete == null) {
                            return;
                        }
                        if (result != null) {
                            onComplete.onTaskCompleted(result);
                        } else {
                            onComplete.onError();
                        }
                    }
                });
            }
        }).start();
    }

    private ArrayList<Article> read(String url) throws Exception {
        String server = System.getProperty("app.server");
        if (server != null) {
            // The library requests the URL as given. This stub sends only the path and query, to
            // the origin in "app.server" when that property is set.
            url = server + url.replaceFirst("^[a-zA-Z]+://[^/?#]+", "");
        }
        NodeList items;
        try (InputStream in = new URL(url).openStream()) {
            items = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("item");
        }
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
        ArrayList<Article> articles = new ArrayList<>();
        for (int i = 0; i < items.getLength(); i++) {
            Element item = (Element) items.item(i);
            Article article = new Article();
            article.title = text(item, "title");
            article.link = text(item, "link");
            article.author = text(item, "author");
            String date = text(item, "pubDate");
            article.pubDate = date == null ? null : format.parse(date);
            NodeList enclosure = item.getElementsByTagName("enclosure");
            if (enclosure.getLength() > 0) {
                article.image = ((Element) enclosure.item(0)).getAttribute("url");
            }
            articles.add(article);
        }
        return articles;
    }

    private static String text(Element item, String tag) {
        NodeList nodes = item.getElementsByTagName(tag);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : null;
    }
}
