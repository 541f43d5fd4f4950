/*
 * Models the reply that a new reply answers: its video and cover URLs, its author's id, the id of
 * the reply before it, a description and two UserInfo records. One record is for the reply's
 * author and one is for the user it answered. UserInfo is static and Serializable, so it can
 * travel apart from this model. ViewpointReply is an inner class tied to its enclosing object.
 */
package com.melvarel.isay.model;

import com.melvarel.isay.http.HttpResponse2;

import java.io.Serializable;

/**
 * Parsed through AbsJsonCallBack2: the body is the reply a reply answers.
 */
public class ViewpointReplyModel extends HttpResponse2<ViewpointReplyModel, ViewpointReplyModel.ViewpointReply> implements Serializable {
    /**
     * The earlier reply with its author and the user it answered.
     */
    public class ViewpointReply {
        private String videoUrl;
        private int uid;
        /**
         * Defaults to 0 when absent, which is also what a missing link reads as.
         */
        private int previousReplyId;
        private String description;
        /**
         * user and replyUser share the UserInfo type, and either one is null when its block is
         * absent.
         */
        private UserInfo user;
        private UserInfo replyUser;
        private String videoCoverUrl;

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public int getPreviousReplyId() {
            return previousReplyId;
        }

        public void setPreviousReplyId(int previousReplyId) {
            this.previousReplyId = previousReplyId;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public UserInfo getUser() {
            return user;
        }

        public void setUser(UserInfo user) {
            this.user = user;
        }

        public UserInfo getReplyUser() {
            return replyUser;
        }

        public void setReplyUser(UserInfo replyUser) {
            this.replyUser = replyUser;
        }

        public String getVideoCoverUrl() {
            return videoCoverUrl;
        }

        public void setVideoCoverUrl(String videoCoverUrl) {
            this.videoCoverUrl = videoCoverUrl;
        }
    }

    /**
     * A user named in a reply. TCVideoInfo holds it too, so it is Serializable.
     */
    public static class UserInfo implements Serializable {
        /**
         * Keeps only nickname and headUrl, both Strings, so UserInfo serializes with nothing
         * further required.
         */
        private String nickname;
        private String headUrl;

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
    }
}
