/*
 * Opens a detail screen for one Data item and a type code from the intent. It titles the toolbar
 * and, on first creation, adds an AppsFragment for them. Callers hand it Indian and non-Indian
 * lists through public setters and enable the share item through setShowShareMenu. Picking that
 * item sends the lists and name to CompareActivity. Banner and interstitial ads load after a short
 * delay, and an interstitial that has loaded is shown when back is pressed.
 */
package com.ellarex.makeinindia;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ellarex.makeinindia.bean.Data;
import com.ellarex.makeinindia.fragment.AppsFragment;
import com.ellarex.makeinindia.utility.Utils;

import java.util.ArrayList;

public class DetailActivity extends AppCompatActivity {

    private InterstitialAd interstitial;
    private AdView mAdView;
    private int type = 0;
    private Data data = null;
    /**
     * These stay null until setIndiaData or setNonIndiaData is called, and they are passed as-is
     * in the compare intent.
     */
    private ArrayList<Data> indianApps, nonIndianApps;
    /**
     * This starts false, so the share item is hidden until setShowShareMenu(true).
     */
    private boolean showShareMenu;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getIntent() != null) {
            // If the DATA extra is missing, data stays null: no title is set, name stays null and
            // no fragment is added.
            data = getIntent().getParcelableExtra(Constants.Extra.DATA);
            type = getIntent().getIntExtra(Constants.Extra.TYPE, 0);
        }

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowHomeEnabled(true);
            if(data!=null) {
                ab.setTitle(data.name);
                // Only PRODUCT_BY_COMPANY with a country that is not empty gets a subtitle. For
                // example, country "US" shows "(US)".
                if(type==Constants.Type.PRODUCT_BY_COMPANY&&!Utils.isEmpty(data.country)){
                    ab.setSubtitle("("+data.country+")");
                }else{
                    // Any other case explicitly clears the subtitle.
                    ab.setSubtitle(null);
                }
            }
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_left);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        if (data != null) {
            name = data.name;
            // The fragment is built on every onCreate, even on recreation, when it is not added.
            Fragment fragment = AppsFragment.newInstance(type, data);
            FragmentManager fragmentManager = getSupportFragmentManager();
            // The fragment is added on first creation only; on recreation the restored one stays.
            if (savedInstanceState == null)
                fragmentManager.beginTransaction().add(R.id.parent, fragment).commit();
        }
        loadAd();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The home button finishes the activity, the same as a navigation icon click.
            case android.R.id.home:
                finish();
                return true;
            case R.id.menu_info:
                Utils.showDetail(data, this, type);
                return true;
            case R.id.menu_share_app:
                // The keys "title", "indian" and "nonindian" must match what CompareActivity
                // reads.
                Intent compareIntent = new Intent(DetailActivity.this, CompareActivity.class);
                compareIntent.putExtra("title", name);
                compareIntent.putParcelableArrayListExtra("indian", indianApps);
                compareIntent.putParcelableArrayListExtra("nonindian", nonIndianApps);
                startActivity(compareIntent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_native_details, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Reads showShareMenu each time the menu is prepared, so visibility follows the latest
        // setShowShareMenu call.
        menu.findItem(R.id.menu_share_app).setVisible(showShareMenu);

        return super.onPrepareOptionsMenu(menu);
    }

    public void setIndiaData(ArrayList<Data> list) {
        indianApps = list;
    }

    public void setNonIndiaData(ArrayList<Data> list) {
        nonIndianApps = list;
    }

    public void setShowShareMenu(boolean isShow) {
        showShareMenu = isShow;
        // invalidateOptionsMenu makes the framework prepare the menu again, which applies the new
        // visibility.
        invalidateOptionsMenu();
    }

    private void loadAd() {
        try {
            Handler mHandler = new Handler();
            // The no-argument Handler posts to the current thread's looper, here the main thread.
            // It waits 50 ms and then loads the banner before the interstitial.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadBanner();
                    loadInter();
                }
            }, 50);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadBanner() {
        try {
            mAdView = findViewById(R.id.adView);
            // The banner stays hidden until onAdLoaded, so no empty ad space shows if loading
            // fails.
            mAdView.setVisibility(View.GONE);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    mAdView.setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }
            });

            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(getString(R.string.test_device))
                    .build();
            mAdView.loadAd(adRequest);
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public void displayInterstitial() {
        try {
            // Does nothing unless an interstitial was created and has finished loading, so back
            // navigation goes on without an ad.
            if (interstitial != null && interstitial.isLoaded()) {
                interstitial.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadInter() {
        try {
            // The interstitial is created only when Utils.loadFullScreenAd returns true; otherwise
            // it stays null.
            if (Utils.loadFullScreenAd(DetailActivity.this)) {
                interstitial = new InterstitialAd(DetailActivity.this);
                interstitial.setAdUnitId(getString(R.string.ad_unit_id_full_screen));

                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(getString(R.string.test_device))// add device id
                        .build();

                interstitial.loadAd(adRequest);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // mAdView is null if the activity is destroyed before the delayed loadBanner has run.
        if (mAdView != null)
            mAdView.destroy();
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        // The ad is shown before super.onBackPressed finishes the activity.
        displayInterstitial();
        super.onBackPressed();
    }
}
