/*
 * Models one page of news cards for a category. The page (News) holds the cards and a flag for
 * whether more pages follow. Each card (Data) holds its picture, title, introduction, video id and
 * the viewpoint videos given on it. Each Viewpoint holds a video's cover and play URLs, its author
 * and the viewer's follow and like state. The second type argument of HttpResponse2 names News as
 * the body type. Viewpoint is static and Serializable, while News and Data are inner classes whose
 * instances each hold a reference to their enclosing object.
 */
package com.melvarel.isay.model;

import com.melvarel.isay.http.HttpResponse2;

import java.io.Serializable;
import java.util.List;

/**
 * Parsed through AbsJsonCallBack2: the body is one page of news of a category.
 */
public class NewslModel extends HttpResponse2<NewslModel, NewslModel.News> implements Serializable {
    /**
     * One page of news cards.
     */
    public class News {
        /**
         * The cards of this page in the order received; null if never set.
         */
        private List<Data> list;
        /**
         * Defaults to false, so a page whose flag is absent reads as the last one.
         */
        private boolean hasNextPages;

        public List<Data> getList() {
            return list;
        }

        public void setList(List<Data> list) {
            this.list = list;
        }

        public boolean isHasNextPages() {
            return hasNextPages;
        }

        public void setHasNextPages(boolean hasNextPages) {
            this.hasNextPages = hasNextPages;
        }

        /**
         * A news card with the first viewpoints given on it.
         */
        public class Data {
            private String pic;
            private String title;
            private String introduction;
            /**
             * Defaults to 0 when unset.
             */
            private int videoId;
            /**
             * Null until set; nothing here replaces a missing list with an empty one.
             */
            private List<Viewpoint> viewpoint;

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

            public String getIntroduction() {
                return introduction;
            }

            public void setIntroduction(String introduction) {
                this.introduction = introduction;
            }

            public int getVideoId() {
                return videoId;
            }

            public void setVideoId(int videoId) {
                this.videoId = videoId;
            }

            public List<Viewpoint> getViewpoint() {
                return viewpoint;
            }

            public void setViewpoint(List<Viewpoint> viewpoint) {
                this.viewpoint = viewpoint;
            }
        }

        /**
         * A viewpoint video on a news card. It also travels inside TCVideoInfo, so it is
         * Serializable.
         */
        public static class Viewpoint implements Serializable {
            private String videoCoverUrl;
            private String videoUrl;
            private int uid;
            private int type;
            private int viewpointId;
            /**
             * The accessors are isFollow/setFollow and isLike/setLike, so bean tools that derive
             * property names from them see follow and like rather than isFollow and isLike.
             */
            private boolean isFollow;
            private boolean isLike;
            private int nid;
            /**
             * Java serialization walks every non-transient field, so a Viewpoint serializes only
             * if this PlanetsActivityModel.UserInfo value can be serialized too.
             */
            private PlanetsActivityModel.UserInfo userInfo;

            public String getVideoCoverUrl() {
                return videoCoverUrl;
            }

            public void setVideoCoverUrl(String videoCoverUrl) {
                this.videoCoverUrl = videoCoverUrl;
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

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getViewpointId() {
                return viewpointId;
            }

            public void setViewpointId(int viewpointId) {
                this.viewpointId = viewpointId;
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

            public int getNid() {
                return nid;
            }

            public void setNid(int nid) {
                this.nid = nid;
            }

            public PlanetsActivityModel.UserInfo getUserInfo() {
                return userInfo;
            }

            public void setUserInfo(PlanetsActivityModel.UserInfo userInfo) {
                this.userInfo = userInfo;
            }
        }
    }
}
