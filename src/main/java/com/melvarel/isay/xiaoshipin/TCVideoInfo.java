package com.melvarel.isay.xiaoshipin;

import com.melvarel.isay.model.NewslModel;
import com.melvarel.isay.model.PlanetsActivityModel;
import com.melvarel.isay.model.ViewpointReplyModel;

import java.io.Serializable;
import java.util.List;

/**
 * One video of a feed or list, read and written through its public fields. The field names are the
 * JSON keys: the feeds send is_like/is_follow, the player lists isLike/isFollow, so both are kept,
 * as are planetsId and planets_id. Lists of it go to the players as the Intent extra
 * "txlive_info_list", so it and its userInfo are Serializable.
 */
public class TCVideoInfo implements Serializable {
    public String uid;
    public String nickname;
    public String head_url;
    public String videoUrl;
    public String hlsPlayUrl;
    public String videoCoverUrl;
    public String videoId;
    public String viewpointId;
    public String introduction;
    public String videoType;
    public String at_planets;
    public String pic;
    public String title;
    public String user_nickname;
    public String createTime;
    /**
     * 1 first video or news, 2 viewpoint, 3 reply.
     */
    public int type;
    public int nid;
    public int pid;
    /**
     * planetsId and planets_id are separate fields. Only the one named in the JSON is set, and the
     * other stays 0.
     */
    public int planetsId;
    public int planets_id;
    public int likeNum;
    public int viewpointNum;
    public int replyNum;
    public int thisVideoAnswerNumber;
    public int views;
    public int previousReplyId;
    public int replyId;
    public int replyVideoId;
    public int review_status;
    /**
     * The same holds for isLike/is_like and isFollow/is_follow: the field that was not sent stays
     * false.
     */
    public boolean isLike;
    public boolean is_like;
    public boolean isFollow;
    public boolean is_follow;
    /**
     * userInfo, user and replyUser come from different model classes. Any that is set must be
     * Serializable for the Intent extra.
     */
    public PlanetsActivityModel.UserInfo userInfo;
    public ViewpointReplyModel.UserInfo user;
    public ViewpointReplyModel.UserInfo replyUser;
    public List<NewslModel.News.Viewpoint> viewpoint;
}
