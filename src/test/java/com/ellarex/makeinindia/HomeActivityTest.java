package com.ellarex.makeinindia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static stub.AppHost.texts;


import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ellarex.makeinindia.utility.SharedPrefUtils;
import com.ellarex.makeinindia.utility.Utils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeActivityTest extends AppTest {

    @Test
    public void startStoresTheInitAnswerShowsTheSectionsAndTheSplash() throws Exception {
        HomeActivity activity = launchHome();
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Arrays.asList(Utils.getId(activity)), server.deviceIds());
        assertEquals(16, SharedPrefUtils.getString(activity, Constants.Pref.KEY, "").length());
        assertEquals(3, SharedPrefUtils.getInt(activity, Constants.Pref.FULL_SCREEN_AD_COUNT, 0));
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        assertEquals(Arrays.asList("Home", "Categories", "Companies", "Apps", "News"), titles);
    }

    @Test
    public void homeShowsTheRowsOfTheHomeFeedByViewType() throws Exception {
        RecyclerView list = sectionList(launchHome(), 0, R.id.recycler_view);
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            types.add(list.getAdapter().getItemViewType(i));
        }
        // the box without an image is dropped and the company row feeds the "@#com#@" row
        assertEquals(Arrays.asList(1, 5, 2, 3, 6, 4, 3, 0, 0), types);
        assertEquals(Arrays.asList("Indian companies", "Tata Motors", "Dabur", "Amul", "Parle"), texts(stub.AppHost.item(list, 3)));
    }
}
