/*
 * Paged list of liked videos returned as the body of an HttpResponse envelope, typed by itself so
 * a callback on LikeVedioModel receives this class. Each entry pairs a video with user details,
 * and hasNextPages says whether another page exists.
 */
package com.melvarel.isay.model;

import com.melvarel.isay.xiaoshipin.TCVideoInfo;
import com.dornelio.mncommonlibrary.http.callback.okhttp.HttpResponse;

import java.io.Serializable;
import java.util.List;

public class LikeVedioModel extends HttpResponse<LikeVedioModel> implements Serializable {
    private List<LikeVedio> list;
    private boolean hasNextPages;

    public List<LikeVedio> getList() {
        return list;
    }

    public void setList(List<LikeVedio> list) {
        this.list = list;
    }

    public boolean isHasNextPages() {
        return hasNextPages;
    }

    public void setHasNextPages(boolean hasNextPages) {
        this.hasNextPages = hasNextPages;
    }

    /**
     * Reuses PlanetsActivityModel.UserInfo for its user, so changes to that class change what this
     * entry carries.
     */
    public class LikeVedio {
        /**
         * The entry's own int id, kept separate from the id held inside videoInfo.
         */
        private int nid;
        private TCVideoInfo videoInfo;
        private PlanetsActivityModel.UserInfo userInfo;

        public int getNid() {
            return nid;
        }

        public void setNid(int nid) {
            this.nid = nid;
        }

        public TCVideoInfo getVideoInfo() {
            return videoInfo;
        }

        public void setVideoInfo(TCVideoInfo videoInfo) {
            this.videoInfo = videoInfo;
        }

        public PlanetsActivityModel.UserInfo getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(PlanetsActivityModel.UserInfo userInfo) {
            this.userInfo = userInfo;
        }
    }
}
