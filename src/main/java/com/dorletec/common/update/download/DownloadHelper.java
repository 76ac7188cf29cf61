/*
 * Adds download progress to an OkHttpClient. configure installs a network interceptor that wraps
 * each response body in ProgressBody, whose source counts bytes as they are read and reports them
 * to the listener stored by setProgressListener. The listener is one static field shared by every
 * client configured here, so setting a new one redirects reports from any download already
 * running. It can be set before or after configure, because each read looks it up again.
 */
package com.dorletec.common.update.download;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 给下载用的OkHttpClient加上进度：响应体被读取时，把已读字节数报告给 setProgressListener 设置的监听
 */
public class DownloadHelper {

    private static ProgressDispatcher progressListener;

    public static void setProgressListener(ProgressDispatcher listener) {
        progressListener = listener;
    }

    /**
     * builder 为 null 时新建一个
     */
    public static OkHttpClient.Builder configure(OkHttpClient.Builder builder) {
        if (builder == null) {
            builder = new OkHttpClient.Builder();
        }
        builder.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                // Only the body is swapped; the status and headers pass through unchanged. Nothing
                // is counted here; progress builds up later as the caller reads the body.
                return response.newBuilder().body(new ProgressBody(response.body())).build();
            }
        });
        return builder;
    }

    private static class ProgressBody extends ResponseBody {
        private final ResponseBody body;
        private BufferedSource source;

        ProgressBody(ResponseBody body) {
            this.body = body;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // The buffered source is created once and cached, so repeated source() calls share one
            // running byte count instead of restarting it.
            if (source == null) {
                source = Okio.buffer(progressSource(body.source()));
            }
            return source;
        }

        private Source progressSource(Source source) {
            return new ForwardingSource(source) {
                long totalRead = 0;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    // End of stream returns -1, which must not be added. For example, reads of
                    // 8192, 8192, 500 and then -1 report totals of 8192, 16384, 16884 and 16884,
                    // with done true only on the last.
                    totalRead += read != -1 ? read : 0;
                    // Copied to a local so that a concurrent setProgressListener(null) cannot
                    // clear it between the null check and the call.
                    ProgressDispatcher listener = progressListener;
                    if (listener != null) {
                        // OkHttp reports contentLength as -1 when the length is unknown, so the
                        // listener may receive -1 as the total.
                        listener.dispatch(totalRead, body.contentLength(), read == -1);
                    }
                    return read;
                }
            };
        }
    }
}
