package com.dornelio.mncommonlibrary.http.callback;

/**
 * BaseCallback
 */
public abstract class BaseCallback {
	/**
	 * 开始执行请求前
	 */
	public void onStart() {
	}

	/**
	 * 请求结束执行后
	 */
	public void onFinish() {
	}

	/**
	 * 请求异常时
	 *
	 * @param errCode 错误码
	 * @param errMsg  错误信息
	 */
	public abstract void onFailure(String errCode, String errMsg);
}
