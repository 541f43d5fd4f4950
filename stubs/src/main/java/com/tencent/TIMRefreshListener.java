// Stand-in for the Tencent IM SDK (com.tencent.TIM*): hears that the local conversations changed.
package com.tencent;

public interface TIMRefreshListener {
    void onRefresh();
}
