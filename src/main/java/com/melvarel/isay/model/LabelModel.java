package com.melvarel.isay.model;

import com.dornelio.mncommonlibrary.http.callback.okhttp.HttpResponse;

import java.io.Serializable;
import java.util.List;

/**
 * The profile labels to choose from; their list is saved in Hawk under "labels".
 */
public class LabelModel extends HttpResponse<LabelModel> implements Serializable {
    /**
     * Read from the key "data", not "list" as in the paged models; null if the key is absent.
     */
    private List<Label> data;

    public List<Label> getData() {
        return data;
    }

    public void setData(List<Label> data) {
        this.data = data;
    }

    /**
     * One label.
     */
    public class Label {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
