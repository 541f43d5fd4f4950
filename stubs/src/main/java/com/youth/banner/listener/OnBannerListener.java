// Stand-in for youth Banner 1.4.x (com.youth.banner), which no registry serves in this API.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
