/*
 * Runs a live search from the text field and shows matching products, companies and categories in
 * three separate lists, each with its own heading. Each edit of two or more characters starts a
 * POST request; shorter text hides all six views. The request carries the query twice, URL-encoded
 * in the address and as a JSON object passed through MCrypt in a "data" form field. The response
 * is parsed on the listener into one SearchData holding three lists, and each list's visibility
 * and adapter are then set from it.
 */
package com.ellarex.makeinindia;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.ellarex.makeinindia.adapter.VerticalListAdapter;
import com.ellarex.makeinindia.bean.SearchData;
import com.ellarex.makeinindia.network.NetworkListener;
import com.ellarex.makeinindia.network.NetworkRequest;
import com.ellarex.makeinindia.network.VolleySingleton;
import com.ellarex.makeinindia.parser.DataParser;
import com.ellarex.makeinindia.parser.JsonUtils;
import com.ellarex.makeinindia.utility.MCrypt;
import com.ellarex.makeinindia.utility.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The three adapters start with empty lists, and search results replace their contents through
 * resetData.
 */
public class SearchActivity extends AppCompatActivity {

	private RecyclerView rvCompany, rvCategory, rvProduct;
	private ProgressBar progress;
	private TextView tvCompany, tvCategory, tvProducts;
	private VerticalListAdapter productAdapter, companyAdapter, categoryAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		ActionBar actionBar = getSupportActionBar();
		if (null != actionBar)
			actionBar.hide();

		progress = findViewById(R.id.progress);
		EditText editText = findViewById(R.id.et_search);
		tvCompany = findViewById(R.id.tv_company);
		tvCategory = findViewById(R.id.tv_category);

		tvProducts = findViewById(R.id.tv_product);

		rvCompany = findViewById(R.id.rv_company);
		rvCategory = findViewById(R.id.rv_category);
		rvProduct = findViewById(R.id.rv_product);

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		rvCompany.setLayoutManager(layoutManager);
		rvCompany.setItemAnimator(new DefaultItemAnimator());

		LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
		rvCategory.setLayoutManager(layoutManager2);
		rvCategory.setItemAnimator(new DefaultItemAnimator());

		LinearLayoutManager layoutManager3 = new LinearLayoutManager(this);
		rvProduct.setLayoutManager(layoutManager3);
		rvProduct.setItemAnimator(new DefaultItemAnimator());

		// Each list gets its own adapter and layout manager; a RecyclerView cannot share one
		// LinearLayoutManager. The third argument differs per list and is passed as is.
		productAdapter = new VerticalListAdapter(this, new ArrayList<>(), Constants.Type.PRODUCT, null);
		rvProduct.setAdapter(productAdapter);

		companyAdapter = new VerticalListAdapter(this, new ArrayList<>(), Constants.Type.COMPANY, null);
		rvCompany.setAdapter(companyAdapter);

		categoryAdapter = new VerticalListAdapter(this, new ArrayList<>(), Constants.Type.PRODUCT_BY_CATEGORY, null);
		rvCategory.setAdapter(categoryAdapter);

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The query is lowercased before searching, so "Tea" and "tea" send the same
				// request.
				String text = s.toString();
				// Search only once at least two characters are entered
				if (text.length() >= 2) {
					search(text.toLowerCase());
				} else {
					// With fewer than two characters the lists and headings are hidden, but
					// adapter contents are left as they were.
					rvCategory.setVisibility(View.GONE);
					rvCompany.setVisibility(View.GONE);
					rvProduct.setVisibility(View.GONE);
					tvCompany.setVisibility(View.GONE);
					tvProducts.setVisibility(View.GONE);
					tvCategory.setVisibility(View.GONE);
				}
			}
		});

		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing returns to whatever activity launched the search.
				SearchActivity.this.finish();
			}
		});
	}

	/**
	 * Returns without any request or spinner when offline. q is the lowercase text and is reused
	 * for the URL, the request body and the adapters.
	 */
	private void search(final String q) {
		if (!Utils.isOnline(this))
			return;
		String query = q;
		try {
			// If encoding throws, query keeps the raw text and the URL is built from it unencoded.
			// For example, "tea cup" becomes "tea+cup".
			query = URLEncoder.encode(q, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The spinner is shown here and hidden again in onResponse or onError.
		progress.setVisibility(View.VISIBLE);
		String url = "https://api.search-portal.example/api/search?q=" + query;
		NetworkRequest networkRequest = new NetworkRequest(url, new NetworkListener<SearchData>() {
			@Override
			public SearchData parseData(String response) {
				try {
					SearchData search = new SearchData();
					// Expects a top-level "data" object holding "products", "company" and
					// "category" arrays, each parsed by the same DataParser. Any exception makes
					// parseData return null.
					JSONObject rootObject = JsonUtils.getJsonObject("data", new JSONObject(response));
					DataParser dataParser = new DataParser();
					search.product = dataParser.parse(JsonUtils.getJsonArray("products", rootObject));
					search.company = dataParser.parse(JsonUtils.getJsonArray("company", rootObject));
					search.category = dataParser.parse(JsonUtils.getJsonArray("category", rootObject));
					return search;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			public void onResponse(SearchData response) {
				try {
					progress.setVisibility(View.GONE);

					// A section is shown only when its list is non-null and non-empty. The heading
					// and list are toggled together, so a heading never appears without rows.
					if (null == response.product || response.product.size() == 0) {
						tvProducts.setVisibility(View.GONE);
						rvProduct.setVisibility(View.GONE);
					} else {
						rvProduct.setVisibility(View.VISIBLE);
						tvProducts.setVisibility(View.VISIBLE);
					}

					if (null == response.company || response.company.size() == 0) {
						rvCompany.setVisibility(View.GONE);
						tvCompany.setVisibility(View.GONE);
					} else {
						rvCompany.setVisibility(View.VISIBLE);
						tvCompany.setVisibility(View.VISIBLE);
					}

					// If parseData returned null, reading response.category throws. The catch then
					// leaves all lists unchanged, with the spinner already hidden.
					if (null == response.category || response.category.size() == 0) {
						rvCategory.setVisibility(View.GONE);
						tvCategory.setVisibility(View.GONE);
					} else {
						rvCategory.setVisibility(View.VISIBLE);
						tvCategory.setVisibility(View.VISIBLE);
					}

					// The adapters are refilled after visibility is set, and the original
					// lowercase query is passed along with each list.
					productAdapter.resetData(response.product, q);
					companyAdapter.resetData(response.company, q);
					categoryAdapter.resetData(response.category, q);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(VolleyError error) {
				try {
					progress.setVisibility(View.GONE);
					Log.d("MIND", error.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, Request.Method.POST);

		// The body is a JSON object such as {"q":"tea"}, encrypted and sent as the "data" form
		// field.
		try {
			Map<String, String> params = new HashMap<>();
			JSONObject object = new JSONObject();
			object.put("q", q);
			MCrypt myCrypt = new MCrypt(this);
			String newData = myCrypt.encryptValue(object.toString());
			// An empty encrypted value ends the method here, so the request is never queued.
			if (Utils.isEmpty(newData))
				return;
			params.put("data", newData);
			networkRequest.setParams(params);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The request is queued even if building the parameters threw, in which case it goes out
		// without the "data" field.
		VolleySingleton.getInstance(this).addToRequestQueue(networkRequest);
	}
}
