/*
 * Holds the list of banner pictures for the planets hub, each Banner carrying only its picture.
 */
package com.melvarel.isay.model;

import com.dornelio.mncommonlibrary.http.callback.okhttp.HttpResponse;

import java.io.Serializable;
import java.util.List;

/**
 * The banner images on the planets hub.
 */
public class PlanetsBannerModel extends HttpResponse<PlanetsBannerModel> implements Serializable {
    /**
     * Null until set; the banners keep the order of this list.
     */
    private List<Banner> banner;

    public List<Banner> getBanner() {
        return banner;
    }

    public void setBanner(List<Banner> banner) {
        this.banner = banner;
    }

    /**
     * One banner image.
     */
    public class Banner {
        private String pic;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }
}
