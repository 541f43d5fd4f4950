// Stand-in for the Tencent IM SDK (com.tencent.TIM*): the answer to a login or logout.
package com.tencent;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
