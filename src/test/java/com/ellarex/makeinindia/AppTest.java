package com.ellarex.makeinindia;

import static stub.AppHost.waitFor;

import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ellarex.makeinindia.network.VolleySingleton;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

import stub.StubServer;

/**
 * Runs each test against a fresh server stand-in, with the app pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // FileProvider keeps the roots it read for the whole process, but each test has its own
        // cache directory
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field of FileProvider, so it is reached by reflection.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // the app's one request queue outlives a test, but not the images it has yet to hand on to
        // that test's main looper
        Field volley = VolleySingleton.class.getDeclaredField("instance");
        volley.setAccessible(true);
        // The next getInstance builds a new queue and image loader for this test.
        volley.set(null, null);
        // Started before any activity, so HomeActivity's init request reaches this test's server.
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
        // The adapter is set only once init's answer or error has arrived.
        waitFor(() -> pager.getAdapter() != null);
        return activity;
    }

    /** Shows a section and returns its view. */
    protected static View section(HomeActivity activity, int section) throws Exception {
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(section);
        // A one-element array lets the lambda hand the view back out.
        View[] view = new View[1];
        waitFor(() -> {
            // This tag is the one FragmentPagerAdapter gives the fragment at this position.
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + section);
            view[0] = fragment == null ? null : fragment.getView();
            return view[0] != null;
        });
        return view[0];
    }

    /** Waits for a list that is shown from a server answer. */
    protected static RecyclerView filled(View parent, int listId) throws Exception {
        waitFor(() -> {
            RecyclerView list = parent.findViewById(listId);
            // A list with no items means the server's answer has not been shown yet.
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        return parent.findViewById(listId);
    }
}
