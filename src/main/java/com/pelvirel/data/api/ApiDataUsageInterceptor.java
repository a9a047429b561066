/*
 * Logs, for every HTTP call passing through OkHttp, the request and response body lengths in
 * bytes, then returns the response unchanged.
 */
package com.pelvirel.data.api;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ApiDataUsageInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // Stays 0 for requests without a body such as GET, and contentLength() gives -1 when the
        // length is unknown.
        long requestSize = 0;
        if (request.body() != null)
            requestSize = request.body().contentLength();

        Response response = chain.proceed(request);

        Log.e("SmartPath Network", "Request Size: " + requestSize + " ResponseSize: " + response.body().contentLength());

        return response;
    }
}
