/*
 * Rewrites each outgoing request that has a body and no Content-Encoding header. intercept builds
 * a copy of the request with Content-Encoding gzip, and gzip wraps the body so the bytes are
 * compressed only when OkHttp writes them out.
 */
package com.pelvirel.data.api;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

/**
 * Compresses request bodies with gzip and marks them "Content-Encoding: gzip", so large uploads
 * (paths, replays, coverage) go out smaller. Requests without a body, or already encoded, pass
 * unchanged.
 */
public class GZipRequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // Any Content-Encoding value, not only gzip, makes the request pass untouched.
        if (originalRequest.body() == null || originalRequest.header("Content-Encoding") != null) {
            return chain.proceed(originalRequest);
        }

        // Only the body is replaced; the method and the other headers are kept.
        Request compressedRequest = originalRequest.newBuilder()
                .header("Content-Encoding", "gzip")
                .method(originalRequest.method(), gzip(originalRequest.body()))
                .build();
        return chain.proceed(compressedRequest);
    }

    /**
     * The compressed length is not known before writing, so the body is sent chunked.
     */
    private RequestBody gzip(final RequestBody body) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                return -1;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // The original body writes into the gzip stream, which compresses into the
                // connection's sink.
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                // Closing writes the gzip trailer; without it the server would receive an
                // incomplete stream.
                gzipSink.close();
            }
        };
    }
}
