/*
 * Retrofit callback that unwraps an HttpResponse envelope, passes the body and head to onSuccess
 * when the head status is "success", and otherwise routes the head's code and message to
 * onFailure. Non-2xx replies and transport errors go to onError, which by default shows a centred
 * short toast. Cancelled calls produce no message. onFinish runs after every outcome except a
 * missing head.
 */
package com.melvarel.isay.http;

import android.view.Gravity;

import com.blankj.utilcode.util.ToastUtils;
import com.dornelio.mncommonlibrary.http.callback.BaseCallback;
import com.dornelio.mncommonlibrary.http.callback.okhttp.HttpHead;
import com.dornelio.mncommonlibrary.http.callback.okhttp.HttpResponse;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class HttpCallback<K> extends BaseCallback implements Callback<HttpResponse<K>> {
    /**
     * Default error display; the gravity is set before each toast so the message appears centred.
     * Override it to suppress or replace the toast.
     */
    public void onError(String code, String errorMsg) {
        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
        ToastUtils.showShort(errorMsg);
    }

    /**
     * Optional hook with an empty default, called after the two-argument onFailure so the body
     * sent with a failure status can still be read.
     */
    public void onFailure(String code, String errorMsg, K result) {

    }

    @Override
    public void onResponse(Call<HttpResponse<K>> call, Response<HttpResponse<K>> response) {
        // isSuccessful covers HTTP 2xx only; any other status skips the header check and reaches
        // onError with that status as its code, so 404 becomes "404".
        if (response.isSuccessful()) {
            //请求成功
            HttpResponse<K> httpResponse = response.body();
            K result = httpResponse.getBody();
            HttpHead head = httpResponse.getHeader();
            // This return skips onFinish, unlike the other branches.
            if (head == null) {
                onFailure("9002", "head为空");
                return;
            }
            String errCode = head.getCode();
            String errMsg = head.getMsg();
            String retCode = head.getStatus();
            if ("success".equals(retCode)) {
                onSuccess(result, head);
            } else {
                //失败
                onFailure(errCode, errMsg);
                // Both failure overloads run, the two-argument one first.
                onFailure(errCode, errMsg, result);
            }
        } else {
            //网络异常
            onError(response.code() + "", "网络异常,请稍后重试");
        }
        onFinish();
    }

    @Override
    public void onFailure(Call<HttpResponse<K>> call, Throwable throwable) {
        // A cancelled call ends quietly with just onFinish, so callers that cancel on teardown see
        // no error toast.
        if (call.isCanceled()) {
            onFinish();
        } else {
            throwable.printStackTrace();
            String errCode = "9000";
            String errorMsg;
            // Transport errors all use code 9000; only the message changes with the exception
            // type, and unknown types fall back to the generic text.
            if (throwable instanceof UnknownHostException || throwable instanceof ConnectException) {
                errorMsg = "网络连接失败,请检查网络设置";
            } else if (throwable instanceof SocketTimeoutException) {
                errorMsg = "网络请求超时";
            } else {
                errorMsg = "网络异常";
            }
            onError(errCode, errorMsg);
            onFinish();
        }
    }

    public abstract void onSuccess(K result, HttpHead head);

    @Override
    public abstract void onFailure(String msgCode, String errorMsg);

    @Override
    public abstract void onFinish();
}
