// Stand-in for the Tencent COS Android SDK client (com.tencent.cos.xml): uploads to the stand-in backend.
package com.tencent.cos.xml;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Object storage client. putObjectAsync POSTs the local file's bytes to the backend's upload
 * route, which stores them under bucket/cosPath and answers {"url": ...}, the address the file is
 * served at without a scheme. The listener hears back on the main thread.
 */
public class CosXmlService {
    /**
     * Sends each upload as one unsigned POST to a fixed backend address, with bucket and key as
     * query parameters, not the signed PUT to the bucket's COS host that the SDK makes. Success
     * needs a JSON envelope whose header status is "success" and whose body has a non-null url.
     */
    private static final String UPLOAD_URL = "http://cos.example/index/Upload/file";
    private static final OkHttpClient client = new OkHttpClient();

    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * Unlike the SDK's constructors, this one takes no service config or credentials, so region
     * and signing play no part.
     */
    public CosXmlService(Context context) {
    }

    public void putObjectAsync(final PutObjectRequest request, final CosXmlResultListener listener) {
        HttpUrl url = HttpUrl.get(UPLOAD_URL).newBuilder()
                .addQueryParameter("bucket", request.getBucket())
                .addQueryParameter("key", request.getCosPath())
                .build();
        RequestBody body = RequestBody.create(MediaType.get("application/octet-stream"), new File(request.getSrcPath()));
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(request, listener, new CosXmlClientException(e.toString(), e), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body().string();
                JsonObject envelope = null;
                try {
                    envelope = new Gson().fromJson(text, JsonObject.class);
                } catch (RuntimeException ignored) {
                    // not an envelope: reported below as the server's answer
                }
                JsonObject header = envelope == null ? null : envelope.getAsJsonObject("header");
                JsonObject data = envelope == null ? null : envelope.getAsJsonObject("body");
                JsonElement accessUrl = data == null ? null : data.get("url");
                if (response.isSuccessful() && header != null && "success".equals(string(header, "status"))
                        && accessUrl != null && !accessUrl.isJsonNull()) {
                    final CosXmlResult result = new CosXmlResult();
                    result.headers = response.headers().toMultimap();
                    result.accessUrl = accessUrl.getAsString();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(request, result);
                        }
                    });
                    return;
                }
                String code = header == null ? response.code() + "" : string(header, "code");
                String msg = header == null ? text : string(header, "msg");
                fail(request, listener, new CosXmlClientException("upload refused: " + code + " " + msg, null),
                        new CosXmlServiceException(code, msg));
            }
        });
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private void fail(final PutObjectRequest request, final CosXmlResultListener listener,
                      final CosXmlClientException clientException, final CosXmlServiceException serviceException) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onFail(request, clientException, serviceException);
            }
        });
    }
}
