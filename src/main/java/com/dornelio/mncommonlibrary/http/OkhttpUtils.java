/*
 * Builds one GET or POST through chained setters and runs it on a shared OkHttp client, reporting
 * to a BaseCallback. execute calls onStart on the calling thread, builds the request from post,
 * url and params, and enqueues it. From OkHttp's worker thread it then posts either the read body
 * or an error code to the main looper. params are never cleared, so calling execute again on the
 * same builder resends them.
 */
package com.dornelio.mncommonlibrary.http;

import android.os.Handler;
import android.os.Looper;

import com.dornelio.mncommonlibrary.http.callback.AbsStringCallback;
import com.dornelio.mncommonlibrary.http.callback.BaseCallback;
import com.dornelio.mncommonlibrary.http.callback.okhttp.AbsOkhttpByteCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Request builder: OkhttpUtils.with().get()|post().url(..).addParams(k, v).execute(callback).
 * GET params go into the query, POST params into a form. The call runs in the background and
 * every callback is delivered on the main thread: onStart first, then onSuccess with the reply,
 * or onFailure followed by onFinish.
 */
public class OkhttpUtils {
    /**
     * One static client for every builder, so all requests made here share its connection pool and
     * dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private boolean post;
    private String url;
    /**
     * Insertion order is the order params are sent in; a repeated key replaces the earlier value
     * but keeps its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public static OkhttpUtils with() {
        return new OkhttpUtils();
    }

    public OkhttpUtils get() {
        post = false;
        return this;
    }

    public OkhttpUtils post() {
        post = true;
        return this;
    }

    public OkhttpUtils url(String url) {
        this.url = url;
        return this;
    }

    public OkhttpUtils addParams(String key, String value) {
        // A null value is stored as "", so addParams("page", null) still sends page= rather than a
        // bare key in the query or a failure in FormBody.
        params.put(key, value == null ? "" : value);
        return this;
    }

    public void execute(final BaseCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        callback.onStart();
        Request request;
        try {
            // A malformed or relative url makes OkHttp throw IllegalArgumentException here; it is
            // reported as code 9001 with the exception's message, and no call is made.
            request = buildRequest();
        } catch (IllegalArgumentException e) {
            fail(main, callback, "9001", e.getMessage());
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport errors such as no connection or a timeout all map to code 9000 with
                // one fixed message.
                fail(main, callback, "9000", "网络连接失败,请检查网络设置");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any status outside 200–299 is reported with the status itself as the code, e.g.
                // a 404 gives "404". The body is closed unread to free the connection.
                if (!response.isSuccessful()) {
                    response.close();
                    fail(main, callback, response.code() + "", "网络异常,请稍后重试");
                    return;
                }
                if (callback instanceof AbsOkhttpByteCallback) {
                    // The body is read fully and closed here on the worker thread, so only the
                    // finished value crosses to the main thread.
                    final byte[] bytes = response.body().bytes();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            ((AbsOkhttpByteCallback) callback).onSuccess(bytes);
                        }
                    });
                } else {
                    final String text = response.body().string();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            ((AbsStringCallback) callback).onSuccess(text);
                        }
                    });
                }
            }
        });
    }

    private Request buildRequest() {
        if (post) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            return new Request.Builder().url(url).post(form.build()).build();
        }
        // GET keeps any query already in url and appends the params after it. For example, a url
        // ending in ?a=1 plus page=2 gives ?a=1&page=2, and HttpUrl percent-encodes the values.
        HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            query.addQueryParameter(param.getKey(), param.getValue());
        }
        return new Request.Builder().url(query.build()).get().build();
    }

    /**
     * onFailure and onFinish run in one posted task, so nothing else on the main thread runs
     * between them.
     */
    private static void fail(Handler main, final BaseCallback callback, final String code, final String msg) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(code, msg);
                callback.onFinish();
            }
        });
    }
}
