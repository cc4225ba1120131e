/*
 * Shows a ViewPager of app pages built by AppsPagerAdapter from a type code and a Data entry.
 * newInstance stores both in the fragment arguments, onCreate reads them back, and onViewCreated
 * builds the adapter and links the tab strip to the pager. For the PRODUCT_BY_COMPANY type the tab
 * strip is hidden instead of linked. refreshData repeats the adapter setup and needs the views
 * found in onViewCreated.
 */
package com.ellarex.makeinindia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ellarex.makeinindia.Constants;
import com.ellarex.makeinindia.R;
import com.ellarex.makeinindia.adapter.AppsPagerAdapter;
import com.ellarex.makeinindia.bean.Data;

public class AppsFragment extends Fragment {
    private static final String PARAM_TYPE = "type";
    private static final String PARAM_DATA = "data";
    private int type;
    private Data data;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private AppsPagerAdapter adapter;

    /**
     * Passing the values through arguments rather than a constructor lets the system recreate the
     * fragment with the same type and data.
     */
    public static AppsFragment newInstance(int type,
                                           Data data) {
        AppsFragment fragment = new AppsFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_TYPE, type);
        args.putParcelable(PARAM_DATA, data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(PARAM_TYPE);
            data = getArguments().getParcelable(PARAM_DATA);
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_apps, container, false);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new AppsPagerAdapter(getActivity(), type, data);
        viewPager = view.findViewById(R.id.view_pager);
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager.setAdapter(adapter);
        if (type != Constants.Type.PRODUCT_BY_COMPANY) {
            tabLayout.setupWithViewPager(viewPager);
        } else {
            tabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new adapter from the current type and data fields instead of notifying the old one;
     * the isAdded check skips the work when the fragment has no activity.
     */
    public void refreshData() {
        if (isAdded()) {
            adapter = new AppsPagerAdapter(getActivity(), type, data);
            viewPager.setAdapter(adapter);
            if (type != Constants.Type.PRODUCT_BY_COMPANY) {
                tabLayout.setupWithViewPager(viewPager);
            } else {
                tabLayout.setVisibility(View.GONE);
            }
        }
    }
}
