/*
 * Robolectric tests for the launcher and its five sections, each run against a fresh test server
 * from AppTest. They check the init request and stored values, the splash and when it finishes,
 * the Home feed's row types, the Categories grids, the Companies and Apps pagers with paging and
 * similar apps, the News list with ads, and every menu action. Offline cases clear the shadow
 * ConnectivityManager's active network. Failing requests are caused by storing a wrong key of the
 * issued length.
 */
package com.ellarex.makeinindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stub.AppHost.item;
import static stub.AppHost.texts;
import static stub.AppHost.waitFor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ellarex.makeinindia.utility.SharedPrefUtils;
import com.ellarex.makeinindia.utility.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeActivityTest extends AppTest {

    @Test
    public void startStoresTheInitAnswerShowsTheSectionsAndTheSplash() throws Exception {
        HomeActivity activity = launchHome();
        // The first started activity is the splash, queued in onCreate before the init request.
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The server received exactly one init request, and it carried this device's id.
        assertEquals(Arrays.asList(Utils.getId(activity)), server.deviceIds());
        // The stored key is 16 characters, which MCrypt turns into 16 UTF-8 bytes, an AES-128 key.
        assertEquals(16, SharedPrefUtils.getString(activity, Constants.Pref.KEY, "").length());
        // The answer's ad count of 3 is stored, not the fallback of 2.
        assertEquals(3, SharedPrefUtils.getInt(activity, Constants.Pref.FULL_SCREEN_AD_COUNT, 0));
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        assertEquals(Arrays.asList("Home", "Categories", "Companies", "Apps", "News"), titles);
    }

    @Test
    public void splashClosesOnTheHomeFeedAndAtOnceOffline() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash stays up until the home feed has filled its list.
        assertFalse(splash.isFinishing());
        filled(section(launchHome(), 0), R.id.recycler_view);
        assertTrue(splash.isFinishing());

        // With no active network, a new splash finishes as soon as it is created.
        goOffline();
        assertTrue(Robolectric.buildActivity(SplashActivity.class).setup().get().isFinishing());
    }

    @Test
    public void homeShowsTheRowsOfTheHomeFeedByViewType() throws Exception {
        // The list is read only after filled sees at least one row from the server answer.
        RecyclerView list = filled(section(launchHome(), 0), R.id.recycler_view);
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            types.add(list.getAdapter().getItemViewType(i));
        }
        // the box without an image is dropped and the company row feeds the "@#com#@" row
        assertEquals(Arrays.asList(1, 5, 2, 3, 6, 4, 3, 0, 0), types);
        // Row 0 is the banner row, with its title and tagline.
        assertEquals(Arrays.asList("Make in India", "Vocal for local"), texts(item(list, 0)));
        // Row 3 is the company row: its heading followed by four company names.
        assertEquals(Arrays.asList("Indian companies", "Tata Motors", "Dabur", "Amul", "Parle"), texts(item(list, 3)));
        // Row 7 is a product row, showing the name and description.
        assertEquals(Arrays.asList("Dabur Red Paste", "A herbal toothpaste with clove."), texts(item(list, 7)));

        // an ad row bound again takes its banner over from the row that held it
        item(list, 4);
        // One child means the banner view was moved into the rebound row, not added to it a second
        // time.
        assertEquals(1, ((ViewGroup) item(list, 4).findViewById(R.id.parent)).getChildCount());
    }

    @Test
    public void categoriesShowTheirProductsAsTwoColumnGrids() throws Exception {
        RecyclerView list = filled(section(launchHome(), 1), R.id.recycler_view);
        // Three categories, each as a row with a title and product names.
        assertEquals(3, list.getAdapter().getItemCount());
        View row = item(list, 0);
        assertEquals(Arrays.asList("Personal care", "Toothpaste", "Soap"), texts(row));
        RecyclerView grid = row.findViewById(R.id.recycler_view);
        // Each category row holds a nested two-column grid.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    }

    @Test
    public void companiesArePagedIndianAndNonIndian() throws Exception {
        ViewPager pager = section(launchHome(), 2).findViewById(R.id.view_pager);
        // Page 1 of the Companies pager is titled "Non Indian".
        assertEquals("Non Indian", pager.getAdapter().getPageTitle(1));
        RecyclerView indian = filled(pager.getChildAt(0), R.id.recycler_view);
        RecyclerView others = filled(pager.getChildAt(1), R.id.recycler_view);
        // The first page of Indian companies holds 6 rows.
        assertEquals(6, indian.getAdapter().getItemCount());
        // Each non-Indian company shows its name followed by its country.
        assertEquals(Arrays.asList("Unilever", "UK", "Colgate-Palmolive", "USA", "Nestle", "Switzerland", "Samsung", "South Korea"), texts(others));

        // offline, the end of the list asks for no page and shows no loading footer
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored once the offline check is done.
        NetworkInfo network = cm.getActiveNetworkInfo();
        goOffline();
        // Scrolling to the end while offline leaves the count at 6.
        indian.scrollBy(0, 5000);
        assertEquals(6, indian.getAdapter().getItemCount());
        shadowOf(cm).setActiveNetworkInfo(network);

        // a page that fails is asked for again at the next scroll to the end, with no error over the list
        String key = SharedPrefUtils.getString(indian.getContext(), Constants.Pref.KEY, null);
        // A wrong key of the same 16-character length lets encryption run, so the page request
        // fails on the server's side.
        SharedPrefUtils.setString(indian.getContext(), Constants.Pref.KEY, "not-the-issued-k");
        indian.scrollBy(0, -5000);
        indian.scrollBy(0, 5000);
        // The issued key is restored right after the failing scroll, so a later scroll can load
        // the page.
        SharedPrefUtils.setString(indian.getContext(), Constants.Pref.KEY, key);
        // the next page is appended; the loading footer stays below it
        waitFor(() -> {
            // Each round scrolls away from the end and back so the end-of-list check fires again,
            // until the count reaches 10.
            if (indian.getAdapter().getItemCount() == 10) {
                return true;
            }
            indian.scrollBy(0, -5000);
            indian.scrollBy(0, 5000);
            return false;
        });
        // Row 8 comes from the appended page.
        assertEquals(Arrays.asList("Parle", "India"), texts(item(indian, 8)));
        // The failed page left no error view over the list.
        assertEquals(View.GONE, pager.getChildAt(0).findViewById(R.id.tv_error).getVisibility());
    }

    @Test
    public void appsSplitTheInstalledAppsAndListSimilarApps() throws Exception {
        // A new ApplicationInfo has flags 0, so AppData counts each of these six packages as a
        // user app, not a system app.
        for (String pkg : new String[]{"com.whatsapp", "com.jio.jiotv", "com.google.android.youtube", "net.one97.paytm", "in.example.nameless", "in.org.npci.upiapp"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        ViewPager pager = section(launchHome(), 3).findViewById(R.id.view_pager);
        // sorted by name, an app without one first under its label
        assertEquals(Arrays.asList("in.example.nameless", "India", "BHIM", "India", "JioTV", "India", "Paytm", "India"),
                texts(filled(pager.getChildAt(0), R.id.recycler_view)));
        RecyclerView others = filled(pager.getChildAt(1), R.id.recycler_view);
        // Each non-Indian app shows its name, its country and a toggle for similar apps.
        assertEquals(Arrays.asList("WhatsApp", "USA", "Show similar apps", "YouTube", "USA", "Show similar apps"), texts(others));

        View whatsApp = others.findViewHolderForAdapterPosition(0).itemView;
        whatsApp.findViewById(R.id.tv_similar).performClick();
        // Similar apps arrive from a request. Six texts means two apps, each with a name, a
        // country and Install.
        waitFor(() -> texts(whatsApp.findViewById(R.id.ll_similar_app_data)).size() == 6);
        assertEquals(Arrays.asList("Koo", "India", "Install", "ShareChat", "India", "Install"), texts(whatsApp.findViewById(R.id.ll_similar_app_data)));
        // The toggle label switches once the similar apps are shown.
        assertEquals("Hide similar apps", ((TextView) whatsApp.findViewById(R.id.tv_similar)).getText().toString());

        // the same holder bound to YouTube shows none of WhatsApp's similar apps
        RecyclerView.ViewHolder holder = others.findViewHolderForAdapterPosition(0);
        others.getAdapter().bindViewHolder(holder, 1);
        // After rebinding, the holder shows only YouTube's three texts, with no expanded list left
        // from WhatsApp.
        assertEquals(Arrays.asList("YouTube", "USA", "Show similar apps"), texts(holder.itemView));
    }

    @Test
    public void newsListsTheFeedWithAdsAndOpensAnArticle() throws Exception {
        HomeActivity activity = launchHome();
        RecyclerView list = filled(section(activity, 4), R.id.recycler_view);
        // ten articles and the ads at rows 4 and 9
        assertEquals(12, list.getAdapter().getItemCount());
        // View type 1 marks an ad row, here at row 9.
        assertEquals(1, list.getAdapter().getItemViewType(9));
        // Row 0 carries the section heading above the first article's title and source.
        assertEquals(Arrays.asList("Latest News", "New plant opens in Pune", "Business Desk", "~Mon, 07 Dec 2026"), texts(item(list, 0)));
        assertEquals("Solar panel output doubles", texts(item(list, 5)).get(0));

        shadowOf(activity).getNextStartedActivity();
        item(list, 1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // An article opens in WebViewActivity with its own link as the "url" extra.
        assertEquals("https://news.example/story/2", intent.getStringExtra("url"));
    }

    @Test
    public void menuActionsStartWhatTheyName() throws Exception {
        HomeActivity activity = launchHome();
        // Removes the splash intent so each following read returns the intent of the item just
        // selected.
        shadowOf(activity).getNextStartedActivity();

        select(activity, R.id.menu_search);
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        select(activity, R.id.menu_share);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpg", share.getType());
        // The shared image is served under the app's FileProvider authority.
        assertEquals("com.ellarex.makeinindia.fileprovider", ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        select(activity, R.id.menu_feedback);
        Intent feedback = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("MakeInIndia app Feedback", feedback.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("feedback@mail.example", feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        select(activity, R.id.menu_suggest);
        Intent suggest = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("MakeInIndia - Product Suggestion", suggest.getStringExtra(Intent.EXTRA_SUBJECT));

        select(activity, R.id.menu_rate);
        // Rate opens the store listing for this package.
        assertEquals("market://details?id=com.ellarex.makeinindia", shadowOf(activity).getNextStartedActivity().getDataString());

        select(activity, R.id.menu_about);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        // About shows a dialog rather than starting an activity.
        assertEquals("Version: 1.0", ((TextView) about.findViewById(R.id.tv_ver)).getText().toString());

        select(activity, R.id.menu_privacy);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), privacy.getComponent().getClassName());
        // The privacy item passes Constants.PRIVACY_POLICY through as the "url" extra.
        assertEquals(Constants.PRIVACY_POLICY, privacy.getStringExtra("url"));
    }

    @Test
    public void aLinkOpenedOfflineShowsTheNoConnectionDialog() throws Exception {
        HomeActivity activity = launchHome();
        shadowOf(activity).getNextStartedActivity();
        goOffline();
        select(activity, R.id.menu_privacy);
        // Offline, no activity is started, and the no-connection dialog is shown instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("No internet connectivity. Please check your network settings and try again.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aRequestTheServerCannotDecryptShowsTheErrorView() throws Exception {
        HomeActivity activity = launchHome();
        // Swaps in a wrong key of the same length before the Companies section sends its first
        // request.
        SharedPrefUtils.setString(activity, Constants.Pref.KEY, "not-the-issued-k");
        ViewPager pager = section(activity, 2).findViewById(R.id.view_pager);
        View error = pager.getChildAt(0).findViewById(R.id.tv_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        // Once the error view shows, the loading indicator is hidden.
        assertEquals(View.GONE, pager.getChildAt(0).findViewById(R.id.rl_gear).getVisibility());
    }

    private static void select(HomeActivity activity, int id) {
        // Builds a fresh menu for each selection and routes the chosen item through the activity's
        // own handler.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(id));
    }

    private static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the active network cleared, getActiveNetworkInfo returns null until a test sets it
        // again.
        shadowOf(cm).setActiveNetworkInfo(null);
    }
}
