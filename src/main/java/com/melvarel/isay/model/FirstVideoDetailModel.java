/*
 * Maps one page of a first-video thread: the optional first video on top, then its viewpoint
 * videos with counts and the viewer's like and follow flags. Keys are read by field name, so
 * firstVideo, list and hasNextPages must match the server's keys exactly. The answer-list reply
 * has no firstVideo, so that field stays null there and only list and hasNextPages are filled.
 */
package com.melvarel.isay.model;

import com.dornelio.mncommonlibrary.http.callback.okhttp.HttpResponse;

import java.io.Serializable;
import java.util.List;

/**
 * A first video with one page of the viewpoint videos below it. The answer list of the
 * current user comes in the same shape, without firstVideo.
 */
public class FirstVideoDetailModel extends HttpResponse<FirstVideoDetailModel> implements Serializable {
    /**
     * Null whenever the reply lacks firstVideo, so read it only after a null check.
     */
    private FirstVideoDetai firstVideo;
    /**
     * Null, not empty, if the key is missing.
     */
    private List<FirstVideo> list;
    /**
     * False when the key is missing, which reads as the last page.
     */
    private boolean hasNextPages;

    public FirstVideoDetai getFirstVideo() {
        return firstVideo;
    }

    public void setFirstVideo(FirstVideoDetai firstVideo) {
        this.firstVideo = firstVideo;
    }

    public List<FirstVideo> getList() {
        return list;
    }

    public void setList(List<FirstVideo> list) {
        this.list = list;
    }

    public boolean isHasNextPages() {
        return hasNextPages;
    }

    public void setHasNextPages(boolean hasNextPages) {
        this.hasNextPages = hasNextPages;
    }

    /**
     * The first video itself (the JSON key is firstVideo).
     */
    public class FirstVideoDetai {
        /**
         * uid is an int here but a String in FirstVideo, so comparing the two needs a conversion,
         * e.g. String.valueOf(uid).equals(video.getUid()).
         */
        private int uid;
        private int pid;//video label id
        private String headUrl;
        private String nickname;
        private String videoCoverUrl;
        private String introduction;
        /**
         * Gson reads the key isFollow into this field; a missing key leaves false.
         */
        private boolean isFollow;

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getVideoCoverUrl() {
            return videoCoverUrl;
        }

        public void setVideoCoverUrl(String videoCoverUrl) {
            this.videoCoverUrl = videoCoverUrl;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public boolean isFollow() {
            return isFollow;
        }

        public void setFollow(boolean follow) {
            isFollow = follow;
        }
    }

    /**
     * One viewpoint video. uid is text, as every pusher_id extra is.
     */
    public class FirstVideo {
        private int viewpointId;
        /**
         * An absent key leaves null here, while the int ids beside it fall back to 0.
         */
        private String uid;
        private int nid;
        /**
         * type and nid are passed through as ints, with 0 when absent.
         */
        private int type;
        /**
         * planetsId is an int, whereas Data.planets_id is text, so moving between them needs a
         * conversion.
         */
        private int planetsId;
        /**
         * Raw counts as sent. For example, likeNum 25600 becomes "2.5w" through Md5Util.numToW
         * (25600 / 1000 = 25 tenths).
         */
        private int likeNum;
        private int replyNum;
        private String nickname;
        private String headUrl;
        private String videoUrl;
        private String videoCoverUrl;
        private String introduction;
        /**
         * Keeps the snake_case key and is held as plain text; nothing here splits or parses it.
         */
        private String at_planets;
        /**
         * isLike and isFollow are the JSON keys, while the setters drop the prefix (setLike,
         * setFollow); renaming the fields would change the keys Gson reads.
         */
        private boolean isLike;
        private boolean isFollow;

        public int getViewpointId() {
            return viewpointId;
        }

        public void setViewpointId(int viewpointId) {
            this.viewpointId = viewpointId;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public int getNid() {
            return nid;
        }

        public void setNid(int nid) {
            this.nid = nid;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getPlanetsId() {
            return planetsId;
        }

        public void setPlanetsId(int planetsId) {
            this.planetsId = planetsId;
        }

        public int getLikeNum() {
            return likeNum;
        }

        public void setLikeNum(int likeNum) {
            this.likeNum = likeNum;
        }

        public int getReplyNum() {
            return replyNum;
        }

        public void setReplyNum(int replyNum) {
            this.replyNum = replyNum;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getVideoCoverUrl() {
            return videoCoverUrl;
        }

        public void setVideoCoverUrl(String videoCoverUrl) {
            this.videoCoverUrl = videoCoverUrl;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public String getAt_planets() {
            return at_planets;
        }

        public void setAt_planets(String at_planets) {
            this.at_planets = at_planets;
        }

        public boolean isLike() {
            return isLike;
        }

        public void setLike(boolean like) {
            isLike = like;
        }

        public boolean isFollow() {
            return isFollow;
        }

        public void setFollow(boolean follow) {
            isFollow = follow;
        }
    }
}
