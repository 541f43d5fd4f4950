/*
 * Holds one page of TCVideoInfo items and a flag for whether a next page exists, on a response
 * object that extends HttpResponse typed with itself. It has the same shape as RecommendModel's
 * sections, but as a top-level class.
 */
package com.melvarel.isay.model;

import com.melvarel.isay.xiaoshipin.TCVideoInfo;
import com.dornelio.mncommonlibrary.http.callback.okhttp.HttpResponse;

import java.io.Serializable;
import java.util.List;

public class ViewPointModel extends HttpResponse<ViewPointModel> implements Serializable {

    private List<TCVideoInfo> list;
    private boolean hasNextPages;

    public List<TCVideoInfo> getList() {
        return list;
    }

    public void setList(List<TCVideoInfo> list) {
        this.list = list;
    }

    public boolean isHasNextPages() {
        return hasNextPages;
    }

    public void setHasNextPages(boolean hasNextPages) {
        this.hasNextPages = hasNextPages;
    }
}
