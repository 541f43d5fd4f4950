/*
 * Paged list of planet activities returned as the body of an HttpResponse envelope and typed by
 * itself. Each PlanetsActivity entry carries video details, counts and an embedded UserInfo.
 * UserInfo is declared here but also used by LikeVedioModel, so this file defines the shared user
 * shape. hasNextPages tells the caller whether another page can be requested. Every field is a
 * plain value copied from JSON; nothing is derived or checked.
 */
package com.melvarel.isay.model;

import com.dornelio.mncommonlibrary.http.callback.okhttp.HttpResponse;

import java.io.Serializable;
import java.util.List;

public class PlanetsActivityModel extends HttpResponse<PlanetsActivityModel> implements Serializable {
    /**
     * When false the current list is the final page.
     */
    private boolean hasNextPages;
    private List<PlanetsActivity> list;

    public List<PlanetsActivity> getList() {
        return list;
    }

    public void setList(List<PlanetsActivity> list) {
        this.list = list;
    }

    public boolean isHasNextPages() {
        return hasNextPages;
    }

    public void setHasNextPages(boolean hasNextPages) {
        this.hasNextPages = hasNextPages;
    }

    /**
     * Inner class bound to an enclosing PlanetsActivityModel; holds one activity with its video
     * and the user attached to it.
     */
    public class PlanetsActivity {
        /**
         * type and video_type are separate strings; nothing here relates them, so each is read on
         * its own key.
         */
        private String type;
        private String videoUrl;
        private int pid;
        /**
         * pid and uid are ints here, while UserInfo.uid is a String, so comparing this uid with
         * the embedded user's needs a conversion.
         */
        private int uid;
        private int joinUserNum;
        /**
         * Kept as the text the server sends; no parsing or time-zone handling happens here.
         */
        private String activityEndTime;
        private String video_type;
        /**
         * A String, so any reward value or label passes through unchanged.
         */
        private String reward;
        private String introduction;
        /**
         * Numeric id of the video, separate from videoUrl and videoCoverUrl, which hold addresses
         * as text.
         */
        private int videoId;
        private String videoCoverUrl;
        /**
         * May be absent from the JSON, leaving null, so readers should check before use.
         */
        private UserInfo userInfo;
        /**
         * order and isFine are ints copied as sent; their values are set by the server.
         */
        private int order;
        private int isFine;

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

        public String getVideoCoverUrl() {
            return videoCoverUrl;
        }

        public void setVideoCoverUrl(String videoCoverUrl) {
            this.videoCoverUrl = videoCoverUrl;
        }

        public int getVideoId() {
            return videoId;
        }

        public void setVideoId(int videoId) {
            this.videoId = videoId;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public String getReward() {
            return reward;
        }

        public void setReward(String reward) {
            this.reward = reward;
        }

        public String getActivityEndTime() {
            return activityEndTime;
        }

        public void setActivityEndTime(String activityEndTime) {
            this.activityEndTime = activityEndTime;
        }

        public int getJoinUserNum() {
            return joinUserNum;
        }

        public void setJoinUserNum(int joinUserNum) {
            this.joinUserNum = joinUserNum;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getVideo_type() {
            return video_type;
        }

        public void setVideo_type(String video_type) {
            this.video_type = video_type;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
        }
    }

    /**
     * Serializable inner class, so serializing it also writes its enclosing PlanetsActivityModel.
     * LikeVedioModel.LikeVedio reuses it, and its field set matches the first part of MeModel.
     */
    public class UserInfo implements Serializable {
        private String headUrl;
        private String nickname;
        private String sign;
        private String idNumber;
        private int followUserNumber;//关注的用户
        private int fansNumber;//粉丝数
        private int followPlanetsNumber;//关注的星球的数量
        private int getLikeNum;//收到赞的数量
        private int age;
        private int sex;
        private int planetsId;//我所在的星球id
        private String at_planets;//我所在的星球
        /**
         * A String, unlike the int uid on PlanetsActivity and FansModel.Fans.
         */
        private String uid;
        private String birthday;
        private String label;
        /**
         * With Gson-style field binding the key is isFollow, while the accessors are isFollow()
         * and setFollow().
         */
        private boolean isFollow;
        private String at_planets_url;

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        /**
         * Getter doubled from the field name getLikeNum, as in MeModel.
         */
        public int getGetLikeNum() {
            return getLikeNum;
        }

        public void setGetLikeNum(int getLikeNum) {
            this.getLikeNum = getLikeNum;
        }

        public int getFansNumber() {
            return fansNumber;
        }

        public void setFansNumber(int fansNumber) {
            this.fansNumber = fansNumber;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public int getFollowUserNumber() {
            return followUserNumber;
        }

        public void setFollowUserNumber(int followUserNumber) {
            this.followUserNumber = followUserNumber;
        }

        public String getAt_planets() {
            return at_planets;
        }

        public void setAt_planets(String at_planets) {
            this.at_planets = at_planets;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getPlanetsId() {
            return planetsId;
        }

        public void setPlanetsId(int planetsId) {
            this.planetsId = planetsId;
        }

        public int getFollowPlanetsNumber() {
            return followPlanetsNumber;
        }

        public void setFollowPlanetsNumber(int followPlanetsNumber) {
            this.followPlanetsNumber = followPlanetsNumber;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        /**
         * Accessor pair drops the is prefix; keep both names if the field is renamed.
         */
        public boolean isFollow() {
            return isFollow;
        }

        public void setFollow(boolean follow) {
            isFollow = follow;
        }

        public String getIdNumber() {
            return idNumber;
        }

        public void setIdNumber(String idNumber) {
            this.idNumber = idNumber;
        }

        /**
         * Returned exactly as stored; a missing key yields null.
         */
        public String getAt_planets_url() {
            return at_planets_url;
        }

        public void setAt_planets_url(String at_planets_url) {
            this.at_planets_url = at_planets_url;
        }
    }
}
