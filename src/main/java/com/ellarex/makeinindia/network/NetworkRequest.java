package com.ellarex.makeinindia.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * Volley request whose body text is handed to the listener's parseData on Volley's thread; the
 * parsed result, null included, reaches onResponse on the main thread and failures reach onError.
 */
public class NetworkRequest<T> extends Request<T> {
    private final NetworkListener<T> listener;
    private Map<String, String> params;

    public NetworkRequest(String url, NetworkListener<T> listener, int method) {
        // No error listener is passed here. Errors reach the listener through the deliverError
        // override.
        super(method, url, null);
        this.listener = listener;
    }

    /**
     * The map is sent as the form body.
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        // Null until setParams is called, so a request without params sends no form body.
        return params;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // The charset comes from the Content-Type header, with UTF-8 when the header names none.
        String body = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
        // A null from parseData still counts as success, and onResponse receives null.
        return Response.success(listener.parseData(body), HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        listener.onError(error);
    }
}
