/*
 * Holds the category list for the top tabs, each entry giving an id and a title. The list stays
 * null until setCate runs or something fills the field.
 */
package com.melvarel.isay.model;

import com.dornelio.mncommonlibrary.http.callback.okhttp.HttpResponse;

import java.io.Serializable;
import java.util.List;

/**
 * The news categories, one top tab each.
 */
public class NewsLabelModel extends HttpResponse<NewsLabelModel> implements Serializable {
    private List<News> cate;

    public List<News> getCate() {
        return cate;
    }

    public void setCate(List<News> cate) {
        this.cate = cate;
    }

    /**
     * One category; id is sent as newsCateId.
     */
    public class News {
        /**
         * Kept as a String, so it is passed on as text rather than a number.
         */
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
