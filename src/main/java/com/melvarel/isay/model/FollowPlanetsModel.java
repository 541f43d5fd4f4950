/*
 * One page of followed planets, each mapped into a Data item by Gson; hasNextPages is false on the
 * last page or when the key is missing.
 */
package com.melvarel.isay.model;

import com.dornelio.mncommonlibrary.http.callback.okhttp.HttpResponse;

import java.io.Serializable;
import java.util.List;

/**
 * The planets I follow, as Data items.
 */
public class FollowPlanetsModel extends HttpResponse<FollowPlanetsModel> implements Serializable {
    private List<Data> list;
    private boolean hasNextPages;

    public List<Data> getList() {
        return list;
    }

    public void setList(List<Data> list) {
        this.list = list;
    }

    public boolean isHasNextPages() {
        return hasNextPages;
    }

    public void setHasNextPages(boolean hasNextPages) {
        this.hasNextPages = hasNextPages;
    }
}
