/*
 * Holds the labels a video can be published under, each with a name and an int id.
 */
package com.melvarel.isay.model;

import com.dornelio.mncommonlibrary.http.callback.okhttp.HttpResponse;

import java.io.Serializable;
import java.util.List;

/**
 * The video labels to publish under.
 */
public class VideoLabelModel extends HttpResponse<VideoLabelModel> implements Serializable {
    private List<Label> data;

    public List<Label> getData() {
        return data;
    }

    public void setData(List<Label> data) {
        this.data = data;
    }

    /**
     * One label; its id is read through id().
     */
    public class Label {
        private String name;
        /**
         * An int that defaults to 0 when unset.
         */
        private int id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Because this is id() and not getId(), bean introspection finds setId but no matching
         * getter.
         */
        public int id() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
