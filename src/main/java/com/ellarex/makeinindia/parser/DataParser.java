/*
 * Converts a JSON "data" array into a list of display items for the home list adapter. Each level
 * is parsed recursively, and layout defaults are applied along the way. Some entries are then
 * regrouped: view type 5 entries are gathered under a synthetic parent per order value. Company
 * entries pool their children into a list that a marker entry later exposes. Product rows without
 * children, and view type 4 rows without an image, are dropped.
 */
package com.ellarex.makeinindia.parser;

import com.ellarex.makeinindia.adapter.HomeListAdapter;
import com.ellarex.makeinindia.bean.Data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataParser {
    /**
     * Persists on the instance. The one-argument parse and parse(JSONArray) reuse the last value
     * that was set, which is false for a new parser.
     */
    private boolean fromCategory;

    public List<Data> parse(String response, boolean fromCategory) {
        this.fromCategory = fromCategory;
        return parse(response);
    }

    /**
     * Returns null for malformed JSON, for a "data" key that is missing or not an array, and for
     * an empty array, so callers must handle null.
     */
    public List<Data> parse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = JsonUtils.getJsonArray("data", jsonObject);
            if (jsonArray != null && jsonArray.length() > 0) {
                return parseData(jsonArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<Data> parse(JSONArray jsonArray) {
        try {
            if (jsonArray != null && jsonArray.length() > 0) {
                return parseData(jsonArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * listMap and companyProductList are local to each call. Grouping and pooling therefore happen
     * only among siblings at one level, never across nested levels.
     */
    private List<Data> parseData(JSONArray jsonArray) {
        if (jsonArray != null) {
            List<Data> list = new ArrayList<>();
            Map<Integer, List<Data>> listMap = new HashMap<>();
            List<Data> companyProductList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = JsonUtils.getJsonObject(i, jsonArray);
                if (jsonObject != null) {
                    Data data = new Data();
                    data.name = JsonUtils.getString("name", jsonObject);
                    data.viewType = JsonUtils.getInt("view_type", jsonObject);
                    data.description = JsonUtils.getString("short_desc", jsonObject);
                    data.id = JsonUtils.getString("id", jsonObject);
                    data.image = JsonUtils.getString("image", jsonObject);
                    data.category = JsonUtils.getString("cat", jsonObject);
                    data.url = JsonUtils.getString("url", jsonObject);
                    data.column = (float) JsonUtils.getDouble("column", jsonObject);
                    data.isCircle = JsonUtils.getInt("is_circle", jsonObject) == 1;
                    data.isProduct = JsonUtils.getInt("is_product", jsonObject) == 1;
                    data.company = JsonUtils.getString("company", jsonObject);
                    data.country = JsonUtils.getString("country", jsonObject);
                    data.compId = JsonUtils.getString("compId", jsonObject);
                    data.order = JsonUtils.getInt("order", jsonObject);
                    data.pollType = JsonUtils.getInt("poll_type", jsonObject);
                    // A grid whose "column" is missing or zero falls back to 2 columns, because
                    // getDouble returns 0 when the key is absent.
                    if (data.viewType == HomeListAdapter.TYPE_GRID && data.column == 0) {
                        data.column = 2;
                    }
                    boolean isCompany = JsonUtils.getInt("is_company", jsonObject) == 1;
                    // Inside a category, products are forced into a 2-column, non-circular grid,
                    // which overrides the server values and the default above.
                    if (fromCategory && data.isProduct) {
                        data.column = 2;
                        data.viewType = HomeListAdapter.TYPE_GRID;
                        data.isCircle = false;
                    }
                    // Children get the same rules recursively. A "data" key that is not an array
                    // gives null children, and an empty array gives an empty list.
                    if (jsonObject.has("data")) {
                        data.data = parseData(JsonUtils.getJsonArray("data", jsonObject));
                    }
                    // The first matching branch wins. A product is kept only if it has at least
                    // one child, unless its view type is 5 (grouped below) or 6 (handled by the
                    // later branches).
                    if (data.isProduct && data.viewType != 5 && data.viewType != 6) {
                        if (data.data != null && data.data.size() > 0) {
                            list.add(data);
                        }
                    } else if (data.viewType == 5) {
                        // group entries of this view type by their order under one parent item
                        List<Data> tempList = listMap.get(data.order);
                        // The synthetic parent takes the list position of the first entry with
                        // that order. For example, orders 3, 7, 3 give two parents, and the first
                        // one holds two entries.
                        if (tempList == null) {
                            tempList = new ArrayList<>();
                            Data pollGroup = new Data();
                            pollGroup.data = tempList;
                            pollGroup.viewType = 5;
                            pollGroup.order = data.order;
                            list.add(pollGroup);
                            listMap.put(data.order, tempList);
                        }
                        tempList.add(data);
                    } else if (isCompany && data.data != null) {
                        companyProductList.addAll(data.data);
                    } else if ("@#com#@".equalsIgnoreCase(data.description)) {
                        // The pool is assigned by reference, so children of company entries that
                        // come later in the same array also show up under this item.
                        data.data = companyProductList;
                        data.isCompany = true;
                        list.add(data);
                    } else if (data.viewType == 4) {
                        // A view type 4 entry is dropped when its image is missing or empty.
                        if (data.image != null && !data.image.equals("")) {
                            list.add(data);
                        }
                    } else {
                        list.add(data);
                    }
                }
            }
            return list;
        }
        return null;
    }
}
