/*
 * Holds shared constants for the app: the API endpoints built on one base URL, numeric screen-type
 * codes, intent extra keys and preference key names.
 */
package com.ellarex.makeinindia;

public class Constants {

    /**
     * Not final and not set here, so it starts as false until code assigns it.
     */
    public static boolean isLogEnabled;

    public static final String COUNTRY_CODE = "in";
    /**
     * Every Url entry is this base joined with a path, so changing it moves all endpoints
     * together.
     */
    private static final String BASE_URL = "https://www.site.example/api/";
    public final static String APP_LINK = "https://link.example/app";
    public final static String PRIVACY_POLICY = "https://www.site.example/mind_privacy_policy.html";

    public interface Url {
        String INIT = BASE_URL + "init";
        String HOME = BASE_URL + "home";
        String CATEGORY = BASE_URL + "category";
        String COMPANY = BASE_URL + "company";
        String APP = BASE_URL + "apps";
        String PRODUCTS_BY_CATEGORY = BASE_URL + "products";
        String PRODUCTS_BY_COMPANY = BASE_URL + "productbycompany";
        String DESC = BASE_URL + "desc";
        String SEARCH = BASE_URL + "search";
        String SIMILAR_APP = BASE_URL + "smapps";
        String SAVE_POLL = BASE_URL + "savepolls";
        String POLL = BASE_URL + "polls";


    }

    /**
     * These codes travel under Extra.TYPE; DetailActivity reads them with a default of 0, which
     * matches none of them.
     */
    public interface Type {
        int APP = 1;
        int COMPANY = 2;
        int PRODUCT_BY_CATEGORY = 3;
        int PRODUCT_BY_COMPANY = 4;
        int PRODUCT = 5;
        int COMPANY_PRODUCT = 6;
        int OTHER = 7;
    }

    public interface Extra {
        /**
         * The key string "place" differs from the constant's name; DetailActivity reads its Data
         * object under this key.
         */
        String DATA = "place";
        String TYPE = "type";
    }

    public interface Pref {
        String KEY = "pref_key";
        String IV = "pref_iv";
        String UNIQUE_ID = "pref_unique_id";
        String FULL_SCREEN_AD_COUNT = "pref_ad_count";


    }
}
