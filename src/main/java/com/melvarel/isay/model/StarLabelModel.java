package com.melvarel.isay.model;

import com.dornelio.mncommonlibrary.http.callback.okhttp.HttpResponse;

import java.io.Serializable;
import java.util.List;

/**
 * The planet categories. It is handed to StarClassifyActivity as the Intent extra "body", so
 * Label is Serializable too.
 */
public class StarLabelModel extends HttpResponse<StarLabelModel> implements Serializable {
    /**
     * The whole model goes into the Intent extra, so every element type must be Serializable.
     */
    private List<Label> cate;

    public List<Label> getCate() {
        return cate;
    }

    public void setCate(List<Label> cate) {
        this.cate = cate;
    }

    /**
     * One category; check is the screen's selection, not sent by the server.
     */
    public static class Label implements Serializable {
        /**
         * Snake case matches the body key; the category id is kept as text.
         */
        private String planets_id;
        private String title;
        /**
         * False when parsed, since the body does not carry it; only the screen sets it.
         */
        private boolean check;

        public String getPlanets_id() {
            return planets_id;
        }

        public void setPlanets_id(String planets_id) {
            this.planets_id = planets_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
