/*
 * Holds one page of the likes the current user's videos received and whether another page follows.
 * Each Zan carries the liker's head image and nickname, the time of the like and the liked video's
 * cover.
 */
package com.melvarel.isay.model;

import com.dornelio.mncommonlibrary.http.callback.okhttp.HttpResponse;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the likes my videos got.
 */
public class ZanListModel extends HttpResponse<ZanListModel> implements Serializable {
    private List<Zan> list;
    /**
     * Defaults to false, so a body without it reads as the last page.
     */
    private boolean hasNextPages;

    public List<Zan> getList() {
        return list;
    }

    public void setList(List<Zan> list) {
        this.list = list;
    }

    public boolean isHasNextPages() {
        return hasNextPages;
    }

    public void setHasNextPages(boolean hasNextPages) {
        this.hasNextPages = hasNextPages;
    }

    /**
     * One like.
     */
    public class Zan {
        private String head_url;
        private String nickname;
        /**
         * Kept as text; nothing here parses it or sorts by it.
         */
        private String createTime;
        private String videoCoverUrl;

        public String getHead_url() {
            return head_url;
        }

        public void setHead_url(String head_url) {
            this.head_url = head_url;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getVideoCoverUrl() {
            return videoCoverUrl;
        }

        public void setVideoCoverUrl(String videoCoverUrl) {
            this.videoCoverUrl = videoCoverUrl;
        }
    }
}
