/*
 * Holds a recommendation response made of four sections and a list of pinned videos. Each of the
 * four sections (Show, Topic, Activitys, News) pairs a list of TCVideoInfo items with a flag
 * saying whether more pages follow. The class extends the library HttpResponse typed with itself,
 * so one object is both the response wrapper and its payload. The four section types are
 * non-static inner classes, so each instance belongs to an enclosing RecommendModel.
 */
package com.melvarel.isay.model;

import com.melvarel.isay.xiaoshipin.TCVideoInfo;
import com.dornelio.mncommonlibrary.http.callback.okhttp.HttpResponse;

import java.io.Serializable;
import java.util.List;

public class RecommendModel extends HttpResponse<RecommendModel> implements Serializable {
    /**
     * Plain strings kept as received; nothing in this class reads or checks them.
     */
    private List<String> newSort;
    private Show show;
    private Topic topic;
    private Activitys activity;
    private News news;
    /**
     * Videos held apart from the four sections; unlike them, this list has no next-page flag.
     */
    private List<TCVideoInfo> setTop;

    public Show getShow() {
        return show;
    }

    public void setShow(Show show) {
        this.show = show;
    }

    public List<String> getNewSort() {
        return newSort;
    }

    public void setNewSort(List<String> newSort) {
        this.newSort = newSort;
    }

    public Topic getTopic() {
        return topic;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    public Activitys getActivity() {
        return activity;
    }

    public void setActivity(Activitys activity) {
        this.activity = activity;
    }

    public List<TCVideoInfo> getSetTop() {
        return setTop;
    }

    public void setSetTop(List<TCVideoInfo> setTop) {
        this.setTop = setTop;
    }

    /**
     * One paged section: its item list and whether another page exists. The list stays null and
     * the flag false until set.
     */
    public class Show {
        private List<TCVideoInfo> list;
        /**
         * Defaults to false, so a missing value reads as no further pages.
         */
        private boolean hasNextPages;

        public boolean isHasNextPages() {
            return hasNextPages;
        }

        public void setHasNextPages(boolean hasNextPages) {
            this.hasNextPages = hasNextPages;
        }

        public List<TCVideoInfo> getList() {
            return list;
        }

        public void setList(List<TCVideoInfo> list) {
            this.list = list;
        }
    }

    public class Topic {
        private List<TCVideoInfo> list;
        private boolean hasNextPages;

        public boolean isHasNextPages() {
            return hasNextPages;
        }

        public void setHasNextPages(boolean hasNextPages) {
            this.hasNextPages = hasNextPages;
        }

        public List<TCVideoInfo> getList() {
            return list;
        }

        public void setList(List<TCVideoInfo> list) {
            this.list = list;
        }
    }

    /**
     * Same list-plus-flag shape as Show, but its outer accessors are getActivity and setActivity,
     * not named after the type.
     */
    public class Activitys {
        private List<TCVideoInfo> list;
        private boolean hasNextPages;

        public boolean isHasNextPages() {
            return hasNextPages;
        }

        public void setHasNextPages(boolean hasNextPages) {
            this.hasNextPages = hasNextPages;
        }

        public List<TCVideoInfo> getList() {
            return list;
        }

        public void setList(List<TCVideoInfo> list) {
            this.list = list;
        }
    }

    public News getNews() {
        return news;
    }

    public void setNews(News news) {
        this.news = news;
    }

    /**
     * Another list-plus-flag section; its getter and setter sit just above it in the outer class
     * rather than with the other outer accessors.
     */
    public class News {
        private List<TCVideoInfo> list;
        private boolean hasNextPages;

        public boolean isHasNextPages() {
            return hasNextPages;
        }

        public void setHasNextPages(boolean hasNextPages) {
            this.hasNextPages = hasNextPages;
        }

        public List<TCVideoInfo> getList() {
            return list;
        }

        public void setList(List<TCVideoInfo> list) {
            this.list = list;
        }
    }
}
