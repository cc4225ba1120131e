/*
 * Parses a JSON response whose "data" array lists apps, and sorts each entry into an Indian or a
 * non-Indian list. Entries that have no country get one from a substring of their package name.
 * Unless similarApp is set, only packages installed on the device are kept. Call parse first, then
 * read the two getters.
 */
package com.ellarex.makeinindia.parser;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ellarex.makeinindia.bean.Data;
import com.ellarex.makeinindia.utility.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppDataParser {
    private Context context;
    private boolean similarApp;
    /**
     * Both lists grow across parse calls and are never cleared, so reusing an instance appends to
     * the earlier results.
     */
    private List<Data> indianApps = new ArrayList<>();
    private List<Data> foreignApps = new ArrayList<>();

    /**
     * Malformed JSON, or a missing or empty "data" array, is logged or ignored and leaves the
     * lists unchanged. The context is only used for the installed-package check when similarApp is
     * false.
     */
    public void parse(Context context, String response, boolean similarApp) {
        try {
            this.context = context;
            this.similarApp = similarApp;
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = JsonUtils.getJsonArray("data", jsonObject);
            if (jsonArray != null && jsonArray.length() > 0) {
                parseData(jsonArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<Data> getIndianApps() {
        return indianApps;
    }

    public List<Data> getNonIndianApps() {
        return foreignApps;
    }

    private void parseData(JSONArray jsonArray) {
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = JsonUtils.getJsonObject(i, jsonArray);
                if (jsonObject != null) {
                    Data data = new Data();
                    data.name = JsonUtils.getString("name", jsonObject);
                    data.pkg = JsonUtils.getString("pkg", jsonObject);
                    data.id = JsonUtils.getString("id", jsonObject);
                    // The sort order comes from the "cn" key, and it is 0 when that key is absent.
                    data.order = JsonUtils.getInt("cn", jsonObject);
                    data.image = JsonUtils.getString("image", jsonObject);
                    data.country = JsonUtils.getString("country", jsonObject);
                    // Uses contains, so the prefix may appear anywhere in the package name. For
                    // example, "com.google.android.youtube" becomes "USA" and lands in the
                    // non-Indian list. Unmatched packages get "zzzzz", which never matches the
                    // India check and so is sorted as non-Indian.
                    if (Utils.isEmpty(data.country)) {
                        if (data.pkg != null && data.pkg.contains("com.jio")) {
                            data.country = "India";
                        } else if (data.pkg != null && data.pkg.contains("com.google")) {
                            data.country = "USA";
                        } else if (data.pkg != null && data.pkg.contains("com.microsoft")) {
                            data.country = "USA";
                        } else if (data.pkg != null && data.pkg.contains("com.facebook")) {
                            data.country = "USA";
                        } else if (data.pkg != null && data.pkg.contains("com.samsung")) {
                            data.country = "South Korea";
                        } else {
                            data.country = "zzzzz";
                        }
                    }
                    if (similarApp || isAppInstalled(context, data.pkg)) {
                        // The match is case-insensitive on "india" or "indian", so "INDIA" goes to
                        // the Indian list.
                        if ("india".equalsIgnoreCase(data.country) || "indian".equalsIgnoreCase(data.country)) {
                            indianApps.add(data);
                        } else {
                            foreignApps.add(data);
                        }
                    }
                }
            }
        }
    }

    /**
     * getPackageInfo throws when the package is absent. Any exception is treated as not installed.
     */
    private boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
