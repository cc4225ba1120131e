/*
 * Shows a list of Data entries loaded from the backend, either the home feed or the category list,
 * depending on the tab argument. onViewCreated sets the toolbar title, starts the gear loading
 * animation and calls fetchHomeData, which posts an encrypted request through the shared Volley
 * queue. The NetworkListener parses the reply by tab and, on success, installs a HomeListAdapter
 * and stops the animation; on error it only stops the animation. A local broadcast receiver
 * registered in onCreate and removed in onDestroy redraws the current list when a refresh intent
 * arrives.
 */
package com.ellarex.makeinindia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.ellarex.makeinindia.Constants;
import com.ellarex.makeinindia.HomeActivity;
import com.ellarex.makeinindia.R;
import com.ellarex.makeinindia.adapter.HomeListAdapter;
import com.ellarex.makeinindia.bean.Data;
import com.ellarex.makeinindia.network.NetworkListener;
import com.ellarex.makeinindia.network.NetworkRequest;
import com.ellarex.makeinindia.network.VolleySingleton;
import com.ellarex.makeinindia.parser.DataParser;
import com.ellarex.makeinindia.utility.MCrypt;
import com.ellarex.makeinindia.utility.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HomeFragment extends Fragment {
    // widget
    private RecyclerView recyclerView;
    // adapter
    private HomeListAdapter homeListAdapter;
    /**
     * Chooses the source for this instance: 0 loads the home feed and any other value loads the
     * category list. It is read from the arguments in onCreateView and consulted again inside the
     * network callbacks.
     */
    private int tab;
    /**
     * Only redraws the existing adapter on a refresh broadcast and does not reload data; isAdded
     * guards against events delivered while the fragment is detached.
     */
    private BroadcastReceiver refresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (isAdded()) {
                    if (homeListAdapter != null) {
                        homeListAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public HomeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            IntentFilter intentFilter = new IntentFilter("refresh");
            // Registered in onCreate and unregistered in onDestroy, so the receiver lives across
            // the fragment's whole lifetime, including view recreation.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refresh, intentFilter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refresh);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // getInt returns 0 when the key is absent, so a fragment without a tab argument loads
            // the home feed.
            tab = getArguments().getInt("tab");
        }
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler_view);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A Data entry passed in the arguments only supplies the toolbar title; the cast
            // assumes the host activity is HomeActivity.
            Data place = bundle.getParcelable(Constants.Extra.DATA);
            if (place != null && getActivity() != null) {
                ActionBar supportActionBar = ((HomeActivity) getActivity()).getSupportActionBar();
                if (supportActionBar != null) {
                    supportActionBar.setTitle(place.name);
                }
            }
        }
        ImageView ivGear = view.findViewById(R.id.iv_gear);
        ImageView ivGear1 = view.findViewById(R.id.iv_gear1);
        ImageView ivGear2 = view.findViewById(R.id.iv_gear2);
        View rlGear = view.findViewById(R.id.rl_gear);
        final Animation rotationLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.gear1);
        final Animation rotationRight = AnimationUtils.loadAnimation(getActivity(), R.anim.gear);
        // The first and third gears share one Animation instance while the middle gear uses the
        // other, and all of them run until a network callback clears them.
        ivGear.startAnimation(rotationRight);
        ivGear1.startAnimation(rotationLeft);
        ivGear2.startAnimation(rotationRight);
        try {
            // Tab 0 posts to the home endpoint and every other tab to the category endpoint; the
            // same tab test later picks the parser and the request variable.
            if (tab == 0) {
                fetchHomeData("https://www.backend.example/api/home",
                        ivGear, ivGear1, ivGear2, rlGear);
            } else {
                fetchHomeData("https://www.backend.example/api/category",
                        ivGear, ivGear1, ivGear2, rlGear);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void fetchHomeData(String url,
                               final ImageView ivGear,
                               final ImageView ivGear1,
                               final ImageView ivGear2,
                               final View rlGear) {
        // When offline the method returns before any request is made, so nothing clears the gear
        // animation or hides its overlay.
        if (getActivity() != null && !Utils.isOnline(getActivity())) {
            return;
        }
        NetworkRequest networkRequest = new NetworkRequest(url,
                new NetworkListener<List<Data>>() {
                    @Override
                    public List<Data> parseData(String string) {
                        // Home replies go through the one-argument parse, and category replies use
                        // the overload with true.
                        if (tab == 0) {
                            return new DataParser().parse(string);
                        } else {
                            return new DataParser().parse(string, true);
                        }
                    }

                    @Override
                    public void onResponse(List<Data> response) {
                        try {
                            // The reply can arrive after the fragment is detached, so UI work
                            // happens only while it is added.
                            if (isAdded()) {
                                if (tab == 0) {
                                    if (getActivity() != null) {
                                        // Only the home tab announces a successful load, with a
                                        // local finish broadcast sent before the list is shown.
                                        Intent i = new Intent("finish");
                                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(i);
                                    }
                                }
                                // Each successful response replaces the adapter, which the refresh
                                // receiver then uses for later redraws.
                                homeListAdapter = new HomeListAdapter(getActivity(), response);
                                recyclerView.setAdapter(homeListAdapter);
                                rlGear.setVisibility(View.GONE);
                                ivGear.clearAnimation();
                                ivGear1.clearAnimation();
                                ivGear2.clearAnimation();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        try {
                            if (isAdded()) {
                                // Errors are only logged; the list keeps its previous state, and
                                // the overlay is hidden just as on success.
                                Log.d("MIND", error.toString());
                                rlGear.setVisibility(View.GONE);
                                ivGear.clearAnimation();
                                ivGear1.clearAnimation();
                                ivGear2.clearAnimation();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                Request.Method.POST);
        try {
            Map<String, String> params = new HashMap<>();
            JSONObject jsonObject = new JSONObject();
            if (tab == 0) {
                // The request body is a JSON object naming the data set, encrypted with MCrypt and
                // sent as the single form parameter data.
                jsonObject.put("var", "mind_home_data");
                String data = new MCrypt(getActivity()).encryptValue(jsonObject.toString());
                // If Utils.isEmpty rejects the encrypted value, the method returns without
                // queueing the request and the loader keeps spinning.
                if (Utils.isEmpty(data)) {
                    return;
                }
                params.put("data", data);
            } else {
                jsonObject.put("var", "mind_category_data");
                String data = new MCrypt(getActivity()).encryptValue(jsonObject.toString());
                if (Utils.isEmpty(data)) {
                    return;
                }
                params.put("data", data);
            }
            // An exception while building the parameters is printed and the request is still
            // queued, just without parameters.
            networkRequest.setParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(networkRequest);
    }
}
