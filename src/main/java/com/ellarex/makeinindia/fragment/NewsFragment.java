/*
 * Shows news articles from a public RSS search feed in a vertical list. onViewCreated sets up the
 * RecyclerView and calls fetchGoogleNews, which starts the RSS Parser and, when it completes,
 * installs a NewsAdapter over the returned articles.
 */
package com.ellarex.makeinindia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prof.rssparser.Article;
import com.prof.rssparser.Parser;
import com.ellarex.makeinindia.R;
import com.ellarex.makeinindia.adapter.NewsAdapter;
import com.ellarex.makeinindia.utility.Utils;

import java.util.ArrayList;

public class NewsFragment extends Fragment {
    // widget
    private RecyclerView recyclerView;

    public NewsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news, container, false);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler_view);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        fetchGoogleNews();
    }

    @SuppressWarnings("ConstantConditions")
    private void fetchGoogleNews() {
        // When the device is offline no request is made and the list stays without an adapter.
        if (getActivity() != null && !Utils.isOnline(getActivity())) {
            return;
        }
        Parser parser = new Parser();
        parser.execute("https://news.google.com/news/rss/search/section/q/make+in+india?ned=in&gl=IN&hl=en-IN");
        // The completion callback replaces the adapter with one built from the whole article list;
        // the error callback is empty, so a failed fetch leaves the list blank.
        parser.onFinish(new Parser.OnTaskCompleted() {
            @Override
            public void onTaskCompleted(ArrayList<Article> list) {
                // the list contains all the articles of the feed
                NewsAdapter adapter = new NewsAdapter(getActivity(), list);
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onError() {
            }
        });
    }
}
