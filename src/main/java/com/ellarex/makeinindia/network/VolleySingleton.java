package com.ellarex.makeinindia.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NoCache;

/**
 * One request queue and image loader for the whole app. Where the system property "app.server"
 * holds an origin such as http://127.0.0.1:8080, every request's scheme and host are replaced by it,
 * keeping path and query; unset, each URL goes out as written.
 */
public class VolleySingleton {
    private static VolleySingleton instance;
    private final RequestQueue requestQueue;
    private final ImageLoader imageLoader;

    private VolleySingleton() {
        HurlStack stack = new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                // Read on every request, so a change to the property applies to later requests.
                String server = System.getProperty("app.server");
                if (server == null) {
                    return originalUrl;
                }
                return server + originalUrl.replaceFirst("^[a-zA-Z]+://[^/?#]+", "");
            }
        });
        // With NoCache, every request goes to the network and no answer is kept.
        requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(stack));
        requestQueue.start();
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // sizeOf is not overridden, so 50 counts entries: at most 50 bitmaps, whatever their
            // size.
            private final LruCache<String, Bitmap> cache = new LruCache<>(50);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * The context is not used. synchronized makes concurrent first calls build only one queue.
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new VolleySingleton();
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
