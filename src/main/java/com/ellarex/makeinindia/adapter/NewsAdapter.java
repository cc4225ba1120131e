/*
 * Lists RSS articles and inserts banner ads at adapter positions 4, 9 and 14 once there are enough
 * articles. getItemCount adds one row per ad slot reached, getItemViewType marks those positions
 * as ads, and onBindViewHolder maps every other position back to its article index. Three banners
 * are created and start loading in the constructor, each tied to one fixed position. Tapping an
 * article casts the context to an Activity to open its link in a detail screen.
 */
package com.ellarex.makeinindia.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.prof.rssparser.Article;
import com.ellarex.makeinindia.R;
import com.ellarex.makeinindia.bean.Data;
import com.ellarex.makeinindia.utility.Utils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Article> newsList;
    private Context context;
    /**
     * One banner per ad slot: adView1 for position 4, adView2 for 9, adView3 for 14.
     */
    private AdView adView1, adView2, adView3;

    public NewsAdapter(Context context, List<Article> newsList) {
        this.newsList = newsList;
        this.context = context;

        adView1 = new AdView(context);
        adView1.setAdUnitId(context.getString(R.string.banner_ad_unit_id));
        adView1.setAdSize(AdSize.LARGE_BANNER);
        adView1.loadAd(new AdRequest.Builder().addTestDevice(context.getString(R.string.test_device)).build());
        adView2 = new AdView(context);
        adView2.setAdUnitId(context.getString(R.string.banner_ad_unit_id));
        adView2.setAdSize(AdSize.LARGE_BANNER);
        adView2.loadAd(new AdRequest.Builder().addTestDevice(context.getString(R.string.test_device)).build());
        adView3 = new AdView(context);
        adView3.setAdUnitId(context.getString(R.string.banner_ad_unit_id));
        adView3.setAdSize(AdSize.LARGE_BANNER);
        adView3.loadAd(new AdRequest.Builder().addTestDevice(context.getString(R.string.test_device)).build());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 marks an ad row; every other value gets a news row.
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ad, parent, false);
            return new AdViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false);
            return new ViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Skip the ad rows at positions 4, 9 and 14 when mapping to the article index
            int index = position;
            // For example, position 12 passes the check against 9 and maps to article 10, and
            // position 15 maps to article 12. Positions 4, 9 and 14 never reach this code because
            // they are ad rows.
            if (position > 13) {
                index = index - 3;
            } else if (position > 9) {
                index = index - 2;
            } else if (position > 4) {
                index = index - 1;
            }
            Log.d("Index", "Pos: " + index + " Position: " + position);
            final Article article = newsList.get(index);
            // The "Latest News" heading appears only above the first article.
            if (index == 0) {
                viewHolder.tvTitle.setText("Latest News");
                viewHolder.tvTitle.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvTitle.setVisibility(View.GONE);
            }
            viewHolder.tvNewsTitle.setText(Html.fromHtml(article.getTitle()));
            // Articles with no image hide the image view, and the image load still runs with a
            // null image.
            if (article.getImage() == null)
                viewHolder.ivNews.setVisibility(View.GONE);
            else
                viewHolder.ivNews.setVisibility(View.VISIBLE);

            // An English locale keeps day and month names in English whatever the device language
            // is.
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy", Locale.ENGLISH);
            String date = format.format(article.getPubDate());
            viewHolder.tvDate.setText("~" + date);
            viewHolder.tvProvider.setText(article.getAuthor());
            // A throwaway Data is built only so Utils.loadImage can read the article's image.
            Data data = new Data();
            data.image = article.getImage();
            Utils.loadImage(context, viewHolder.ivNews, data);
            viewHolder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The context must be an Activity, or this cast throws when the row is tapped.
                    Utils.openDetailScreen((Activity) context, article.getLink(), article.getTitle(), false);
                }
            });
        } else if (holder instanceof AdViewHolder) {
            AdViewHolder adViewHolder = (AdViewHolder) holder;
            try {
                // Each ad position always receives the same banner instance. The container is
                // cleared first so a recycled row holds just one banner, and the banner leaves a
                // row that still holds it.
                if (position == 4) {
                    adViewHolder.adViewParent.removeAllViews();
                    Utils.detach(adView1);
                    adViewHolder.adViewParent.addView(adView1);
                } else if (position == 9) {
                    adViewHolder.adViewParent.removeAllViews();
                    Utils.detach(adView2);
                    adViewHolder.adViewParent.addView(adView2);
                } else if (position == 14) {
                    adViewHolder.adViewParent.removeAllViews();
                    Utils.detach(adView3);
                    adViewHolder.adViewParent.addView(adView3);
                }
            } catch (Exception e) {
                // Any failure only prints the stack trace, leaving the ad row as it was.
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        // One ad row is added for each slot the articles reach: 4 to 8 articles add one, 9 to 12
        // add two, and 13 or more add three. For example, 10 articles give 12 rows with ads at 4
        // and 9, and the last row, 11, maps to article 9. Fewer than 4 articles show no ads.
        if (newsList.size() > 12)
            return newsList.size() + 3;
        else if (newsList.size() > 8)
            return newsList.size() + 2;
        else if (newsList.size() > 3)
            return newsList.size() + 1;
        return newsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // These positions match the slots counted in getItemCount and the index shifts in
        // onBindViewHolder; all three must change together.
        if (position == 4 || position == 9 || position == 14)
            return 1;
        else
            return 0;
    }

    /**
     * Holder for one news row; tvTitle is the section heading shown above the first article.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvNewsTitle, tvNewsDesc, tvProvider, tvDate;
        ImageView ivNews;
        View row;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            row = itemView.findViewById(R.id.row);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvNewsTitle = itemView.findViewById(R.id.tv_news_title);
            tvNewsDesc = itemView.findViewById(R.id.tv_news_desc);
            tvProvider = itemView.findViewById(R.id.tv_provider);
            tvDate = itemView.findViewById(R.id.tv_date);
            ivNews = itemView.findViewById(R.id.iv_news);
        }
    }

    /**
     * Holder for an ad row; adViewParent is the container that receives one of the three banners.
     */
    static class AdViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout adViewParent;

        AdViewHolder(@NonNull View itemView) {
            super(itemView);
            adViewParent = itemView.findViewById(R.id.parent);
        }
    }
}
