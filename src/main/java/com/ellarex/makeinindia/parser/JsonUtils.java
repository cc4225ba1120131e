/*
 * Static, exception-tolerant accessors for the org.json types. Each getter checks for null input
 * and key presence, and some also check the value's type. Conversion failures are logged through
 * Logger, and the getter returns null, 0, false or a caller-supplied default instead of throwing.
 * The parsers use these so that one bad field does not abort a whole response.
 */
package com.ellarex.makeinindia.parser;

import com.ellarex.makeinindia.utility.Logger;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * Private so the holder of static helpers cannot be instantiated.
     */
    private JsonUtils() {
    }


    /**
     * Returns defValue when json is null, the key is absent, or the value cannot be converted to a
     * boolean.
     */
    public static boolean getBoolean(String key, JSONObject json, boolean defValue) {
        try {
            if (json != null && json.has(key)) {
                return json.getBoolean(key);
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        return defValue;
    }

    public static String getString(String key, JSONObject json) {
        try {
            if (json != null && json.has(key)) {
                return json.getString(key);
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        return null;
    }

    public static String getString(String key, JSONObject json, String defValue) {
        try {
            if (json != null && json.has(key)) {
                return json.getString(key);
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        return defValue;
    }

    /**
     * A stored 0 and a missing key both return 0. Use the overload with a default to tell them
     * apart.
     */
    public static int getInt(String key, JSONObject json) {
        try {
            if (json != null && json.has(key)) {
                return json.getInt(key);
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        return 0;
    }

    public static int getInt(String key, JSONObject json, int defValue) {
        try {
            if (json != null && json.has(key)) {
                return json.getInt(key);
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        return defValue;
    }


    public static long getLong(String key, JSONObject jsonObject, long defValue) {
        try {
            if (jsonObject != null && jsonObject.has(key)) {
                return jsonObject.getLong(key);
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        return defValue;
    }

    /**
     * Unlike the two-argument version, this does not check the type first. A non-object value
     * throws inside the try and is caught, so defValue is returned.
     */
    public static JSONObject getJsonObject(String key, JSONObject jsonObject, JSONObject defValue) {
        try {
            if (jsonObject != null && jsonObject.has(key)) {
                return jsonObject.getJSONObject(key);
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        return defValue;
    }


    /**
     * Returns 0 when the key is absent. DataParser relies on this to detect an unset column.
     */
    public static double getDouble(String key, JSONObject jsonObject) {
        try {
            if (jsonObject != null && jsonObject.has(key)) {
                return jsonObject.getDouble(key);
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        return 0;
    }

    /**
     * Null or empty text returns null without parsing, and text that fails to parse is logged and
     * also returns null.
     */
    public static JSONObject getJsonObject(String json) {
        try {
            if (json != null && !"".equals(json)) {
                return new JSONObject(json);
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        return null;
    }

    /**
     * The instanceof check returns null for a value of another type without raising an exception.
     */
    public static JSONObject getJsonObject(String key, JSONObject jsonObject) {
        try {
            if (jsonObject != null && jsonObject.has(key) && jsonObject.get(key) instanceof JSONObject) {
                return jsonObject.getJSONObject(key);
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        return null;
    }

    /**
     * Behaves like getJsonObject(JSONArray, int) with the arguments swapped. A negative pos passes
     * the length check, but the get call throws, which is caught, so the result is null.
     */
    public static JSONObject getJsonObject(int pos, JSONArray jsonArray) {
        try {
            if (jsonArray != null && jsonArray.length() > pos) {
                return jsonArray.getJSONObject(pos);
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        return null;
    }

    public static String getString(int pos, JSONArray jsonArray) {
        try {
            if (jsonArray != null && jsonArray.length() > pos) {
                return jsonArray.getString(pos);
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        return null;
    }

    public static JSONArray getJsonArray(String key, JSONObject jsonObject) {
        try {
            // A key holding a non-array value yields null instead of throwing.
            if (jsonObject != null && jsonObject.has(key) && jsonObject.get(key) instanceof JSONArray) {
                return jsonObject.getJSONArray(key);
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        return null;
    }

    /**
     * There is no bounds check here. An out-of-range index or a non-array element throws, which is
     * caught, so the result is null.
     */
    public static JSONArray getJsonArray(int position, JSONArray jsonArray) {
        if (jsonArray != null) {
            try {
                return jsonArray.getJSONArray(position);
            } catch (Exception e) {
                Logger.log(e);
            }
        }
        return null;
    }

    public static boolean getBoolean(String key, JSONObject jsonObject) {
        try {
            if (jsonObject != null && jsonObject.has(key)) {
                return jsonObject.getBoolean(key);
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        return false;
    }

    public static JSONArray getJsonArray(String key, JSONObject jsonObject, JSONArray defaultJson) {
        try {
            if (jsonObject != null && jsonObject.has(key) && jsonObject.get(key) instanceof JSONArray) {
                return jsonObject.getJSONArray(key);
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        return defaultJson;
    }

    /**
     * @param jsonArray
     * @param pos       Position of JsonObject
     * @return JsonObject with respect to position
     */

    public static JSONObject getJsonObject(JSONArray jsonArray, int pos) {
        try {
            if (jsonArray != null && jsonArray.length() > pos) {
                return jsonArray.getJSONObject(pos);
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        return null;
    }

    /**
     * Only JSONException is caught, so jsonObject must not be null.
     */
    public static void putData(String key, Object value, JSONObject jsonObject) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            Logger.log(e);
        }
    }

    /**
     * Each key's value must be an object. Other values throw and are skipped, and the array
     * follows the iteration order of keys().
     */
    public static JSONArray convertIntoJsonArray(JSONObject object) {
        Iterator<String> keys = object.keys();
        JSONArray jsonArray = new JSONArray();
        while (keys.hasNext()) {
            try {
                jsonArray.put(object.getJSONObject(keys.next()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

    /**
     * Only "Y" or "1", ignoring case, counts as true. A null jsonObject throws, which is caught
     * and gives false.
     */
    public static boolean getBooleanFromString(String parameter, JSONObject jsonObject) {
        try {
            if (jsonObject.has(parameter)) {
                return "Y".equalsIgnoreCase(jsonObject.getString(parameter)) || ("1").equalsIgnoreCase(jsonObject.getString(parameter));
            } else
                return false;
        } catch (Exception e) {
            Logger.log(e);
        }
        return false;
    }
}
