/*
 * Builds the pages of a view pager, each holding a vertical list filled from a POST request to a
 * backend. instantiateItem inflates a page with a spinning gear indicator, then either
 * fetchHomeData (built from getUrl and getAppRequestData) or getAppData queues the request. The
 * network callbacks attach a list adapter, stop the gears and show an error view when nothing
 * arrives. Page 0 and page 1 keep separate state (loading flags, page counters, totals, page sizes
 * and, for most types, their own adapter), and the pager has one page for products by company and
 * two otherwise.
 */
package com.ellarex.makeinindia.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.ellarex.makeinindia.Constants;
import com.ellarex.makeinindia.DetailActivity;
import com.ellarex.makeinindia.R;
import com.ellarex.makeinindia.bean.Data;
import com.ellarex.makeinindia.network.NetworkListener;
import com.ellarex.makeinindia.network.NetworkRequest;
import com.ellarex.makeinindia.network.VolleySingleton;
import com.ellarex.makeinindia.parser.AppDataParser;
import com.ellarex.makeinindia.parser.DataParser;
import com.ellarex.makeinindia.parser.JsonUtils;
import com.ellarex.makeinindia.utility.AppData;
import com.ellarex.makeinindia.utility.ItemDecorationVertical;
import com.ellarex.makeinindia.utility.ItemDecorationVerticalBottomOnly;
import com.ellarex.makeinindia.utility.MCrypt;
import com.ellarex.makeinindia.utility.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AppsPagerAdapter extends PagerAdapter {
    /**
     * Tab titles indexed by position; getCount uses its length for the two-tab case, and position
     * 0 is the tab whose requests send sor 1 and the r/1 URLs.
     */
    private static final String[] TITLE = new String[]{"Indian", "Non Indian"};
    private Context context;
    /**
     * total, perPage and page belong to position 0, and total1, perPage1 and page1 to position 1;
     * parseData reads the totals and page sizes from each company response.
     */
    private int type, total, perPage, total1, perPage1;
    private LayoutInflater layoutInflater;
    private Data data;
    private boolean loading = false, loading1 = false;
    /**
     * Both counters start at 1, the page getUrl asks for first; onScrolled raises them before a
     * request and onError lowers them after a failed one.
     */
    private int page = 1, page1 = 1;
    /**
     * Kept per tab so that later responses for that tab go through setData instead of replacing
     * the adapter; the scroll listener also uses them for the loading footer.
     */
    private VerticalListAdapter indianAdapter, nonIndianAdapter;
    /**
     * Filled in getAppData's parseData and read in its onResponse, so both lists are ready before
     * either page's adapter is built.
     */
    private List<Data> indianApps, nonIndianApps;

    /**
     * data is the item the pages belong to; getAppRequestData and getUrl read its id for the
     * product types, and every list adapter receives it.
     */
    public AppsPagerAdapter(Context context, int type, Data data) {
        this.context = context;
        this.type = type;
        this.data = data;
        // The inflater is fetched once here and reused by every instantiateItem call.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        if (type == Constants.Type.PRODUCT_BY_COMPANY)
            return 1;
        else
            return TITLE.length;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // Each call inflates a fresh page; the gear views form a loading indicator that every
        // network callback hides and stops.
        View row = layoutInflater.inflate(R.layout.item_apps_pager, container, false);
        final RecyclerView recyclerView = row.findViewById(R.id.recycler_view);
        final View tvError = row.findViewById(R.id.tv_error);
        final ImageView ivGear = row.findViewById(R.id.iv_gear), ivGear1 = row.findViewById(R.id.iv_gear1),
                ivGear2 = row.findViewById(R.id.iv_gear2);
        final View rlGear = row.findViewById(R.id.rl_gear);
        Animation rotationLeft = AnimationUtils.loadAnimation(context, R.anim.gear1);
        Animation rotationRight = AnimationUtils.loadAnimation(context, R.anim.gear);
        // The outer two gears share one animation and the middle gear runs the other.
        ivGear.startAnimation(rotationRight);
        ivGear1.startAnimation(rotationLeft);
        ivGear2.startAnimation(rotationRight);
        // Held in a final local so the scroll listener can read the visible range from it.
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);

        // Only the company type pages its lists; the other types load a single response per tab.
        if (type == Constants.Type.COMPANY) {
            // Loads the next page once the list is scrolled to its end
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Positive dy means the list moved towards its end, so upward scrolls never
                    // trigger a load.
                    if (dy > 0) {
                        // The loading flag stops a second request for the same page while one is
                        // in flight; fetchHomeData sets it and onResponse or onError clears it.
                        if (position == 0 && !loading) {
                            int visibleItemCount = mLayoutManager.getChildCount();
                            int totalItemCount = mLayoutManager.getItemCount();
                            int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
                            // The end is reached when the first visible index plus the number of
                            // visible rows covers every item, for example first index 15 plus 5
                            // visible against 20 items.
                            if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                                // More pages exist while total exceeds items fetched so far, for
                                // example total 45, perPage 20, page 2 means 40 shown, so page 3
                                // is requested. Offline no page is asked for, so none is skipped.
                                if (total > page * perPage && Utils.isOnline(context)) {
                                    // The page number is raised before the request because getUrl
                                    // reads it to build the next URL.
                                    page++;
                                    // The footer shows while the next page loads; the else branch
                                    // removes it once no pages remain or the device is offline.
                                    indianAdapter.showLoadingFooter();
                                    indianAdapter.notifyDataSetChanged();
                                    fetchHomeData(recyclerView, position, tvError, ivGear, ivGear1, ivGear2, rlGear);
                                } else {
                                    indianAdapter.hideLoadingFooter();
                                    indianAdapter.notifyDataSetChanged();
                                }
                            }
                        }

                        // Same end-of-list check for the second tab, using its own flag, counters
                        // and adapter.
                        if (position == 1 && !loading1) {
                            int visibleItemCount = mLayoutManager.getChildCount();
                            int totalItemCount = mLayoutManager.getItemCount();
                            int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
                            if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                                if (total1 > page1 * perPage1 && Utils.isOnline(context)) {
                                    page1++;
                                    nonIndianAdapter.showLoadingFooter();
                                    nonIndianAdapter.notifyDataSetChanged();
                                    fetchHomeData(recyclerView, position, tvError, ivGear, ivGear1, ivGear2, rlGear);
                                } else {
                                    nonIndianAdapter.hideLoadingFooter();
                                    nonIndianAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            });
        }


        // Product lists get bottom-only spacing and all other lists ItemDecorationVertical, both
        // sized from grid_space.
        int margin = context.getResources().getDimensionPixelSize(R.dimen.grid_space);
        if (type == Constants.Type.PRODUCT_BY_COMPANY || type == Constants.Type.COMPANY_PRODUCT)
            recyclerView.addItemDecoration(new ItemDecorationVerticalBottomOnly(margin));
        else
            recyclerView.addItemDecoration(new ItemDecorationVertical(margin));

        // The app type gets both tabs from one request in getAppData; every other type fetches per
        // position.
        if (type != Constants.Type.APP) {
            fetchHomeData(recyclerView, position, tvError, ivGear, ivGear1, ivGear2, rlGear);
        } else {
            getAppData(recyclerView, position, tvError, ivGear, ivGear1, ivGear2, rlGear);
        }
        container.addView(row);
        return row;
    }

    /**
     * Sends one POST for the tab at position and fills its list. When the device is offline it
     * returns before touching the loading flag, so no request counts as in flight and the next
     * scroll to the end can try again.
     */
    private void fetchHomeData(final RecyclerView recyclerView, final int position, final View tvError, final ImageView image1, final ImageView image2,
                               final ImageView image3, final View rlGear) {
        if (context != null && !Utils.isOnline(context))
            return;
        if (position == 0)
            loading = true;
        else
            loading1 = true;
        NetworkRequest request = new NetworkRequest(getUrl(position), new NetworkListener<List<Data>>() {
            @Override
            public List<Data> parseData(String response) {
                // Company responses wrap the list in a data object that also carries paging
                // figures; other types parse the whole response text as the list.
                if (type == Constants.Type.COMPANY) {
                    try {
                        JSONObject jObj = new JSONObject(response);
                        JSONObject root = JsonUtils.getJsonObject("data", jObj);
                        if (position == 0) {
                            // Read on every page, so each tab's total and page size follow the
                            // latest response.
                            total = JsonUtils.getInt("total", root);
                            perPage = JsonUtils.getInt("per_page", root);
                        } else {
                            total1 = JsonUtils.getInt("total", root);
                            perPage1 = JsonUtils.getInt("per_page", root);
                        }
                        // The list is parsed from the data object turned back into text, since
                        // DataParser takes a string.
                        return new DataParser().parse(root.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A malformed company response yields null; onResponse treats a null list like
                    // an empty one.
                    return null;
                } else
                    return new DataParser().parse(response);
            }

            @Override
            public void onResponse(List<Data> response) {
                try {
                    // The flag is cleared first, so the next scroll can request again even if
                    // building the list throws below.
                    if (position == 0)
                        loading = false;
                    else
                        loading1 = false;
                    if (response != null && response.size() > 0) {
                        // These branches cast the context to DetailActivity, so they need to run
                        // inside that activity; product lists are built fresh on every response
                        // and also handed to the activity per tab.
                        if (type == Constants.Type.PRODUCT_BY_CATEGORY || type == Constants.Type.PRODUCT_BY_COMPANY) {
                            // Products by company show as company products; products by category
                            // switch to plain products and enable the share menu.
                            int itemType = Constants.Type.COMPANY_PRODUCT;
                            if (type == Constants.Type.PRODUCT_BY_CATEGORY) {
                                ((DetailActivity) context).setShowShareMenu(true);
                                itemType = Constants.Type.PRODUCT;
                            }
                            VerticalListAdapter adapter = new VerticalListAdapter(context, response, itemType, data);
                            recyclerView.setAdapter(adapter);
                            if (position == 0)
                                ((DetailActivity) context).setIndiaData((ArrayList<Data>) response);
                            else
                                ((DetailActivity) context).setNonIndiaData((ArrayList<Data>) response);
                        } else {
                            // Other types keep one adapter per tab: the first non-empty response
                            // creates and attaches it, and later pages reach it through setData.
                            if (position == 0) {
                                if (indianAdapter == null) {
                                    indianAdapter = new VerticalListAdapter(context, response, type, data);
                                    recyclerView.setAdapter(indianAdapter);
                                } else
                                    indianAdapter.setData(response);
                            } else {
                                if (nonIndianAdapter == null) {
                                    nonIndianAdapter = new VerticalListAdapter(context, response, type, data);
                                    recyclerView.setAdapter(nonIndianAdapter);
                                } else
                                    nonIndianAdapter.setData(response);
                            }
                        }
                    } else {
                        // A null or empty list shows the error view.
                        tvError.setVisibility(View.VISIBLE);
                    }
                    // The gear indicator is hidden and its animations stopped on every response,
                    // with or without items.
                    rlGear.setVisibility(View.GONE);
                    image1.clearAnimation();
                    image2.clearAnimation();
                    image3.clearAnimation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                try {
                    Log.d("MIND", error.toString());
                    // A failed next page is taken back, so the next scroll to the end asks for it
                    // again, and the list already shown keeps no error over it.
                    if (position == 0) {
                        loading = false;
                        // page is lowered only once an adapter exists, that is when a later page
                        // was loading; a failed first load leaves page at 1.
                        if (indianAdapter != null)
                            page--;
                    } else {
                        loading1 = false;
                        if (nonIndianAdapter != null)
                            page1--;
                    }
                    if (recyclerView.getAdapter() == null)
                        tvError.setVisibility(View.VISIBLE);
                    rlGear.setVisibility(View.GONE);
                    image1.clearAnimation();
                    image2.clearAnimation();
                    image3.clearAnimation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, Request.Method.POST);
        // The request body is the encrypted data parameter built for this type and tab.
        Map<String, String> params = getAppRequestData(data, position);
        request.setParams(params);
        VolleySingleton.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Loads the lists for the app type. One response holds both tabs: parseData splits it into
     * Indian and non-Indian lists and sorts them, and onResponse shows the list for this position,
     * so each instantiated page sends its own request.
     */
    private void getAppData(final RecyclerView recyclerView, final int position, final View tvError, final ImageView image1, final ImageView image2,
                            final ImageView image3, final View rlGear) {
        if (context != null && !Utils.isOnline(context))
            return;
        NetworkRequest request = new NetworkRequest("https://www.backend.example/api/apps", new NetworkListener<String>() {
            @Override
            public String parseData(String response) {
                AppDataParser parser = new AppDataParser();
                parser.parse(context, response, false);
                indianApps = parser.getIndianApps();
                nonIndianApps = parser.getNonIndianApps();
                // Non-Indian apps are ordered by country and Indian apps by name, both with plain
                // String comparison, so upper-case letters sort before lower-case ones.
                Collections.sort(nonIndianApps, new Comparator<Data>() {
                    @Override
                    public int compare(Data o1, Data o2) {
                        // Items without a country sort first.
                        return Utils.nullToEmpty(o1.country).compareTo(Utils.nullToEmpty(o2.country));
                    }
                });
                Collections.sort(indianApps, new Comparator<Data>() {
                    @Override
                    public int compare(Data o1, Data o2) {
                        // Items without a name sort first.
                        return Utils.nullToEmpty(o1.name).compareTo(Utils.nullToEmpty(o2.name));
                    }
                });
                // The returned text is only a marker; onResponse reads the lists kept in the
                // fields.
                return "success";
            }

            @Override
            public void onResponse(String response) {
                try {
                    if (position == 0) {
                        VerticalListAdapter adapter = new VerticalListAdapter(context, indianApps, type, data);
                        recyclerView.setAdapter(adapter);
                    } else {
                        VerticalListAdapter adapter = new VerticalListAdapter(context, nonIndianApps, type, data);
                        recyclerView.setAdapter(adapter);
                    }
                    rlGear.setVisibility(View.GONE);
                    image1.clearAnimation();
                    image2.clearAnimation();
                    image3.clearAnimation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                try {
                    Log.d("MIND", error.toString());
                    // Any failure shows the error view, since this page has no list yet.
                    tvError.setVisibility(View.VISIBLE);
                    rlGear.setVisibility(View.GONE);
                    image1.clearAnimation();
                    image2.clearAnimation();
                    image3.clearAnimation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, Request.Method.POST);
        // A null map means there was no app list to send, so the method returns without queuing
        // the request.
        Map<String, String> params = getAppRequestData(data, position);
        if (params == null)
            return;
        request.setParams(params);
        VolleySingleton.getInstance(context).addToRequestQueue(request);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, @NonNull Object object) {
        // Pages are keyed by their own view, matching what instantiateItem returns.
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions are 0 or 1; the one-page product-by-company case reads only the first title.
        return TITLE[position];
    }

    /**
     * Builds the single POST parameter, data, holding an encrypted JSON object chosen by type and
     * tab. Company and category requests carry the country code and a sor flag of 1 for position 0
     * and 0 for position 1; category and company-product requests also carry the item id. An
     * exception while building leaves the map as filled so far, other types get an empty map, and
     * the app type returns null when the encrypted list is empty.
     */
    private Map<String, String> getAppRequestData(Data data, int position) {
        Map<String, String> params = new HashMap<>();
        try {
            if (type == Constants.Type.APP) {
                AppData appData = new AppData(context);
                // The list from AppData is encrypted as a whole; an empty result means there is
                // nothing to send.
                String appList = new MCrypt(context).encryptValue(appData.getAppList());
                if (Utils.isEmpty(appList))
                    return null;
                params.put("data", appList);
            } else if (type == Constants.Type.COMPANY) {
                JSONObject jObj = new JSONObject();
                jObj.put("c", Constants.COUNTRY_CODE);
                if (position == 0)
                    jObj.put("sor", 1);
                else
                    jObj.put("sor", 0);
                params.put("data", new MCrypt(context).encryptValue(jObj.toString()));
            } else if (type == Constants.Type.PRODUCT_BY_CATEGORY) {
                JSONObject jObj = new JSONObject();
                jObj.put("id", data.id);
                jObj.put("c", Constants.COUNTRY_CODE);
                if (position == 0)
                    jObj.put("sor", 1);
                else
                    jObj.put("sor", 0);
                params.put("data", new MCrypt(context).encryptValue(jObj.toString()));
            } else if (type == Constants.Type.PRODUCT_BY_COMPANY) {
                JSONObject jObj = new JSONObject();
                jObj.put("id", data.id);
                params.put("data", new MCrypt(context).encryptValue(jObj.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Picks the endpoint for the type and tab. Company URLs carry the tab's current page number,
     * so page and page1 must be adjusted before calling; category URLs end in the item id. Other
     * types, including the app type, get null, and the app type uses getAppData with its own
     * endpoint.
     */
    private String getUrl(int position) {
        String url = null;
        if (type == Constants.Type.COMPANY) {
            if (position == 0)
                url = "https://www.backend.example/api/company?reset=r/1&page=" + page;
            else
                url = "https://www.backend.example/api/company?reset=r/0&page=" + page1;
        } else if (type == Constants.Type.PRODUCT_BY_CATEGORY) {
            if (position == 0)
                url = "https://www.backend.example/api/products?reset=r/1/" + data.id;
            else
                url = "https://www.backend.example/api/products?reset=r/0/" + data.id;
        } else if (type == Constants.Type.PRODUCT_BY_COMPANY) {
            url = "https://www.backend.example/api/productbycompany?reset=r" + data.id;
        }
        return url;
    }
}
