/*
 * Holds one page of news items found by a search and whether more follow. Each item has a picture,
 * a title, a view count and a source text.
 */
package com.melvarel.isay.model;

import com.dornelio.mncommonlibrary.http.callback.okhttp.HttpResponse;

import java.io.Serializable;
import java.util.List;

/**
 * One page of news found by a search.
 */
public class SearchNewsModel extends HttpResponse<SearchNewsModel> implements Serializable {
    private List<SearchNews> list;
    /**
     * Defaults to false, so a body without it reads as the final page.
     */
    private boolean hasNextPages;

    public List<SearchNews> getList() {
        return list;
    }

    public void setList(List<SearchNews> list) {
        this.list = list;
    }

    public boolean isHasNextPages() {
        return hasNextPages;
    }

    public void setHasNextPages(boolean hasNextPages) {
        this.hasNextPages = hasNextPages;
    }

    /**
     * One news item.
     */
    public class SearchNews {
        private String pic;
        private String title;
        /**
         * An int, so it cannot hold a count above Integer.MAX_VALUE; it defaults to 0 when absent.
         */
        private int views;//观看人数
        /**
         * Kept as raw text; nothing here maps it to a known list.
         */
        private String come_from;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getViews() {
            return views;
        }

        public void setViews(int views) {
            this.views = views;
        }

        public String getCome_from() {
            return come_from;
        }

        public void setCome_from(String come_from) {
            this.come_from = come_from;
        }
    }
}
