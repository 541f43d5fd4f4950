/*
 * Runs a feedback screen where the user picks up to three images, sees them as thumbnails in three
 * slots, and then sends a text, contact details and the images. The current picks live in
 * selectList, which the gallery picker or the preview screen replaces as a whole. updateViews
 * redraws the slots from that list. Confirming clears urls, shows a progress dialog and starts
 * uploadImage(1), which uploads one file at a time and appends each returned address to urls.
 * After the last upload it calls feedbackPost, which checks the login and the form, joins urls and
 * posts everything to the feedback endpoint.
 */
package com.melvarel.isay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.logger.Logger;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.yanzhenjie.permission.AndPermission;
import com.melvarel.isay.Constant;
import com.melvarel.isay.R;
import com.melvarel.isay.model.WXLoginModel;
import com.melvarel.isay.transfer.BizService;
import com.melvarel.isay.ui.dialog.ProgressDialog;
import com.melvarel.isay.utils.PermissionUtils;
import com.dornelio.mncommonlibrary.http.OkhttpUtils;
import com.dornelio.mncommonlibrary.http.callback.AbsJsonCallBack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FeedbackActivity extends BaseActivity {
    @BindView(R.id.ll_1)
    LinearLayout ll_1;
    @BindView(R.id.ll_2)
    LinearLayout ll_2;
    @BindView(R.id.ll_3)
    LinearLayout ll_3;
    @BindView(R.id.iv_choose_01)
    ImageView ivChoose01;
    @BindView(R.id.iv_choose_02)
    ImageView ivChoose02;
    @BindView(R.id.iv_choose_03)
    ImageView ivChoose03;
    /**
     * The current picks, at most three. Its size decides which slot is clickable, how many
     * thumbnails show and how many uploads run.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    @BindView(R.id.et_body)
    EditText et_body;
    @BindView(R.id.et_contact_information)
    EditText et_contact_information;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Must follow setContentView, since the bound views are looked up in the layout just set;
        // before this the @BindView fields are null.
        ButterKnife.bind(this);
        BarUtils.setStatusBarColor(FeedbackActivity.this, getResources().getColor(R.color.login_bg));
        initTitleBar("反馈", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initViews();
    }

    private void initViews() {
        // uploadImage depends on this service's cosXmlService, so it has to be set up here before
        // any confirm click.
        bizService = BizService.instance();
        bizService.init(getApplicationContext());

        et_body.setHint("请输入反馈内容");

    }

    /**
     * The first slot adds images when nothing is picked yet; once anything is picked it opens the
     * preview at the first image instead.
     */
    @OnClick(R.id.rl_1)
    public void rl_1() {
        if (selectList == null || selectList.size() == 0) {
            selectPhoto();
        } else {
            previewImage(0);
        }
    }

    @OnClick(R.id.rl_2)
    public void rl_2() {
        // The second slot only acts as the add button when exactly one image is picked; with two
        // or three picks a click does nothing.
        if (selectList != null && selectList.size() == 1)
            selectPhoto();
    }

    @OnClick(R.id.rl_3)
    public void rl_3() {
        // Likewise, the third slot only adds when two images are picked.
        if (selectList != null && selectList.size() == 2)
            selectPhoto();
    }

    private void previewImage(int currentPosition) {
        Intent intent = new Intent(this, PicturePreviewActivity.class);
        intent.putExtra("IntentKey_CurrentPosition", currentPosition);
        // The whole list goes to the preview, which may return an edited list under the same key;
        // case 1001 reads it back.
        intent.putExtra("IntentKey_ImageList", (Serializable) selectList);
        startActivityForResult(intent, 1001);
    }

    private void selectPhoto() {
        PermissionUtils.checkCameraPermission(this, new PermissionUtils.PermissionCallBack() {
            @Override
            public void onGranted() {
                // selectionMedia(selectList) preselects the current picks, so the result is the
                // full new set and not an addition to it, which is why case 188 replaces
                // selectList. maxSelectNum(3) matches the three slots.
                PictureSelector.create(FeedbackActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(3)
                        .minSelectNum(1)
                        .imageSpanCount(4)
                        .selectionMode(2)
                        .previewImage(true)
                        .isCamera(true)
                        .selectionMedia(selectList)
                        .imageFormat(".png")
                        .sizeMultiplier(0.8f)
                        .compress(true)
                        .previewEggs(true)
                        .minimumCompressSize(200)
                        .forResult(188);
            }

            @Override
            public void onDenied() {
                // On denial, explains that camera and storage access are needed and offers to open
                // the system settings for this app.
                new MaterialDialog.Builder(FeedbackActivity.this.mContext)
                        .title("提示")
                        .content("当前权限被拒绝导致功能不能正常使用，请到设置界面修改相机和存储权限允许访问")
                        .positiveText("去设置")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                AndPermission.permissionSetting(FeedbackActivity.this).execute();
                            }
                        }).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or preview leaves the existing selection and thumbnails untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    updateViews();
                    break;
                case 1001:
                    selectList = (ArrayList) data.getSerializableExtra("IntentKey_ImageList");
                    updateViews();
                    break;
            }
        }
    }

    /**
     * Hides every thumbnail first, so slots left over from a larger earlier selection are cleared.
     * It then shows the add container for the next free slot. For example, two picks give ll_1 and
     * ll_2 hidden, ll_3 shown, and thumbnails loaded into ivChoose01 and ivChoose02. Three picks
     * hide all three containers.
     */
    private void updateViews() {
        ivChoose01.setVisibility(View.GONE);
        ivChoose02.setVisibility(View.GONE);
        ivChoose03.setVisibility(View.GONE);
        if (selectList == null || selectList.size() <= 0) {
            ll_1.setVisibility(View.VISIBLE);
            ll_2.setVisibility(View.GONE);
            ll_3.setVisibility(View.GONE);
        } else {
            if (selectList.size() == 0) {
                ll_1.setVisibility(View.VISIBLE);
                ll_2.setVisibility(View.GONE);
                ll_3.setVisibility(View.GONE);
            } else if (selectList.size() == 1) {
                ll_1.setVisibility(View.GONE);
                ll_2.setVisibility(View.VISIBLE);
                ll_3.setVisibility(View.GONE);
            } else if (selectList.size() == 2) {
                ll_1.setVisibility(View.GONE);
                ll_2.setVisibility(View.GONE);
                ll_3.setVisibility(View.VISIBLE);
            } else {
                ll_1.setVisibility(View.GONE);
                ll_2.setVisibility(View.GONE);
                ll_3.setVisibility(View.GONE);
            }
            for (int i = 0; i < selectList.size(); i++) {
                LocalMedia localMedia = selectList.get(i);
                String picUrl;
                // The thumbnail uses the compressed file when the picker produced one, and
                // otherwise the original path.
                if (localMedia.isCompressed()) {
                    picUrl = localMedia.getCompressPath();
                } else {
                    picUrl = localMedia.getPath();
                }

                // Index maps to a fixed slot; entries past the third would get no thumbnail.
                if (i == 0) {
                    RequestOptions options = new RequestOptions().centerCrop();
                    Glide.with(context).load(picUrl).apply(options).into(ivChoose01);
                    ivChoose01.setVisibility(View.VISIBLE);
                } else if (i == 1) {
                    RequestOptions options = new RequestOptions().centerCrop();
                    Glide.with(context).load(picUrl).apply(options).into(ivChoose02);
                    ivChoose02.setVisibility(View.VISIBLE);
                } else if (i == 2) {
                    RequestOptions options = new RequestOptions().centerCrop();
                    Glide.with(context).load(picUrl).apply(options).into(ivChoose03);
                    ivChoose03.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @OnClick(R.id.tv_confirm)
    public void tv_confirm() {
        // Cleared so a retry after a failed upload does not keep addresses from the earlier
        // attempt.
        urls.clear();
        ProgressDialog.showDialog(this);
        uploadImage(1);
    }

    BizService bizService;
    /**
     * Filled in selectList order by the upload callbacks and read by feedbackPost.
     */
    private ArrayList<String> urls = new ArrayList<>();

    // Uploads the images one after another (i is 1-based), then posts the feedback.
    public void uploadImage(final int i) {
        // The recursion ends once i passes the last pick. With an empty list, i = 1 > 0 goes
        // straight to feedbackPost, where the empty-selection check stops it.
        if (i > selectList.size()) {
            feedbackPost();
            return;
        }

        String currentPath = selectList.get(i - 1).getPath();
        // A random prefix keeps picks and users with the same file name from sharing a key.
        String cosPath = UUID.randomUUID() + "_" + FileUtils.getFileName(currentPath);
        PutObjectRequest putObjectRequest = new PutObjectRequest(Constant.BUCKET, cosPath, currentPath);
        // The next upload is started only from this success callback, so the uploads run one after
        // another and the order of urls matches the order of selectList.
        bizService.cosXmlService.putObjectAsync(putObjectRequest, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest cosXmlRequest, CosXmlResult cosXmlResult) {
                Logger.i("success =" + cosXmlResult.accessUrl);
                urls.add("https://" + cosXmlResult.accessUrl);
                uploadImage(i + 1);
            }

            @Override
            public void onFail(CosXmlRequest cosXmlRequest, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                // A failure ends the chain: the dialog closes, nothing is posted, and the partial
                // urls stay until the next confirm clears them.
                ProgressDialog.dismiss();
                Logger.i(null != clientException ? clientException.toString() : serviceException.toString());
            }
        });
    }

    /**
     * If no login is stored, the progress dialog is closed and the user is sent to log in.
     */
    private void feedbackPost() {
        // The login is read from Hawk under the key "LoginModel"; without it the user is sent to
        // log in and the uploads already done are not posted.
        if (!Hawk.contains("LoginModel")) {
            ProgressDialog.dismiss();
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            WXLoginModel loginModel = Hawk.get("LoginModel");
            StringBuilder sb = new StringBuilder();
            // Builds a comma-separated list with a trailing comma, which is removed below.
            for (String url : urls) {
                sb.append(url).append(",");
            }

            String contact_information = et_contact_information.getText().toString();
            String body = et_body.getText().toString();

            if (StringUtils.isEmpty(body)) {
                ProgressDialog.dismiss();
                ToastUtils.showShort("请输入反馈内容");
            } else if (StringUtils.isEmpty(contact_information)) {
                ProgressDialog.dismiss();
                ToastUtils.showShort("请输入联系方式");
            } else if (selectList.size() < 1) {
                ProgressDialog.dismiss();
                ToastUtils.showShort("请选择图片");
            } else {
                String pic = sb.toString().substring(0, sb.length() - 1);
                // Re-opens the dialog if it is no longer showing, so the network request always
                // has a visible progress indicator.
                if (!ProgressDialog.isShowing())
                    ProgressDialog.showDialog(this);
                OkhttpUtils.with()
                        .post()
                        .url("https://api.example/index/Feedback/feedbackPost")
                        .addParams("uid", loginModel.getUid())
                        .addParams("token", loginModel.getToken())
                        .addParams("contact_information", contact_information)
                        .addParams("body", body)
                        .addParams("pic", pic)
                        .execute(new AbsJsonCallBack<WXLoginModel>() {
                            @Override
                            public void onSuccess(WXLoginModel body) {
                                ToastUtils.showShort("反馈成功");
                                // After a successful post the user is taken to the settings
                                // screen.
                                startActivity(new Intent(FeedbackActivity.this, SetUpActivity.class));
                            }

                            @Override
                            public void onFailure(String errorCode, String errorMsg) {
                                // Shows the server's message, or a generic "network error, try
                                // again later" text when the message is empty.
                                ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                            }

                            @Override
                            public void onFinish() {
                                // Closes the progress dialog that tv_confirm opened.
                                ProgressDialog.dismiss();
                            }
                        });
            }
        }
    }

}
