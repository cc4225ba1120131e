/*
 * Supplies ViewPager pages, one per Data entry, each with an image as wide as the device and half
 * as tall. instantiateItem inflates a page, fills the title and image, adds the page to the
 * container and returns the view itself as the page key. isViewFromObject compares that key by
 * identity, and destroyItem removes it. A tap on a page is handled by OnClickListener with
 * Constants.Type.OTHER.
 */
package com.ellarex.makeinindia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.ellarex.makeinindia.Constants;
import com.ellarex.makeinindia.R;
import com.ellarex.makeinindia.bean.Data;
import com.ellarex.makeinindia.listener.OnClickListener;
import com.ellarex.makeinindia.utility.Utils;

import java.util.List;

public class SliderAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private List<Data> dataList;
    private int deviceWidth;

    SliderAdapter(Context context, List<Data> dataList, int deviceWidth) {
        this.context = context;
        this.dataList = dataList;
        this.deviceWidth=deviceWidth;
        // The inflater is fetched once here and reused for every page.
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Unlike PollAdapter, there is no null check here, so dataList must be non-null.
        return dataList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = layoutInflater.inflate(R.layout.item_slider, container,
                false);
        Data data=dataList.get(position);

        ImageView imgDisplay = view.findViewById(R.id.iv_place);
        imgDisplay.setAdjustViewBounds(true);
        imgDisplay.setScaleType(ImageView.ScaleType.CENTER_CROP);
        View mainContainer=view.findViewById(R.id.main_container);
        mainContainer.getLayoutParams().width=deviceWidth;
        // The height is half the width, a 2:1 banner. A 1080 px device gives 1080 by 540.
        mainContainer.getLayoutParams().height=deviceWidth/2;
        imgDisplay.getLayoutParams().width=deviceWidth;
        imgDisplay.getLayoutParams().height=deviceWidth/2;
        // Without a name, the title strip is made transparent and the text hidden. Otherwise the
        // strip gets its background colour back, which matters when the same layout shows a named
        // entry.
        if (Utils.isEmpty(data.name)) {
            view.findViewById(R.id.ll_title).setBackgroundColor(Color.TRANSPARENT);
            view.findViewById(R.id.tv_title).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.tv_title)).setText(data.name);
            view.findViewById(R.id.ll_title).setBackgroundColor(context.getResources().getColor(R.color.slider_title_bg));
        }
        Utils.loadImage(context, (ImageView) view.findViewById(R.id.iv_place), data);
        view.findViewById(R.id.main_container).setOnClickListener(new OnClickListener(context, data, Constants.Type.OTHER));
        // PagerAdapter requires instantiateItem to add the view to the container itself. The
        // returned object must be the same view for isViewFromObject and destroyItem to match it.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
}
