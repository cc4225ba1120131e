package com.ellarex.makeinindia;

import static stub.AppHost.waitFor;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/**
 * Runs each test against a fresh server stand-in, with the app pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer();
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the app as the launcher does and waits for its sections. */
    protected HomeActivity launchHome() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        waitFor(() -> pager.getAdapter() != null);
        return activity;
    }

    /** Shows a section and returns its list of the given id once that has content. */
    protected RecyclerView sectionList(HomeActivity activity, int section, int listId) throws Exception {
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(section);
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + section);
            View view = fragment == null ? null : fragment.getView();
            list[0] = view == null ? null : view.findViewById(listId);
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 0;
        });
        return list[0];
    }

    /** Waits for a list that is shown from a server answer. */
    protected static RecyclerView filled(View parent, int listId) throws Exception {
        waitFor(() -> {
            RecyclerView list = parent.findViewById(listId);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        return parent.findViewById(listId);
    }
}
