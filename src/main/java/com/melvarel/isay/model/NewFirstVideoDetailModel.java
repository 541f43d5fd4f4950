/*
 * Describes one first video or viewpoint through the nested NewFirstVideoDetail, which is named as
 * the second type argument of HttpResponse2 instead of the model itself being the body. Its fields
 * are filled from JSON keys of the same names. The viewpoints below the video reuse the item type
 * NewslModel.News.Viewpoint.
 */
package com.melvarel.isay.model;

import com.melvarel.isay.http.HttpResponse2;

import java.io.Serializable;
import java.util.List;

/**
 * Parsed through AbsJsonCallBack2: the body is the NewFirstVideoDetail of a first video or
 * a viewpoint.
 */
public class NewFirstVideoDetailModel extends HttpResponse2<NewFirstVideoDetailModel, NewFirstVideoDetailModel.NewFirstVideoDetail> implements Serializable {
    /**
     * The video with its author, counters and the viewpoints below it.
     */
    public class NewFirstVideoDetail {
        /**
         * videoId and uid are ints here, while FirstVideo keeps uid as text; missing ids become 0.
         */
        private int videoId;
        private int uid;
        private int pid;
        /**
         * type, pid and nid are passed through as ints without any check.
         */
        private int type;
        /**
         * The raw count, 0 when absent.
         */
        private int likeNum;
        private int nid;
        /**
         * pic and title are separate keys from videoCoverUrl and introduction; each is null when
         * the server leaves it out.
         */
        private String pic;
        private String title;
        private String nickname;
        private String headUrl;
        private String videoUrl;
        private String videoCoverUrl;
        private String introduction;
        /**
         * The keys isFollow and isLike match the field names, while the setters are setFollow and
         * setLike, so a field rename would change the keys read.
         */
        private boolean isFollow;
        private boolean isLike;
        /**
         * Null, not empty, when the reply has no viewpoint key; its items take whatever fields
         * NewslModel.News.Viewpoint declares.
         */
        private List<NewslModel.News.Viewpoint> viewpoint;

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

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getLikeNum() {
            return likeNum;
        }

        public void setLikeNum(int likeNum) {
            this.likeNum = likeNum;
        }

        public int getNid() {
            return nid;
        }

        public void setNid(int nid) {
            this.nid = nid;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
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

        public boolean isFollow() {
            return isFollow;
        }

        public void setFollow(boolean follow) {
            isFollow = follow;
        }

        public boolean isLike() {
            return isLike;
        }

        public void setLike(boolean like) {
            isLike = like;
        }

        public List<NewslModel.News.Viewpoint> getViewpoint() {
            return viewpoint;
        }

        public void setViewpoint(List<NewslModel.News.Viewpoint> viewpoint) {
            this.viewpoint = viewpoint;
        }
    }
}
