package com.melvarel.isay.ui.activity;

/**
 * This is the contract for screens that show toasts and a loading indicator.
 */
public interface BaseView {

    /**
     * 显示吐司
     *
     * @param msg
     */
    void showToast(String msg);
    /**
     * 显示加载中
     */
    void showLoading();

    /**
     * 隐藏加载中
     */
    void hideLoading();


}
