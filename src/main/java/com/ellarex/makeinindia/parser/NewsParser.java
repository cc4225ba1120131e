/*
 * Parses a news search response whose "value" array holds articles into News objects. An article
 * that lacks any required field is skipped rather than failing the whole list. Bold tags are
 * stripped from the title and description.
 */
package com.ellarex.makeinindia.parser;

import com.ellarex.makeinindia.bean.News;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsParser {
    /**
     * Never returns null. If the top-level parse fails part-way, the articles collected so far are
     * returned.
     */
    public List<News> parseNewsList(String response) {
        List<News> newsList = new ArrayList<>();
        try {
            JSONObject resObj = new JSONObject(response);
            JSONArray array = resObj.getJSONArray("value");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                News news = parseNews(obj);
                if (news != null) {
                    newsList.add(news);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newsList;
    }

    /**
     * Every field, including the nested image url and provider name, is required. Any missing
     * field throws, and the method returns null for that article.
     */
    private News parseNews(JSONObject obj) {
        try {
            News news = new News();
            news.title = obj.getString("title");
            // Only exact lowercase "<b>" and "</b>" tags are removed; other markup is kept.
            news.title = news.title.replace("<b>", "").replace("</b>", "");
            news.desc = obj.getString("description");
            news.desc = news.desc.replace("<b>", "").replace("</b>", "");
            news.url = obj.getString("url");
            news.date = obj.getString("datePublished");
            news.imgUrl = obj.getJSONObject("image").getString("url");
            news.provider = obj.getJSONObject("provider").getString("name");
            return news;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
