/*
 * Because one Interaction type covers both shapes, the fields of the shape not sent stay at Gson's
 * defaults: null for objects and strings, 0 for ints. A rank row therefore has a null videoUrl,
 * and a reply video has num 0.
 */
package com.melvarel.isay.model;

import com.dornelio.mncommonlibrary.http.callback.okhttp.HttpResponse;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the reply ranking, or of the reply videos behind one rank row. Both come as
 * Interaction items.
 */
public class InteractionListModel extends HttpResponse<InteractionListModel> implements Serializable {
    /**
     * Null, not empty, when the key is missing.
     */
    private List<Interaction> list;
    private boolean hasNextPages;

    public List<Interaction> getList() {
        return list;
    }

    public void setList(List<Interaction> list) {
        this.list = list;
    }

    public boolean isHasNextPages() {
        return hasNextPages;
    }

    public void setHasNextPages(boolean hasNextPages) {
        this.hasNextPages = hasNextPages;
    }

    /**
     * A rank row (id, num, reply_user, user) or a reply video (videoUrl, uid, previousReplyId,
     * description, user, replyUser, videoCoverUrl). reply_user and replyUser are separate keys.
     */
    public class Interaction {
        /**
         * id and num are 0 on reply videos, since those keys come only in rank rows.
         */
        private int id;
        private int num;
        /**
         * A rank row's user is read through getReply_user and a reply video's through
         * getReplyUser; the other getter returns null for that shape.
         */
        private User reply_user;
        /**
         * Filled in both shapes.
         */
        private User user;
        private String videoUrl;
        /**
         * An int here, unlike the text uid of FirstVideo.
         */
        private int uid;
        /**
         * 0 when the key is missing, e.g. on rank rows.
         */
        private int previousReplyId;
        private String description;
        private User replyUser;
        /**
         * Null on rank rows, as is videoUrl.
         */
        private String videoCoverUrl;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public User getReply_user() {
            return reply_user;
        }

        public void setReply_user(User reply_user) {
            this.reply_user = reply_user;
        }

        public User getUser() {
            return user;
        }

        public void setUser(User user) {
            this.user = user;
        }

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

        public User getReplyUser() {
            return replyUser;
        }

        public void setReplyUser(User replyUser) {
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
     * A user named in an interaction.
     */
    public class User {
        /**
         * Only nickname and headUrl are mapped; Gson ignores any other keys of the user object.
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
