/*
 * Callback that receives a successful response as its raw string.
 */
package com.dornelio.mncommonlibrary.http.callback;

/**
 * 字符串回调
 */
public abstract class AbsStringCallback extends BaseCallback {

    public abstract void onSuccess(String responseStr);

}
