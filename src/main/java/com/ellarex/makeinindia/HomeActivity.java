/*
 * Launcher activity that opens the splash screen over itself, then posts this device's id to the
 * init URL and fills the tab pager only once that request ends, on success or on error. From the
 * answer's "data" object it stores the key, IV and full-screen ad count in preferences before
 * showSections runs. If the answer has no "data" object or the request fails, values stored by an
 * earlier run are left untouched. The options menu sends each item to a screen or to a Utils
 * helper.
 */
package com.ellarex.makeinindia;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.ellarex.makeinindia.fragment.AppsFragment;
import com.ellarex.makeinindia.fragment.HomeFragment;
import com.ellarex.makeinindia.fragment.NewsFragment;
import com.ellarex.makeinindia.network.NetworkListener;
import com.ellarex.makeinindia.network.NetworkRequest;
import com.ellarex.makeinindia.network.VolleySingleton;
import com.ellarex.makeinindia.parser.JsonUtils;
import com.ellarex.makeinindia.utility.SharedPrefUtils;
import com.ellarex.makeinindia.utility.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The launcher: shows the splash, asks the server for this device's key, then shows the sections
 * in tabs.
 */
public class HomeActivity extends AppCompatActivity {
    /**
     * Tab titles in pager order. Their count is also the page count, so a new title with no
     * matching case in getItem falls through to a NewsFragment.
     */
    private static final String[] TITLE = new String[]{"Home", "Categories", "Companies", "Apps", "News"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The splash starts on top of this activity and does not replace it, so this activity
        // stays alive and makes the init request underneath.
        startActivity(new Intent(this, SplashActivity.class));
        // The pager has no adapter until init's request ends, so no section fragment exists before
        // the key is stored.
        init();
    }

    /**
     * Stores the key, IV and ad frequency that the server answers; the sections are shown after
     * it, on error with whatever is stored.
     */
    private void init() {
        // POST request. NetworkRequest runs parseData on Volley's thread and then calls onResponse
        // or onError on the main thread.
        NetworkRequest<JSONObject> request = new NetworkRequest<>(Constants.Url.INIT, new NetworkListener<JSONObject>() {
            @Override
            public JSONObject parseData(String response) {
                // Keeps only the "data" member of the answer. A null result reaches onResponse,
                // which treats it as nothing to store.
                return JsonUtils.getJsonObject("data", JsonUtils.getJsonObject(response));
            }

            @Override
            public void onResponse(JSONObject data) {
                if (data != null) {
                    SharedPrefUtils.setString(HomeActivity.this, Constants.Pref.KEY, JsonUtils.getString("key", data));
                    SharedPrefUtils.setString(HomeActivity.this, Constants.Pref.IV, JsonUtils.getString("iv", data));
                    // The default passed is 2, so an answer with ad_count 3 stores 3 and one
                    // without it stores 2.
                    SharedPrefUtils.setInt(HomeActivity.this, Constants.Pref.FULL_SCREEN_AD_COUNT, JsonUtils.getInt("ad_count", data, 2));
                }
                // The sections are shown whether or not the answer held data.
                showSections();
            }

            @Override
            public void onError(VolleyError error) {
                Log.d("MIND", error.toString());
                // An error still builds the sections, so the app opens offline with any key stored
                // earlier, or none.
                showSections();
            }
        }, Request.Method.POST);
        Map<String, String> params = new HashMap<>();
        // The form body carries the device id from Utils.getId, which is what the server issues
        // the key for.
        params.put("id", Utils.getId(this));
        request.setParams(params);
        VolleySingleton.getInstance(this).addToRequestQueue(request);
    }

    private void showSections() {
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions 0 and 1 both create a HomeFragment, told apart only by the "tab"
                // argument (0 for Home, 1 for Categories).
                switch (position) {
                    case 0:
                    case 1:
                        HomeFragment fragment = new HomeFragment();
                        Bundle args = new Bundle();
                        args.putInt("tab", position);
                        fragment.setArguments(args);
                        return fragment;
                    case 2:
                        // Companies and Apps share AppsFragment and differ only by the type
                        // constant passed in.
                        return AppsFragment.newInstance(Constants.Type.COMPANY, null);
                    case 3:
                        return AppsFragment.newInstance(Constants.Type.APP, null);
                    default:
                        // Position 4, and any position past the cases above, gets the news
                        // section.
                        return new NewsFragment();
                }
            }

            @Override
            public int getCount() {
                return TITLE.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLE[position];
            }
        });
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true to consume the selection. Any other id goes to the
        // superclass.
        switch (item.getItemId()) {
            case R.id.menu_search:
                startActivity(new Intent(this, SearchActivity.class));
                return true;
            case R.id.menu_share:
                Utils.shareApp(this);
                return true;
            case R.id.menu_feedback:
                Utils.sendFeedback(this);
                return true;
            case R.id.menu_suggest:
                Utils.suggestProduct(this);
                return true;
            case R.id.menu_rate:
                Utils.rateIt(this);
                return true;
            case R.id.menu_about:
                Utils.showAbout(this);
                return true;
            case R.id.menu_privacy:
                // The detail screen gets the privacy-policy constant and the menu item's own
                // title.
                Utils.openDetailScreen(this, Constants.PRIVACY_POLICY, item.getTitle().toString());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
