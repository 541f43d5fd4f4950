/*
 * Callback for requests whose successful response is delivered as a byte array.
 */
package com.dornelio.mncommonlibrary.http.callback.okhttp;

import com.dornelio.mncommonlibrary.http.callback.BaseCallback;

/**
 * 字节数组回调
 */
public abstract class AbsOkhttpByteCallback extends BaseCallback {

	public abstract void onSuccess(byte[] bytes);
}
