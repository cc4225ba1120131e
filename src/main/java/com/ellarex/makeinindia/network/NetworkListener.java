/*
 * Callback typed by the parsed result T of a Volley request.
 */
package com.ellarex.makeinindia.network;

import com.android.volley.VolleyError;

public interface NetworkListener<T> {
    T parseData(String response);

    void onResponse(T response);

    void onError(VolleyError error);
}
