/*
 * Holds one page of a planet's videos and whether another page follows. Each ShowAndTopic carries
 * the video and author ids, the answer count, the featured and pinned codes and the reward text.
 * It also carries the cover and head images, the video type, the introduction and the author's
 * nickname.
 */
package com.melvarel.isay.model;

import com.dornelio.mncommonlibrary.http.callback.okhttp.HttpResponse;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a planet's hottest or newest videos.
 */
public class ShowAndTopicModel extends HttpResponse<ShowAndTopicModel> implements Serializable {
    private List<ShowAndTopic> list;
    private boolean hasNextPages;

    public List<ShowAndTopic> getList() {
        return list;
    }

    public void setList(List<ShowAndTopic> list) {
        this.list = list;
    }

    public boolean isHasNextPages() {
        return hasNextPages;
    }

    public void setHasNextPages(boolean hasNextPages) {
        this.hasNextPages = hasNextPages;
    }

    /**
     * One video. isFine and order are int codes: 1 means featured and pinned.
     */
    public class ShowAndTopic {
        /**
         * videoId and uid are ints that default to 0, so a missing id reads as 0 rather than null.
         */
        private int videoId;
        private int uid;
        private int answerNum;//参与
        /**
         * An int code, not a boolean. Only 1 means featured, so any other value, including the
         * default 0, reads as not featured when checked with == 1.
         */
        private int isFine;
        /**
         * Uses the same int coding as isFine: 1 pins the video, and the value is 0 when absent.
         */
        private int order;
        /**
         * Text, so any amount in it must be parsed before use.
         */
        private String reward;
        private String videoCoverUrl;
        private String headUrl;
        /**
         * A String code, unlike the int type in NewslModel.Viewpoint.
         */
        private String videoType;
        private String introduction;
        private String nickname;

        public int getVideoId() {
            return videoId;
        }

        public void setVideoId(int videoId) {
            this.videoId = videoId;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public int getAnswerNum() {
            return answerNum;
        }

        public void setAnswerNum(int answerNum) {
            this.answerNum = answerNum;
        }

        public int getIsFine() {
            return isFine;
        }

        public void setIsFine(int isFine) {
            this.isFine = isFine;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public String getReward() {
            return reward;
        }

        public void setReward(String reward) {
            this.reward = reward;
        }

        public String getVideoCoverUrl() {
            return videoCoverUrl;
        }

        public void setVideoCoverUrl(String videoCoverUrl) {
            this.videoCoverUrl = videoCoverUrl;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public String getVideoType() {
            return videoType;
        }

        public void setVideoType(String videoType) {
            this.videoType = videoType;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }
}
