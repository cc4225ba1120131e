/*
 * Shows Data entries as vertical list rows whose subtitle and extras depend on the type given at
 * construction, with an optional header and loading footer. For company products with a non-null
 * header Data, position 0 shows that company and every item position shifts by one. A footer slot
 * is added while showLoadingFooter's flag is on. getItemCount, getItemViewType and
 * onBindViewHolder must agree on this layout, so a change to one needs the others. App rows can
 * expand similar apps, which getSimilarApp fetches once and caches on the tapped item;
 * buildSimilarAppData draws them on the rebind that notifyDataSetChanged triggers.
 */
package com.ellarex.makeinindia.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.ellarex.makeinindia.Constants;
import com.ellarex.makeinindia.R;
import com.ellarex.makeinindia.ViewHolder;
import com.ellarex.makeinindia.bean.Data;
import com.ellarex.makeinindia.listener.OnClickListener;
import com.ellarex.makeinindia.network.NetworkListener;
import com.ellarex.makeinindia.network.NetworkRequest;
import com.ellarex.makeinindia.network.VolleySingleton;
import com.ellarex.makeinindia.parser.AppDataParser;
import com.ellarex.makeinindia.utility.MCrypt;
import com.ellarex.makeinindia.utility.ProgressDialog;
import com.ellarex.makeinindia.utility.Utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class VerticalListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Data> dataList;
    /**
     * Compared against Constants.Type values to choose the subtitle, the app extras and whether a
     * header exists.
     */
    private int type;
    /**
     * Read only by getItemCount. isPositionFooter ignores it, because without the footer that
     * position is beyond the count.
     */
    private boolean toShowLoading = false;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    /**
     * Set only through resetData. While empty, titles are shown without highlighting and Indian
     * products hide their country.
     */
    private String searchQuery = null;
    /**
     * The company shown in the header. onBindViewHolder's item branch declares a local of the same
     * name that hides this field.
     */
    private Data data;

    public VerticalListAdapter(Context context, List<Data> dataList, int type, Data data) {
        this.context = context;
        this.dataList = dataList;
        this.type = type;
        this.data = data;
    }

    /**
     * Only the flag changes; nothing is notified, so the footer appears or disappears on the next
     * notify call.
     */
    public void showLoadingFooter() {
        toShowLoading = true;
    }

    public void hideLoadingFooter() {
        toShowLoading = false;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Appends into whichever list object the adapter currently holds, so the caller's list from
     * the constructor or resetData is changed too.
     */
    public void setData(List<Data> dataList) {
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference rather than copying it, so later appends go into this new list.
     */
    public void resetData(List<Data> dataList, String searchQuery) {
        this.dataList = dataList;
        this.searchQuery = searchQuery;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_loader, parent, false);
            return new FooterHolder(v);
        } else if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_vertical_list, parent, false);
            return new HeaderHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vertical, parent, false);
            ListViewHolder viewHolder = new ListViewHolder(v);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                viewHolder.row
                        .setElevation(context.getResources().getDimensionPixelSize(R.dimen.elevation));
            }
            return viewHolder;
        }
    }

    /**
     * Upper-cases only the first character: "tata motors" becomes "Tata motors". charAt(0) needs
     * at least one character.
     */
    private String capitalize(String capString) {
        StringBuilder capBuffer = new StringBuilder();
        capBuffer.append(Character.toUpperCase(capString.charAt(0)));
        capBuffer.append(capString.substring(1));
        return capBuffer.toString();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder pHolder, int position) {
        if (pHolder instanceof ListViewHolder) {
            final ListViewHolder holder = (ListViewHolder) pHolder;
            // This local hides the field of the same name within this branch. The header branch
            // below uses the field.
            final Data data;
            if (type == Constants.Type.COMPANY_PRODUCT && this.data != null) {
                // Item positions skip the header. With a header, adapter position 3 reads
                // dataList.get(2).
                position = position - 1;
            }
            data = dataList.get(position);

            if (Utils.isEmpty(searchQuery)) {
                holder.tvTitle.setText(data.name);
            } else {
                String cap = capitalize(searchQuery);
                // Only the first match of the query as typed, and the first match of its
                // capitalized form, are wrapped in a blue font tag. Later matches stay plain. The
                // capitalized form is looked for only where it differs, and the first tag has no
                // capital, so it never matches inside the tag just added.
                String text = data.name.replaceFirst(Pattern.quote(searchQuery), Matcher.quoteReplacement("<font color='#3367d6'>" + searchQuery + "</font>"));
                if (!cap.equals(searchQuery))
                    text = text.replaceFirst(Pattern.quote(cap), Matcher.quoteReplacement("<font color='#3367D6'>" + cap + "</font>"));
                holder.tvTitle.setText(Html.fromHtml(text));
            }

            if (type == Constants.Type.PRODUCT) {
                holder.tvSubTitle.setText(data.company);
                // Indian products hide the country only when no search is active. During a search,
                // every result shows its country in brackets.
                if (Utils.isIndian(data.country) && Utils.isEmpty(searchQuery)) {
                    holder.tvCountry.setText("");
                    holder.tvCountry.setVisibility(View.GONE);
                } else {
                    holder.tvCountry.setText("(" + data.country + ")");
                    holder.tvCountry.setVisibility(View.VISIBLE);
                }
            } else if (type == Constants.Type.COMPANY_PRODUCT) {
                holder.tvSubTitle.setText(data.category);
            } else if (type == Constants.Type.COMPANY) {
                holder.tvSubTitle.setText(data.country);
            } else if (type == Constants.Type.APP) {
                // "zzzzz" stands for an unknown country
                if ("zzzzz".equals(data.country))
                    holder.tvSubTitle.setText("Unknown");
                else
                    holder.tvSubTitle.setText(data.country);
                // Without a stored name, the label of the installed package is used. getAppName
                // returns null when the package is not found.
                if (Utils.isEmpty(data.name)) {
                    holder.tvTitle.setText(getAppName(context, data.pkg));
                } else {
                    holder.tvTitle.setText(data.name);
                }
                // A positive order enables the similar-apps toggle. The list is fetched on the
                // first expand only. Once data.data is filled, the rebind builds the rows directly.
                // The toggle is attached on every bind, and a recycled holder is folded for an item
                // not loaded yet, so it never shows or acts on the item it showed before.
                if (data.order > 0) {
                    holder.tvSimilar.setVisibility(View.VISIBLE);
                    holder.tvSimilar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The expanded state lives only in the toggle's text: the "show"
                            // string means folded, anything else means expanded.
                            if (holder.tvSimilar.getText().equals(context.getString(R.string.show_similar_app))) {
                                holder.tvSimilar.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_up, 0);
                                holder.tvSimilar.setText(context.getString(R.string.hide_similar_app));
                                holder.llSimilarData.setVisibility(View.VISIBLE);
                                if (data.data == null)
                                    getSimilarApp(data);
                            } else {
                                foldSimilarApps(holder);
                            }
                        }
                    });
                    if (data.data == null) {
                        foldSimilarApps(holder);
                    } else {
                        buildSimilarAppData(holder.llSimilarData, data.data);
                    }
                } else {
                    // A recycled holder may still carry the toggle listener from an expandable app
                    // row. Clearing it stops a hidden toggle from acting on an earlier item.
                    holder.tvSimilar.setOnClickListener(null);
                    holder.tvSimilar.setVisibility(View.GONE);
                    holder.llSimilarData.setVisibility(View.GONE);
                }
            } else {
                // Setting an empty string on a missing description clears text left by a recycled
                // holder.
                if (!Utils.isEmpty(data.description))
                    holder.tvSubTitle.setText(Html.fromHtml(data.description));
                else
                    holder.tvSubTitle.setText("");
            }
            Utils.loadImage(context, holder.imageView, data);
            holder.row.setOnClickListener(new OnClickListener(context, data, type));
            holder.ivArrow.setVisibility(View.VISIBLE);
        } else if (pHolder instanceof HeaderHolder) {
            // The header binds only when the field data is set. Otherwise the header layout stays
            // as inflated, though that view type is used only when data is non-null.
            if (data != null) {
                HeaderHolder holder = (HeaderHolder) pHolder;
                holder.tvName.setText(data.name);
                holder.desc.setText(data.description);
                holder.tvProductTitle.setText(Html.fromHtml("Products by <font face='sans-serif-medium'>" + data.name + "</font>"));
                Utils.loadImage(context, holder.ivIcon, data);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty even if a header or footer would otherwise apply.
        if (dataList == null)
            return 0;
        int size = 0;
        if (type == Constants.Type.COMPANY_PRODUCT && this.data != null) {
            size = 1;
        }
        // Example: 10 items with a header and the loader give 12 positions: header 0, items 1 to
        // 10, footer 11.
        if (toShowLoading)
            return size + dataList.size() + 1;

        return size + dataList.size();
    }

    static class ListViewHolder extends ViewHolder {
        View ivArrow;
        LinearLayout llSimilarData;
        TextView tvSimilar;
        TextView tvCountry;

        ListViewHolder(View itemView) {
            super(itemView);
            ivArrow = itemView.findViewById(R.id.iv_arrow);
            llSimilarData = itemView.findViewById(R.id.ll_similar_app_data);
            tvSimilar = itemView.findViewById(R.id.tv_similar);
            tvCountry = itemView.findViewById(R.id.tv_country);
        }
    }

    /**
     * Puts the toggle back into its folded state: rows hidden, down arrow, "show" text. The
     * toggle's click handler tests for exactly this state.
     */
    private void foldSimilarApps(ListViewHolder holder) {
        holder.llSimilarData.setVisibility(View.GONE);
        holder.tvSimilar.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down, 0);
        holder.tvSimilar.setText(context.getString(R.string.show_similar_app));
    }

    private String getAppName(Context context, String packageName) {
        final PackageManager pm = context.getPackageManager();
        ApplicationInfo ai;
        try {
            // Flag 0 asks for plain application info. A package that is not installed throws
            // NameNotFoundException, which yields null.
            ai = pm.getApplicationInfo(packageName, 0);
            if (ai != null)
                return (String) pm.getApplicationLabel(ai);
            else
                return null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends a POST request for one app's similar apps while a progress dialog is shown. The reply
     * is parsed, merged and sorted off the main flow in parseData. onResponse stores it on the
     * app's Data and rebinds every row.
     */
    private void getSimilarApp(final Data data) {
        String url = "https://www.service.example/api/smapps?reset=" + data.id;
        final ProgressDialog dialog = ProgressDialog.show(context);
        NetworkRequest<List<Data>> networkRequest = new NetworkRequest<List<Data>>(url, new NetworkListener<List<Data>>() {
            @Override
            public List<Data> parseData(String response) {
                AppDataParser parser = new AppDataParser();
                // Indian apps come first in the combined list, but the sort then orders the whole
                // list by name. An entry without a name sorts first.
                parser.parse(context, response, true);
                List<Data> filterData = parser.getIndianApps();
                filterData.addAll(parser.getNonIndianApps());
                Collections.sort(filterData, new Comparator<Data>() {
                    @Override
                    public int compare(Data o1, Data o2) {
                        // nullToEmpty lets a missing name compare as an empty string rather than
                        // failing on null.
                        return Utils.nullToEmpty(o1.name).compareTo(Utils.nullToEmpty(o2.name));
                    }
                });
                return filterData;
            }

            @Override
            public void onResponse(List<Data> response) {
                try {
                    ProgressDialog.dismiss(dialog);
                    // The list is cached on the Data object, so later binds and expands use it
                    // without another request. Rebinding builds the rows because data.data is no
                    // longer null.
                    data.data = response;
                    notifyDataSetChanged();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // On error, data.data stays null, so the next expand of that row requests again.
                Log.d("MIND", error.toString());
                ProgressDialog.dismiss(dialog);
            }
        }, Request.Method.POST);
        try {
            Map<String, String> params = new HashMap<>();
            JSONObject jsonObject = new JSONObject();
            // The only payload is the app id in JSON. It is passed through MCrypt.encryptValue and
            // sent as the "data" form field.
            jsonObject.put("id", data.id);
            MCrypt mCrypt = new MCrypt(context);
            String cypherText = mCrypt.encryptValue(jsonObject.toString());
            params.put("data", cypherText);
            networkRequest.setParams(params);
            VolleySingleton.getInstance(context).addToRequestQueue(networkRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void buildSimilarAppData(LinearLayout parentView, List<Data> dataList) {
        // Clearing first stops repeated rebinds from stacking duplicate rows. A null or empty list
        // leaves the container empty.
        parentView.removeAllViews();
        if (dataList != null && dataList.size() > 0) {
            LayoutInflater inflater = LayoutInflater.from(context);
            for (final Data data : dataList) {
                View view = inflater.inflate(R.layout.item_similar_app, parentView, false);
                TextView tvTitle = view.findViewById(R.id.tv_title);
                TextView tvSubTitle = view.findViewById(R.id.tv_sub_title);
                ImageView imageView = view.findViewById(R.id.iv_place);
                View ivButton = view.findViewById(R.id.tv_install);
                // Similar apps show a blank subtitle for this country marker, where main rows show
                // "Unknown".
                if ("zzzzz".equals(data.country))
                    tvSubTitle.setText("");
                else
                    tvSubTitle.setText(data.country);
                tvTitle.setText(data.name);
                Utils.loadImage(context, imageView, data);
                ivButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Tries the store app's market scheme first. If no activity can handle
                            // it, the same package id opens as a web page instead.
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + data.pkg)));
                        } catch (ActivityNotFoundException anfe) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + data.pkg)));
                        }
                    }
                });
                parentView.addView(view);
            }
        }
    }

    static class FooterHolder extends RecyclerView.ViewHolder {
        FooterHolder(View itemView) {
            super(itemView);
        }
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView ivIcon;
        TextView desc;
        TextView tvProductTitle;

        HeaderHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            desc = itemView.findViewById(R.id.tv_detail);
            tvProductTitle = itemView.findViewById(R.id.tv_product_title);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The header check runs first, so position 0 is a header whenever a header exists, even
        // with an empty list.
        if (isPositionHeader(position))
            return TYPE_HEADER;
        if (isPositionFooter(position))
            return TYPE_FOOTER;
        return TYPE_ITEM;
    }

    private boolean isPositionFooter(int position) {
        // For type 6 with a header the footer comes after the header and the items, one position
        // later than for the other types.
        if (type == Constants.Type.COMPANY_PRODUCT && data != null)
            return position == dataList.size() + 1;
        else
            return position == dataList.size();
    }

    /**
     * Only company-product lists with a header Data have a header, always at position 0.
     */
    private boolean isPositionHeader(int position) {
        return position == 0 && type == Constants.Type.COMPANY_PRODUCT && data != null;
    }
}
