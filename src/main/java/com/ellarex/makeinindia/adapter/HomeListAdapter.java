/*
 * Renders a home screen list in which each Data item's viewType chooses the row: a paged slider, a
 * horizontal strip, a grid, a box card, a horizontal poll strip, a banner ad, or a default
 * vertical card for any other value. The constructor reads the screen width from the Activity's
 * display and preloads one banner per ad item, tagging each banner with its item's id. Binding
 * later matches an ad row's id against those tags to attach the right banner. Strip, grid, poll
 * and slider rows build a fresh child adapter on every bind and pass it the screen width so the
 * child can size its cells.
 */
package com.ellarex.makeinindia.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;
import com.ellarex.makeinindia.Constants;
import com.ellarex.makeinindia.R;
import com.ellarex.makeinindia.ViewHolder;
import com.ellarex.makeinindia.bean.Data;
import com.ellarex.makeinindia.listener.OnClickListener;
import com.ellarex.makeinindia.utility.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Row adapter whose rows can hold their own adapters; the type constants below are the viewType
 * values carried by each Data item.
 */
public class HomeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_SLIDER = 1;
    public static final int TYPE_GRID = 2;
    private static final int TYPE_LIST = 3;
    private static final int TYPE_BOX = 4;
    private static final int TYPE_POLL = 5;
    private static final int TYPE_AD = 6;
    private Context context;
    private List<Data> dataList;
    /**
     * Screen width in pixels, read once; it sets the slider height and is handed to every child
     * adapter.
     */
    private int width;
    /**
     * One preloaded banner per ad item present when the adapter was built; createAdView runs only
     * from the constructor, so ad items added to the list later have no banner.
     */
    private AdView adViews[];

    public HomeListAdapter(Context context, List<Data> dataList) {
        this.context = context;
        this.dataList = dataList;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;

        createAdView();
    }

    /**
     * Two passes: the first counts ad items and records their ids in list order, the second
     * creates that many banners, tags each with the matching id and starts its load. With a null
     * list adViews stays null, which is harmless because getItemCount then reports zero rows and
     * nothing is bound.
     */
    private void createAdView() {
        if (dataList != null) {
            int count = 0;
            List<String> idList = new ArrayList<>();
            for (Data data : dataList) {
                if (data.viewType == TYPE_AD) {
                    count++;
                    idList.add(data.id);
                }
            }
            adViews = new AdView[count];
            for (int i = 0; i < count; i++) {
                adViews[i] = new AdView(context);
                adViews[i].setTag(idList.get(i));
                adViews[i].setAdUnitId(context.getString(R.string.banner_ad_unit_id));
                adViews[i].setAdSize(AdSize.LARGE_BANNER);
                // Loading starts at construction, so a banner can be ready before its row scrolls
                // into view.
                adViews[i].loadAd(new AdRequest.Builder().addTestDevice(context.getString(R.string.test_device)).build());
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The list, grid and poll types share one layout; only the holder class differs, and that
        // class is what onBindViewHolder tests with instanceof to choose how to bind.
        if (viewType == TYPE_SLIDER) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_view_type_slider, viewGroup, false);
            return new SliderViewHolder(v);
        } else if (viewType == TYPE_LIST) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_view_type_list, viewGroup, false);
            return new HorizontalViewHolder(v);
        } else if (viewType == TYPE_GRID) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_view_type_list, viewGroup, false);
            return new GridViewHolder(v);
        } else if (viewType == TYPE_BOX) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_view_type_box, viewGroup, false);
            return new BoxViewHolder(v);
        } else if (viewType == TYPE_POLL) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_view_type_list, viewGroup, false);
            return new PollViewHolder(v);
        } else if (viewType == TYPE_AD) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ad, viewGroup, false);
            return new AdViewHolder(v);
        } else {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_vertical, viewGroup, false);
            return new OtherViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int listPosition) {
        // Each branch below sets every property it uses on both outcomes, because holders are
        // recycled and would otherwise keep values from an earlier row.
        final Data data = dataList.get(listPosition);
        if (holder instanceof BoxViewHolder) {
            BoxViewHolder viewHolder = (BoxViewHolder) holder;
            viewHolder.tvTitle.setText(data.name);
            viewHolder.tvSubTitle.setText(data.description);
            Utils.loadImage(context, viewHolder.imageView, data);
            // The click type stays 0 unless the item is a product.
            int type = 0;
            if (data.isProduct)
                type = Constants.Type.PRODUCT_BY_CATEGORY;
            viewHolder.row.setOnClickListener(new OnClickListener(context, data, type));
            if (data.name != null && !"".equals(data.name)) {
                viewHolder.tvTitle.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvTitle.setVisibility(View.GONE);
            }
            if (data.description != null && !"".equals(data.description)) {
                viewHolder.tvSubTitle.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvSubTitle.setVisibility(View.GONE);
            }
            // The title block hides only when both name and description are empty; a name alone or
            // a description alone keeps it visible.
            if (!Utils.isEmpty(data.name) || !Utils.isEmpty(data.description)) {
                viewHolder.llTitle.setVisibility(View.VISIBLE);
            } else {
                viewHolder.llTitle.setVisibility(View.GONE);
            }
        } else if (holder instanceof SliderViewHolder) {
            SliderViewHolder viewHolder = (SliderViewHolder) holder;
            SliderAdapter sliderAdapter = new SliderAdapter(context, data.data, width);
            // The slider is half as tall as it is wide; on a 1080 px wide screen both the pager
            // and its container become 540 px tall.
            viewHolder.viewPager.getLayoutParams().height = width / 2;
            viewHolder.row.getLayoutParams().height = width / 2;
            viewHolder.viewPager.setClipToPadding(false);
            viewHolder.viewPager.setAdapter(sliderAdapter);
            if (data.data != null) {
                // Setting the offscreen limit to the slide count keeps every page alive; with null
                // slides the limit is left unchanged.
                viewHolder.viewPager.setOffscreenPageLimit(data.data.size());
            }
            // The indicator is bound after the pager has its adapter, so it reads the right page
            // count.
            viewHolder.dotsIndicator.setViewPager(viewHolder.viewPager);
        } else if (holder instanceof PollViewHolder) {
            PollViewHolder viewHolder = (PollViewHolder) holder;
            PollAdapter pollAdapter = new PollAdapter(context, data.data, width);
            RecyclerView.LayoutManager layoutManagerParent = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            // Poll strips never show a title or subtitle, even though the shared layout has them.
            viewHolder.tvTitle.setVisibility(View.GONE);
            viewHolder.tvSubTitle.setVisibility(View.GONE);
            viewHolder.recyclerView.setLayoutManager(layoutManagerParent);

            int marginBottom = context.getResources().getDimensionPixelSize(R.dimen.home_list_space);
            // This cast requires the nested list's parent in the layout to be a LinearLayout.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.recyclerView.getLayoutParams();
            lp.setMargins(0, 0, 0, marginBottom);
            viewHolder.recyclerView.setItemAnimator(new DefaultItemAnimator());
            viewHolder.recyclerView.setAdapter(pollAdapter);
        } else if (holder instanceof HorizontalViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            ListAdapter productsAdapter = new ListAdapter(context, data, width);
            RecyclerView.LayoutManager layoutManagerParent = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            viewHolder.recyclerView.setLayoutManager(layoutManagerParent);
            viewHolder.recyclerView.setItemAnimator(new DefaultItemAnimator());
            int grid_space = context.getResources().getDimensionPixelSize(R.dimen.grid_space);
            // Circle strips sit on a raised white band with the home list spacing below; other
            // strips are transparent with only a top gap.
            if (data.isCircle) {
                int marginBottom = context.getResources().getDimensionPixelSize(R.dimen.home_list_space);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.recyclerView.getLayoutParams();
                lp.setMargins(0, grid_space, 0, marginBottom);
                viewHolder.recyclerView.setBackgroundColor(context.getResources().getColor(R.color.white));

                // Elevation is applied only on API 21 and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    viewHolder.recyclerView.setElevation(context.getResources().getDimensionPixelSize(R.dimen.elevation));
                }
            } else {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.recyclerView.getLayoutParams();
                lp.setMargins(0, grid_space, 0, 0);
                viewHolder.recyclerView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            }

            viewHolder.recyclerView.setAdapter(productsAdapter);
            viewHolder.tvTitle.setText(data.name);
            if (data.name != null && !"".equals(data.name)) {
                viewHolder.tvTitle.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvTitle.setVisibility(View.GONE);
            }
            // Only the first row of the home list gets an extra top gap; every other row is reset
            // to zero so a recycled holder does not keep that gap.
            if (listPosition == 0) {
                ((RecyclerView.LayoutParams) viewHolder.row.getLayoutParams()).setMargins(0, grid_space, 0, 0);
            } else {
                ((RecyclerView.LayoutParams) viewHolder.row.getLayoutParams()).setMargins(0, 0, 0, 0);
            }
        } else if (holder instanceof GridViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            GridAdapter productsAdapter = new GridAdapter(context, data, width);
            // The span count is the column value truncated, so 2.5 gives two spans; a value below
            // 1 gives a span count GridLayoutManager rejects with an exception.
            RecyclerView.LayoutManager layoutManagerParent = new GridLayoutManager(context, (int) data.column);
            viewHolder.recyclerView.setLayoutManager(layoutManagerParent);
            viewHolder.recyclerView.setItemAnimator(new DefaultItemAnimator());
            int grid_space = context.getResources().getDimensionPixelSize(R.dimen.grid_space);
            // Grids of three or more columns get a raised white background with left and top
            // padding; narrower grids get left padding only and a transparent background.
            if (data.column > 2) {
                viewHolder.recyclerView.setBackgroundColor(context.getResources().getColor(R.color.white));
                viewHolder.recyclerView.setPadding(grid_space, grid_space, 0, 0);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    viewHolder.recyclerView.setElevation(context.getResources().getDimensionPixelSize(R.dimen.elevation));
                }
            } else {
                viewHolder.recyclerView.setPadding(grid_space, 0, 0, 0);
                viewHolder.recyclerView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            }

            // The same first-row top gap as the strip branch, reset for every other position.
            if (listPosition == 0) {
                ((RecyclerView.LayoutParams) viewHolder.row.getLayoutParams()).setMargins(0, grid_space, 0, 0);
            } else {
                ((RecyclerView.LayoutParams) viewHolder.row.getLayoutParams()).setMargins(0, 0, 0, 0);
            }
            viewHolder.recyclerView.setAdapter(productsAdapter);
            viewHolder.tvTitle.setText(data.name);
            if (data.name != null && !"".equals(data.name)) {
                viewHolder.tvTitle.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvTitle.setVisibility(View.GONE);
            }
        } else if (holder instanceof AdViewHolder) {
            AdViewHolder adViewHolder = (AdViewHolder) holder;
            try {
                // Attach the preloaded banner whose tag matches this row's id
                for (AdView adView : adViews) {
                    // A null id throws here and lands in the catch below. If two ad items share an
                    // id, both banners match and each clears the container before it is added, so
                    // the banner checked last stays.
                    if (data.id.equals(adView.getTag().toString())) {
                        // The container is cleared first so a recycled ad row never shows two
                        // banners, and the banner leaves a row that still holds it.
                        adViewHolder.adViewParent.removeAllViews();
                        Utils.detach(adView);
                        adViewHolder.adViewParent.addView(adView);
                    }
                }
            } catch (Exception e) {
                // Any failure only prints the stack trace; the row keeps whatever its container
                // held at that point.
                e.printStackTrace();
            }
        } else if (holder instanceof OtherViewHolder) {
            OtherViewHolder viewHolder = (OtherViewHolder) holder;
            viewHolder.tvTitle.setText(data.name);
            // The description is parsed as HTML, and nullToEmpty keeps a null description from
            // reaching the parser.
            viewHolder.tvSubTitle.setText(Html.fromHtml(Utils.nullToEmpty(data.description)));
            Utils.loadImage(context, viewHolder.imageView, data);
            int type = 0;
            // The click type is 0 unless the item is a product, as in the box branch.
            if (data.isProduct)
                type = Constants.Type.PRODUCT_BY_CATEGORY;
            viewHolder.row.setOnClickListener(new OnClickListener(context, data, type));
            if (data.description != null && !"".equals(data.description)) {
                viewHolder.tvSubTitle.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvSubTitle.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows, and that also keeps onBindViewHolder from reaching a null
        // adViews.
        return (dataList == null) ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The raw viewType is returned unchanged, so the item's value alone decides the holder
        // class created.
        return dataList.get(position).viewType;
    }

    /**
     * Holder for the slider row; row is its outer container, sized together with the pager.
     */
    private static class SliderViewHolder extends RecyclerView.ViewHolder {
        ViewPager viewPager;
        WormDotsIndicator dotsIndicator;
        View row;

        SliderViewHolder(@NonNull View itemView) {
            super(itemView);
            viewPager = itemView.findViewById(R.id.view_pager);
            dotsIndicator = itemView.findViewById(R.id.dots_indicator);
            row = itemView.findViewById(R.id.main_container);
        }
    }

    private static class OtherViewHolder extends ViewHolder {
        OtherViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for an ad row; adViewParent is the container that a preloaded banner is moved into.
     */
    static class AdViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout adViewParent;

        AdViewHolder(@NonNull View itemView) {
            super(itemView);
            adViewParent = itemView.findViewById(R.id.parent);
        }
    }

    /**
     * Grid, strip, box and poll holders add nothing to the shared ViewHolder, but their distinct
     * classes drive the instanceof dispatch in onBindViewHolder.
     */
    private static class GridViewHolder extends ViewHolder {

        GridViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private static class HorizontalViewHolder extends ViewHolder {

        HorizontalViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private static class BoxViewHolder extends ViewHolder {

        BoxViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private static class PollViewHolder extends ViewHolder {
        PollViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
