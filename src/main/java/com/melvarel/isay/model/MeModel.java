/*
 * Profile record returned as the body of an HttpResponse envelope and typed by itself, so a
 * callback on MeModel gets this class directly. It carries the same profile fields as
 * PlanetsActivityModel.UserInfo and adds two account-binding flags and three notification
 * settings. All values arrive as plain strings, ints and booleans; nothing here parses or
 * validates them.
 */
package com.melvarel.isay.model;

import com.dornelio.mncommonlibrary.http.callback.okhttp.HttpResponse;

import java.io.Serializable;

public class MeModel extends HttpResponse<MeModel> implements Serializable {

    private String headUrl;
    private String nickname;
    private String sign;
    /**
     * Kept as a String, so any leading zeros or letters survive as sent.
     */
    private String idNumber;
    private int followUserNumber;//关注的用户
    private int fansNumber;//粉丝数
    private int followPlanetsNumber;//关注的星球的数量
    /**
     * The field name already starts with get, so its getter becomes getGetLikeNum.
     */
    private int getLikeNum;//收到赞的数量
    private int age;
    /**
     * An int code whose values are decided by the server; nothing here maps it.
     */
    private int sex;
    private int planetsId;//我所在的星球id
    private String at_planets;//我所在的星球
    /**
     * A String here, while FansModel.Fans and PlanetsActivity use int uids, so matching a user
     * across these models needs a conversion.
     */
    private String uid;
    /**
     * Stored as text; any date handling happens outside this class.
     */
    private String birthday;
    private String label;
    /**
     * With a field-based mapper such as Gson the JSON key is isFollow, even though the accessors
     * are named isFollow() and setFollow().
     */
    private boolean isFollow;
    private String at_planets_url;
    private boolean isBindPhone;//是否绑定了手机号
    private boolean isBindWeiXin;//是否绑定了微信
    /**
     * The three notification settings are ints rather than booleans, so callers compare numbers,
     * and a missing key leaves the default 0.
     */
    private int is_receive_comment;//是否评论通知
    private int is_receive_like_notice;//是否点赞通知
    private int is_receive_follow_notice;//是否粉不通知

    public int getIs_receive_comment() {
        return is_receive_comment;
    }

    public void setIs_receive_comment(int is_receive_comment) {
        this.is_receive_comment = is_receive_comment;
    }

    public int getIs_receive_like_notice() {
        return is_receive_like_notice;
    }

    public void setIs_receive_like_notice(int is_receive_like_notice) {
        this.is_receive_like_notice = is_receive_like_notice;
    }

    public int getIs_receive_follow_notice() {
        return is_receive_follow_notice;
    }

    public void setIs_receive_follow_notice(int is_receive_follow_notice) {
        this.is_receive_follow_notice = is_receive_follow_notice;
    }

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

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    /**
     * Doubled prefix from the field name; renaming either breaks callers or the JSON key.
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

    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public String getAt_planets_url() {
        return at_planets_url;
    }

    public void setAt_planets_url(String at_planets_url) {
        this.at_planets_url = at_planets_url;
    }

    public boolean isBindPhone() {
        return isBindPhone;
    }

    /**
     * Setter drops the is prefix, matching isBindPhone() as its getter.
     */
    public void setBindPhone(boolean bindPhone) {
        isBindPhone = bindPhone;
    }

    public boolean isBindWeiXin() {
        return isBindWeiXin;
    }

    public void setBindWeiXin(boolean bindWeiXin) {
        isBindWeiXin = bindWeiXin;
    }
}
