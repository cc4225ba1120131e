/*
 * Robolectric tests that open category, company and product screens from rows of the home feed and
 * check the lists, menus, sheets and share intents they show. Robolectric only records started
 * activities, so each test captures the intent a click produces and builds that activity from it.
 * Rows of the home list are reached through launchHome and section from AppTest, and every wait on
 * a server answer goes through waitFor.
 */
package com.ellarex.makeinindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stub.AppHost.item;
import static stub.AppHost.texts;
import static stub.AppHost.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ellarex.makeinindia.bean.Data;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

public class DetailActivityTest extends AppTest {

    /** Clicks a home row, or an item of the list inside it, and returns the activity it starts. */
    private Intent openFromHome(int row, int child) throws Exception {
        HomeActivity home = launchHome();
        RecyclerView list = filled(section(home, 0), R.id.recycler_view);
        // Removes the splash intent queued by HomeActivity.onCreate, so the read after the click
        // returns the click's intent.
        shadowOf(home).getNextStartedActivity();
        View view = item(list, row);
        // A negative child clicks the row itself. Any other value clicks that item of the list
        // nested inside the row.
        if (child >= 0) {
            view = item(view.findViewById(R.id.recycler_view), child);
        }
        view.performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    private static ViewPager pages(Activity activity) throws Exception {
        // Waits until the pager exists before returning it.
        waitFor(() -> activity.findViewById(R.id.view_pager) != null);
        return activity.findViewById(R.id.view_pager);
    }

    @Test
    public void productsOfACategoryAreComparedAndShared() throws Exception {
        // The first item nested in home row 2 opens a detail screen with type 3.
        Intent intent = openFromHome(2, 0);
        assertEquals(3, intent.getIntExtra(Constants.Extra.TYPE, 0));
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        ViewPager pager = pages(detail);
        // Page 0 lists Indian products with their makers. Page 1 lists the others, each maker
        // followed by its country in parentheses.
        assertEquals(Arrays.asList("Dabur Red Paste", "Dabur", "Dant Kanti", "Patanjali"), texts(filled(pager.getChildAt(0), R.id.recycler_view)));
        assertEquals(Arrays.asList("Colgate Strong Teeth", "Colgate-Palmolive", "(USA)", "Pepsodent", "Unilever", "(UK)"),
                texts(filled(pager.getChildAt(1), R.id.recycler_view)));

        RoboMenu menu = new RoboMenu(detail);
        detail.onCreateOptionsMenu(menu);
        // Visibility is decided in onPrepareOptionsMenu, so it must run before the share item is
        // checked.
        detail.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_share_app).isVisible());
        detail.onOptionsItemSelected(menu.findItem(R.id.menu_share_app));
        Intent compare = shadowOf(detail).getNextStartedActivity();
        // Share on the detail screen starts the compare screen, not a chooser.
        assertEquals(CompareActivity.class.getName(), compare.getComponent().getClassName());

        CompareActivity activity = Robolectric.buildActivity(CompareActivity.class, compare).setup().get();
        assertEquals("Indian Toothpaste", ((TextView) activity.findViewById(R.id.tv_indian)).getText().toString());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recycler_view_non_indian)).getAdapter().getItemCount());
        // The share click waits until the parent view is laid out with a nonzero height.
        waitFor(() -> activity.findViewById(R.id.parent).getHeight() > 0);
        activity.findViewById(R.id.iv_share).performClick();
        // The started intent is a chooser, and the send intent itself sits in its EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpg", share.getType());
    }

    @Test
    public void productsOfACompanyShowItsHeaderAndDetail() throws Exception {
        Intent intent = openFromHome(3, 0);
        // The first item in home row 3 opens a detail screen with type 4.
        assertEquals(4, intent.getIntExtra(Constants.Extra.TYPE, 0));
        ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class, intent).setup();
        DetailActivity detail = controller.get();
        RecyclerView list = filled(pages(detail).getChildAt(0), R.id.recycler_view);
        // The first row of the company's list is its header, starting with the company name.
        assertEquals("Tata Motors", texts(item(list, 0)).get(0));
        assertEquals(Arrays.asList("Nexon", "Cars"), texts(item(list, 1)));

        detail.onOptionsItemSelected(new RoboMenuItem(R.id.menu_info));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Tata Motors", ((TextView) sheet.findViewById(R.id.tv_name)).getText().toString());
        // In the info sheet for the company itself, the company-detail link is hidden.
        assertEquals(View.GONE, sheet.findViewById(R.id.tv_company_detail).getVisibility());

        // recreated, as on rotation, the screen keeps its one restored list
        controller.recreate();
        // Recreating the activity must not add a second list fragment beside the restored one.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void detailSheetShowsTheProductKnowMoreAndItsCompany() throws Exception {
        HomeActivity home = launchHome();
        RecyclerView list = filled(section(home, 0), R.id.recycler_view);
        shadowOf(home).getNextStartedActivity();
        // Row 7 is a product row. Clicking it opens a sheet, not an activity.
        item(list, 7).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Dabur Red Paste", ((TextView) sheet.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("A herbal toothpaste with clove.", ((TextView) sheet.findViewById(R.id.tv_detail)).getText().toString());

        View knowMore = sheet.findViewById(R.id.tv_know_more);
        // Know more appears only later, so the test waits for it before clicking.
        waitFor(() -> knowMore.getVisibility() == View.VISIBLE);
        knowMore.performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The know-more page is passed as an HTML string that starts with the product name as a
        // heading, not as a URL.
        assertTrue(page.getStringExtra("html").startsWith("<h2>Dabur Red Paste</h2>"));

        sheet.findViewById(R.id.tv_company_detail).performClick();
        Intent[] company = new Intent[1];
        // The company screen is started only after a further answer, so the test polls until some
        // intent is started.
        waitFor(() -> (company[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(4, company[0].getIntExtra(Constants.Extra.TYPE, 0));
        Data data = company[0].getParcelableExtra(Constants.Extra.DATA);
        assertEquals("Dabur", data.name);
        // The company's name and description travel as a parcelable Data extra.
        assertEquals("Ayurvedic care products since 1884.", data.description);
    }
}
