/*
 * Sets up the app-wide libraries once in onCreate and then acts as a shared store. Through the
 * static instance, any page reaches the list of live activities and plain fields that one page
 * sets and another reads. Hawk is built and MBaseManager is given this Application before any page
 * can run. None of the fields or the activity list are synchronized.
 */
package com.melvarel.isay.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dornelio.mncommonlibrary.MBaseManager;
import com.melvarel.isay.model.NewsLabelModel;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 全局Application：初始化Hawk、Logger、公共库和微信，保存页面之间共用的状态
 */
public class BaseApplication extends Application {

    /**
     * 微信AppId（占位值）
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    /**
     * Created and registered in onCreate; null until then.
     */
    public static IWXAPI mWxApi;
    /**
     * Set first in onCreate, so getIntstance returns null only before the Application is created.
     */
    private static BaseApplication instance;

    /**
     * Every BaseActivity adds itself on create and removes itself on destroy.
     */
    private List<Activity> activityList = new LinkedList<>();

    /**
     * What the recorder publishes (1 first video, 2 viewpoint, 3 reply, 4 reply to a reply), the
     * value the main tab offers for it, where the publish started and which reply it is.
     */
    private int publishTag;
    private int mainPublishTag;
    private int tag;
    private int commentTag;
    private String videoId;
    private String newsVideoId;
    private String pushVideoId;
    private String replyId;
    private String viewpointId;
    /**
     * 1 = the current item has a video, 2 = it has none.
     */
    private int flag;
    private boolean scollor;
    /**
     * The user allowed playing over mobile data.
     */
    private boolean play;
    /**
     * Holds the very reference passed to setNewsLabel, so a caller that changes that list changes
     * what every reader sees.
     */
    private List<NewsLabelModel.News> newsLabel;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Hawk is built before the other setup so that later steps and any page can store and read
        // through it.
        Hawk.init(this).build();
        Logger.addLogAdapter(new AndroidLogAdapter());
        MBaseManager.init(this);
        registerToWX();
    }

    public static BaseApplication getIntstance() {
        return instance;
    }

    private void registerToWX() {
        // The third argument asks the WeChat SDK to check the app's signature; registerApp then
        // registers WX_APP_ID with WeChat.
        mWxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        mWxApi.registerApp(WX_APP_ID);
    }

    /**
     * True only while the active network is a connected Wi-Fi network.
     */
    public boolean isWifi() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both yield false rather than an exception.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public void addActivity(Activity activity) {
        // There is no duplicate check: an activity added twice stays listed until it is removed
        // twice.
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * Finishes every registered activity except those of the named class ("" keeps none).
     */
    public void recycleAllActivity(String className) {
        // Loops over a copy, so an activity removing itself from activityList while others are
        // finished cannot break the iteration.
        for (Activity activity : new ArrayList<>(activityList)) {
            // Compares full class names, so passing a simple name like "MainActivity" keeps
            // nothing. Activities already finishing are skipped rather than finished twice.
            if (!activity.getClass().getName().equals(className) && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public int getPublishTag() {
        return publishTag;
    }

    public void setPublishTag(int publishTag) {
        this.publishTag = publishTag;
    }

    public int getMainPublishTag() {
        return mainPublishTag;
    }

    public void setMainPublishTag(int mainPublishTag) {
        this.mainPublishTag = mainPublishTag;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getCommentTag() {
        return commentTag;
    }

    public void setCommentTag(int commentTag) {
        this.commentTag = commentTag;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getNewsVideoId() {
        return newsVideoId;
    }

    public void setNewsVideoId(String newsVideoId) {
        this.newsVideoId = newsVideoId;
    }

    public String getPushVideoId() {
        return pushVideoId;
    }

    public void setPushVideoId(String pushVideoId) {
        this.pushVideoId = pushVideoId;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public String getViewpointId() {
        return viewpointId;
    }

    public void setViewpointId(String viewpointId) {
        this.viewpointId = viewpointId;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setScollor(boolean scollor) {
        this.scollor = scollor;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    public List<NewsLabelModel.News> getNewsLabel() {
        return newsLabel;
    }

    public void setNewsLabel(List<NewsLabelModel.News> newsLabel) {
        this.newsLabel = newsLabel;
    }
}
