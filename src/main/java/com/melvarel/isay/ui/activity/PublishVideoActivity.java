/*
 * Lets a logged-in user publish a video whose URL, cover URL and id come in the launching intent.
 * The screen shows the cover and fetches up to three category labels from the server. It then
 * collects an introduction and a single category choice. pidTag and introductionTag record whether
 * both inputs are present, and isFinish repaints the publish button from them. tv_next checks the
 * same flags again before it maps the chosen label to a pid and posts the video. With no
 * "LoginModel" stored in Hawk, the screen opens LoginActivity instead of loading labels or setting
 * up input.
 */
package com.melvarel.isay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.orhanobut.hawk.Hawk;
import com.melvarel.isay.MainActivitys;
import com.melvarel.isay.R;
import com.melvarel.isay.app.BaseApplication;
import com.melvarel.isay.model.MeModel;
import com.melvarel.isay.model.VideoLabelModel;
import com.melvarel.isay.model.WXLoginModel;
import com.melvarel.isay.ui.dialog.ProgressDialog;
import com.dornelio.mncommonlibrary.http.OkhttpUtils;
import com.dornelio.mncommonlibrary.http.callback.AbsJsonCallBack;

import java.util.ArrayList;
import java.util.List;

public class PublishVideoActivity extends BaseActivity {

    @BindView(R.id.id_index_gallery_item_image)
    public RoundedImageView id_index_gallery_item_image;
    @BindView(R.id.tv_1)
    public TextView tv_1;
    @BindView(R.id.tv_2)
    public TextView tv_2;
    @BindView(R.id.tv_3)
    public TextView tv_3;
    @BindView(R.id.et_introduction)
    public EditText et_introduction;

    private TextView tv;
    private RequestOptions options;
    private String videoUrl;
    private String videoCoverUrl;
    private String videoId;
    private ArrayList<String> slecteLabel = new ArrayList<>();
    /**
     * The category id sent to the server. It is set in tv_next from the chosen label or a fallback
     * number.
     */
    int pid;
    String isPublishToOtherPlanets;
    /**
     * Labels from the server, in the same order as tv_1..tv_3. The list stays null until the label
     * request succeeds.
     */
    private List<VideoLabelModel.Label> videoLabels;

    /**
     * At most one of these is true at a time, because every label click runs setDefault before
     * setting its own flag.
     */
    private boolean tv1_tag = false;
    private boolean tv2_tag = false;
    private boolean tv3_tag = false;

    /**
     * pidTag becomes true on the first label click and is never set false again. introductionTag
     * follows whether the introduction text is non-empty.
     */
    private boolean pidTag;
    private boolean introductionTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_video);
        ButterKnife.bind(this);

        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.login_bg));

        initTitleBar("发布视频", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        showRightPulishText();
        // The title bar's right-hand text acts as the publish button. It is kept in a field so
        // isFinish can repaint it.
        tv = getRightPulishText();
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_next();
            }
        });

        initViews();
    }

    private void initViews() {
        options = new RequestOptions().centerCrop();
        videoUrl = getIntent().getStringExtra("videoUrl");
        videoCoverUrl = getIntent().getStringExtra("videoCoverUrl");
        videoId = getIntent().getStringExtra("videoId");

        if (!Hawk.contains("LoginModel")) {
            // Login opens without finishing this screen, and the label request, text watcher and
            // cover load below are skipped on this instance.
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            WXLoginModel loginModel = Hawk.get("LoginModel");
            // The dialog shown here is dismissed in onFinish, after either success or failure.
            ProgressDialog.showDialog(PublishVideoActivity.this);
            OkhttpUtils.with()
                    .post()
                    .url("https://api.example/index/Video/videoCate")
                    .addParams("uid", loginModel.getUid())
                    .addParams("token", loginModel.getToken())
                    .execute(new AbsJsonCallBack<VideoLabelModel>() {
                        @Override
                        public void onSuccess(VideoLabelModel response) {
                            // Only labels that exist and have a non-empty name overwrite the
                            // layout text. With two labels, tv_3 keeps its layout text. Null or
                            // empty data counts as a network error.
                            if (response != null && response.getData() != null && response.getData().size() >= 1) {
                                videoLabels = response.getData();
                                if (videoLabels.size() > 0 && !StringUtils.isEmpty(videoLabels.get(0).getName())) {
                                    tv_1.setText(videoLabels.get(0).getName());
                                }
                                if (videoLabels.size() > 1 && !StringUtils.isEmpty(videoLabels.get(1).getName())) {
                                    tv_2.setText(videoLabels.get(1).getName());
                                }
                                if (videoLabels.size() > 2 && !StringUtils.isEmpty(videoLabels.get(2).getName())) {
                                    tv_3.setText(videoLabels.get(2).getName());
                                }
                            } else {
                                ToastUtils.showShort("网络异常,请稍后重试");
                            }
                        }

                        @Override
                        public void onFailure(String errCode, String errorMsg) {
                            ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                        }

                        @Override
                        public void onFinish() {
                            ProgressDialog.dismiss();
                        }
                    });

            et_introduction.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Strip all spaces from the introduction
                    if (s.toString().contains(" ")) {
                        // Splitting on spaces and joining the pieces drops every space. setText
                        // fires this watcher again, but the new text has no spaces, so it goes
                        // only one level deep. The cursor returns to the position where the edit
                        // began.
                        String[] str = s.toString().split(" ");
                        String str1 = "";
                        for (int i = 0; i < str.length; i++) {
                            str1 += str[i];
                        }
                        et_introduction.setText(str1);
                        et_introduction.setSelection(start);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs after every change, including the inner setText, so the flag and button
                    // colour follow the final text.
                    if (s.toString().length() > 0) {
                        introductionTag = true;
                    } else {
                        introductionTag = false;
                    }
                    isFinish();
                }
            });


            // The cover image is centre-cropped into the rounded image view.
            Glide.with(this)
                    .load(videoCoverUrl)
                    .apply(options)
                    .into(id_index_gallery_item_image);
        }
    }

    /**
     * Only the background changes. The button stays clickable, so tv_next has to check the same
     * flags itself.
     */
    private void isFinish() {
        if (pidTag && introductionTag) {
            tv.setBackground(getResources().getDrawable(R.drawable.star_main_follow_bg));
        } else {
            tv.setBackground(getResources().getDrawable(R.drawable.ascertaining_modification_bg));
        }
    }

    @OnClick(R.id.tv_1)
    public void tv_1() {

        // Clicking the label that is already selected does nothing, so a choice can be moved to
        // another label but never cleared.
        if (!tv1_tag) {
            setDefault();
            tv_1.setBackground(getResources().getDrawable(R.drawable.e42146_13dp));
            tv_1.setTextColor(getResources().getColor(R.color.colorBottomBarSelected));
            tv1_tag = true;
            pidTag = true;
            isFinish();
        }
    }

    @OnClick(R.id.tv_2)
    public void tv_2() {
        if (!tv2_tag) {
            setDefault();
            tv_2.setBackground(getResources().getDrawable(R.drawable.e42146_13dp));
            tv_2.setTextColor(getResources().getColor(R.color.colorBottomBarSelected));
            tv2_tag = true;
            pidTag = true;
            isFinish();
        }
    }

    @OnClick(R.id.tv_3)
    public void tv_3() {
        if (!tv3_tag) {
            setDefault();
            tv_3.setBackground(getResources().getDrawable(R.drawable.e42146_13dp));
            tv_3.setTextColor(getResources().getColor(R.color.colorBottomBarSelected));
            tv3_tag = true;
            pidTag = true;
            isFinish();
        }
    }

    /**
     * Returns all three labels to the unselected look and clears their flags. pidTag is left
     * alone, because each caller sets it true right after.
     */
    private void setDefault() {
        tv_1.setBackground(getResources().getDrawable(R.drawable.c383838_13dp));
        tv_1.setTextColor(getResources().getColor(R.color.software_textColor_unselected));
        tv_2.setBackground(getResources().getDrawable(R.drawable.c383838_13dp));
        tv_2.setTextColor(getResources().getColor(R.color.software_textColor_unselected));
        tv_3.setBackground(getResources().getDrawable(R.drawable.c383838_13dp));
        tv_3.setTextColor(getResources().getColor(R.color.software_textColor_unselected));

        tv1_tag = false;
        tv2_tag = false;
        tv3_tag = false;
    }

    int i = 0;

    public void tv_next() {

        // The introduction is checked first, so with both inputs missing the user sees only the
        // introduction message.
        if (!introductionTag) {
            ToastUtils.showShort("视频简介不能为空");
        } else if (!pidTag) {
            ToastUtils.showShort("请选择类别");
        } else {
            if (!Hawk.contains("LoginModel")) {
                startActivity(new Intent(this, LoginActivity.class));
            } else {

                // Fall back to fixed category ids when the labels were not loaded
                if (tv1_tag) {
                    // Because pidTag is true here, one label flag is true and pid always gets a
                    // value. If tv_2 is selected but only one label loaded, pid becomes 4.
                    if (videoLabels != null && videoLabels.size() > 0) {
                        pid = videoLabels.get(0).id();
                    } else {
                        pid = 3;
                    }
                } else if (tv2_tag) {
                    if (videoLabels != null && videoLabels.size() > 1) {
                        pid = videoLabels.get(1).id();
                    } else {
                        pid = 4;
                    }
                } else if (tv3_tag) {
                    if (videoLabels != null && videoLabels.size() > 2) {
                        pid = videoLabels.get(2).id();
                    } else {
                        pid = 5;
                    }
                }
                // The text holds no spaces, because the watcher strips them as the user types.
                String introduction = et_introduction.getText().toString();


                WXLoginModel loginModel = Hawk.get("LoginModel");
                // isPublishToOtherPlanets is sent as "0" on every publish from this screen.
                isPublishToOtherPlanets = "0";
                publish(loginModel, introduction);

            }
        }


    }

    /**
     * Posts the login credentials, the category, the introduction and the three intent values. pid
     * is turned into a string by concatenation. The response is read as a VideoLabelModel, but
     * nothing from it is used on success.
     */
    private void publish(WXLoginModel loginModel, String introduction) {
        ProgressDialog.showDialog(PublishVideoActivity.this);
        OkhttpUtils.with()
                .post()
                .url("https://api.example/index/Video/publish")
                .addParams("uid", loginModel.getUid())
                .addParams("token", loginModel.getToken())
                .addParams("pid", pid + "")
                .addParams("introduction", introduction)
                .addParams("videoUrl", videoUrl)
                .addParams("videoCoverUrl", videoCoverUrl)
                .addParams("videoId", videoId)
                .addParams("isPublishToOtherPlanets", isPublishToOtherPlanets)
                .execute(new AbsJsonCallBack<VideoLabelModel>() {
                    @Override
                    public void onSuccess(VideoLabelModel response) {
                        ToastUtils.showShort("发布成功");
                        // After success, the app tag picks where to go: 2 opens StarMainActivity
                        // on my planet, which the video was published into; any other value opens
                        // MainActivitys.
                        if (BaseApplication.getIntstance().getTag() == 2) {
                            // The planet id comes from the "meModel" entry saved in Hawk. This
                            // screen does not finish itself after opening the next one.
                            MeModel meModel = Hawk.get("meModel");
                            startActivity(new Intent(PublishVideoActivity.this, StarMainActivity.class)
                                    .putExtra("planetId", meModel.getPlanetsId() + ""));
                        } else {
                            startActivity(new Intent(PublishVideoActivity.this, MainActivitys.class));
                        }

                    }

                    @Override
                    public void onFailure(String errCode, String errorMsg) {
                        // Shows the server's message when there is one, otherwise a generic
                        // network error.
                        ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        ProgressDialog.dismiss();
                    }
                });
    }
}
