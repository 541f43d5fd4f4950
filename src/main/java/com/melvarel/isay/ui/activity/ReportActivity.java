/*
 * Lets the user report another user or a video with a text, a contact and up to three images.
 * Images are picked through PictureSelector (request 188) or edited in PicturePreviewActivity
 * (request 1001). Both results replace selectList, and updateViews redraws the three slots from
 * it. On confirm the images are uploaded one at a time to the COS bucket by uploadImage; each
 * success appends its URL to urls and starts the next upload. Once the list is used up, reportUser
 * or reportVideo (chosen by videoId) checks the form and posts it, and the progress dialog opened
 * by tv_confirm is closed by whichever step ends the flow.
 */
package com.melvarel.isay.ui.activity;

import android.app.Activity;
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
import com.melvarel.isay.MainActivitys;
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

public class ReportActivity extends BaseActivity {


    @BindView(R.id.iv_choose_01)
    ImageView ivChoose01;
    @BindView(R.id.iv_choose_02)
    ImageView ivChoose02;
    @BindView(R.id.iv_choose_03)
    ImageView ivChoose03;
    @BindView(R.id.ll_1)
    LinearLayout ll_1;
    @BindView(R.id.ll_2)
    LinearLayout ll_2;
    @BindView(R.id.ll_3)
    LinearLayout ll_3;
    @BindView(R.id.et_body)
    EditText et_body;
    @BindView(R.id.et_contact_information)
    EditText et_contact_information;
    /**
     * Holds the chosen images. Each activity result replaces it as a whole, and the slot handlers,
     * updateViews and uploadImage all read it.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * These five are read once from the intent extras in initViews. id is posted as reportTypeId,
     * uid picks the page opened after a successful report, and videoId picks reportVideo over
     * reportUser.
     */
    private String id;
    private String uid;
    private String planetsId;
    private String videoId;
    private String type;
    /**
     * The shared instance from BizService.instance(). uploadImage reads its cosXmlService field.
     */
    BizService bizService;
    /**
     * Filled by uploadImage and cleared on every confirm, so a second submit does not append to the
     * URLs of the first attempt.
     */
    private ArrayList<String> urls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Must run before any bound field is touched. It runs ReportActivity_ViewBinding, which
        // fills the image, layout and text fields and wires the four click handlers.
        ButterKnife.bind(this);
        BarUtils.setStatusBarColor(ReportActivity.this, getResources().getColor(R.color.login_bg));
        // The title bar's back action behaves the same as the system back key.
        initTitleBar("举报", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initViews();
    }


    private void initViews() {
        // The COS service must be initialised before any uploadImage call, because uploadImage uses
        // bizService.cosXmlService directly.
        bizService = BizService.instance();
        bizService.init(getApplicationContext());
        // Any extra that was not supplied comes back as null. For example, a null videoId passes
        // StringUtils.isEmpty, so uploadImage ends in reportUser.
        id = getIntent().getStringExtra("id");
        uid = getIntent().getStringExtra("uid");
        planetsId=getIntent().getStringExtra("planetsId");
        videoId=getIntent().getStringExtra("videoId");
        type =getIntent().getStringExtra("type");
        et_body.setHint("请输入举报内容");
    }


    @OnClick(R.id.rl_1)
    public void rl_1() {
        // First slot: with nothing chosen it opens the picker, and once at least one image is
        // chosen it opens the preview at index 0 instead.
        if (selectList == null || selectList.size() == 0) {
            selectPhoto();
        } else {
            previewImage(0);
        }
    }

    @OnClick(R.id.rl_2)
    public void rl_2() {
        // Acts only when exactly one image is chosen, which is the state in which updateViews
        // shows ll_2. The picker then opens with that image already selected.
        if (selectList == null || selectList.size() != 1) {
            return;
        } else {
            selectPhoto();
        }
    }

    @OnClick(R.id.rl_3)
    public void rl_3() {
        // Acts only when exactly two images are chosen, the state in which updateViews shows ll_3.
        if (selectList == null || selectList.size() != 2) {
            return;
        } else {
            selectPhoto();
        }
    }

    /**
     * Passes the whole list and the start index. On RESULT_OK the preview sends the list back
     * under the same key with request code 1001.
     */
    private void previewImage(int i) {
        Intent intent = new Intent(ReportActivity.this, PicturePreviewActivity.class);
        intent.putExtra("IntentKey_CurrentPosition", i);
        intent.putExtra("IntentKey_ImageList", (Serializable) selectList);
        startActivityForResult(intent, 1001);
    }

    private void selectPhoto() {
        // The picker opens only after the camera permission check passes. On denial, a dialog
        // offers to open the app's system settings page.
        PermissionUtils.checkCameraPermission(this, new PermissionUtils.PermissionCallBack() {

            @Override
            public void onGranted() {
                // maxSelectNum(3) matches the three slots. selectionMedia(selectList) preselects
                // the current images, so the result is the complete new selection and not an
                // addition to it. The result comes back in onActivityResult with request code 188.
                PictureSelector.create(ReportActivity.this)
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
                new MaterialDialog.Builder(mContext)
                        .title("提示")
                        .content("当前权限被拒绝导致功能不能正常使用，请到设置界面修改相机和存储权限允许访问")
                        .positiveText("去设置")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                com.yanzhenjie.permission.AndPermission.permissionSetting(ReportActivity.this).execute();
                            }
                        })
                        .show();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, which leaves selectList and the slots unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    updateViews();
                    break;
                case 1001:
                    // 预览图片回调
                    selectList = (ArrayList) data.getSerializableExtra("IntentKey_ImageList");
                    updateViews();
                    break;
                default:
                    break;
            }
        }
    }


    private void updateViews() {
        // All three thumbnails are hidden first so that a shorter list leaves no stale image. For
        // example, going from three images to one leaves ivChoose02 and ivChoose03 hidden.
        ivChoose01.setVisibility(View.GONE);
        ivChoose02.setVisibility(View.GONE);
        ivChoose03.setVisibility(View.GONE);
        if (selectList == null || selectList.size() <= 0) {
            ll_1.setVisibility(View.VISIBLE);
            ll_2.setVisibility(View.GONE);
            ll_3.setVisibility(View.GONE);
            return;
        }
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
        // Only indices 0 to 2 have a thumbnail. Any later entries are skipped here but are still
        // uploaded.
        for (int i = 0; i < selectList.size(); i++) {
            LocalMedia localMedia = selectList.get(i);
            String picUrl;
            // The compressed copy is shown when one exists. The upload in uploadImage always sends
            // getPath, the uncompressed file.
            if (localMedia.isCompressed()) {
                picUrl = localMedia.getCompressPath();
            } else {
                picUrl = localMedia.getPath();
            }
            if (i == 0) {
                // centerCrop fills the square slot and cuts off the overflow instead of letting
                // the image shrink to fit.
                RequestOptions options = new RequestOptions()
                        .centerCrop();
                Glide.with(context)
                        .load(picUrl)
                        .apply(options)
                        .into(ivChoose01);
                ivChoose01.setVisibility(View.VISIBLE);
            } else if (i == 1) {
                RequestOptions options = new RequestOptions()
                        .centerCrop();
                Glide.with(context)
                        .load(picUrl)
                        .apply(options)
                        .into(ivChoose02);
                ivChoose02.setVisibility(View.VISIBLE);
            } else if (i == 2) {
                RequestOptions options = new RequestOptions()
                        .centerCrop();
                Glide.with(context)
                        .load(picUrl)
                        .apply(options)
                        .into(ivChoose03);
                ivChoose03.setVisibility(View.VISIBLE);
            }
        }
    }

    @OnClick(R.id.tv_confirm)
    public void tv_confirm() {
        urls.clear();
        // The dialog stays up through the whole upload chain. Each path that ends the flow is
        // responsible for closing it.
        ProgressDialog.showDialog(ReportActivity.this);
        // Starts at 1 because uploadImage counts from 1. With no images, this call goes straight
        // to the report.
        uploadImage(1);
    }


    /**
     * This walks selectList sequentially, with i being 1-based. For 2 images the chain is
     * uploadImage(1), then (2), then (3). The call with 3 > size submits the form. A failed upload
     * stops the chain, so nothing is posted.
     */
    public void uploadImage(final int i) {
        if (i > selectList.size()) {
            // An empty, null or "0" videoId is treated as a user report, and any other value as a
            // video report.
            if(StringUtils.isEmpty(videoId) || "0".equals(videoId)){
                reportUser();
            }else{
                reportVideo();
            }
            return;
        }
        // i - 1 turns the 1-based step into the list index.
        String currentPath = selectList.get(i - 1).getPath();
        // A random prefix keeps images and users with the same file name from sharing a COS path.
        String cosPath = UUID.randomUUID() + "_" + FileUtils.getFileName(currentPath);
        // Uploads the local file at currentPath to Constant.BUCKET under the object key cosPath.
        PutObjectRequest putObjectRequest = new PutObjectRequest(Constant.BUCKET, cosPath, currentPath);
        bizService.cosXmlService.putObjectAsync(putObjectRequest, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                Logger.i("success =" + result.accessUrl);
                urls.add("https://" + result.accessUrl);
                uploadImage(i + 1);
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
                ProgressDialog.dismiss();
                // The client exception is logged when present, and the service exception
                // otherwise.
                String errorMessage = exception != null ? exception.toString() : serviceException.toString();
                Logger.i(errorMessage);
            }
        });
    }


    /**
     * 举报视频
     */
    private void  reportVideo(){
        // Without a stored login the progress dialog shown by tv_confirm is closed and the user
        // is sent to log in.
        if (!Hawk.contains("LoginModel")) {
            ProgressDialog.dismiss();
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            // The stored login supplies the uid and token for the request.
            WXLoginModel mLoginModel = Hawk.get("LoginModel");
            StringBuilder sb = new StringBuilder();
            for (String url : urls) {
                sb.append(url + ",");
            }
            String contact_information = et_contact_information.getText().toString();
            String body = et_body.getText().toString();
            // Checked in this order: body, contact, then at least one image. Each failure closes
            // the dialog, shows a toast and sends nothing. These checks run after the uploads, and
            // the next confirm clears urls and uploads every image again under new UUID names.
            if (StringUtils.isEmpty(body)) {
                ProgressDialog.dismiss();
                ToastUtils.showShort("请输入反馈内容");
                return;
            }
            if (StringUtils.isEmpty(contact_information)) {
                ProgressDialog.dismiss();
                ToastUtils.showShort("请输入联系方式");
                return;
            }
            if (selectList.size() < 1) {
                ProgressDialog.dismiss();
                ToastUtils.showShort("请选择图片");
                return;
            }
            // At least one image is required above, and each image added one URL during the chain,
            // so the builder is not empty when the last comma is removed.
            String pics = sb.toString().substring(0, sb.length() - 1);
            // Shows the dialog again only if something closed it during the uploads.
            if (!ProgressDialog.isShowing()) {
                ProgressDialog.showDialog(ReportActivity.this);
            }
            OkhttpUtils.with()
                    .post()
                    .url("https://isay.example/index/Report/reportUser")
                    .addParams("uid", mLoginModel.getUid())
                    .addParams("token", mLoginModel.getToken())
                    .addParams("contactInformation", contact_information)
                    .addParams("videoId", videoId)
                    .addParams("type", type)
                    .addParams("reportTypeId", id)
                    .addParams("msg", body)
                    .addParams("pic", pics)
                    .execute(new AbsJsonCallBack<WXLoginModel>() {

                        @Override
                        public void onSuccess(WXLoginModel body) {
                            ToastUtils.showShort("举报成功");
                            // A non-empty uid (the video's author) opens that user's page.
                            // Otherwise they go home. The activity is not finished in either case.
                            if(!StringUtils.isEmpty(uid)){
                                startActivity(new Intent(ReportActivity.this, OthersHomepageActivity.class).putExtra("uid", uid));

                            }else{
                                startActivity(new Intent(mContext, MainActivitys.class));
                            }

                        }

                        @Override
                        public void onFailure(final String errorCode, final String errorMsg) {
                            // Shows the server's message when there is one, and a generic network
                            // text otherwise.
                            ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                        }

                        @Override
                        public void onFinish() {
                            // Closes the dialog opened by tv_confirm or shown again above.
                            ProgressDialog.dismiss();
                        }
                    });
        }

    }

    /**
     * 举报用户
     */
    private void reportUser() {
        // Uses the same login check, validation and URL joining as reportVideo. Only the posted
        // fields differ: otherUserId and planetsId replace videoId and type.
        if (!Hawk.contains("LoginModel")) {
            ProgressDialog.dismiss();
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            WXLoginModel mLoginModel = Hawk.get("LoginModel");
            StringBuilder sb = new StringBuilder();
            for (String url : urls) {
                sb.append(url + ",");
            }
            String contact_information = et_contact_information.getText().toString();
            String body = et_body.getText().toString();
            if (StringUtils.isEmpty(body)) {
                ProgressDialog.dismiss();
                ToastUtils.showShort("请输入反馈内容");
                return;
            }
            if (StringUtils.isEmpty(contact_information)) {
                ProgressDialog.dismiss();
                ToastUtils.showShort("请输入联系方式");
                return;
            }
            if (selectList.size() < 1) {
                ProgressDialog.dismiss();
                ToastUtils.showShort("请选择图片");
                return;
            }
            String pics = sb.toString().substring(0, sb.length() - 1);
            if (!ProgressDialog.isShowing()) {
                ProgressDialog.showDialog(ReportActivity.this);
            }
            OkhttpUtils.with()
                    .post()
                    .url("https://isay.example/index/Report/reportUser")
                    .addParams("uid", mLoginModel.getUid())
                    .addParams("token", mLoginModel.getToken())
                    .addParams("contactInformation", contact_information)
                    .addParams("otherUserId", StringUtils.isEmpty(uid) ? "" : uid)
                    .addParams("planetsId", planetsId)
                    .addParams("reportTypeId", id)
                    .addParams("msg", body)
                    .addParams("pic", pics)
                    .execute(new AbsJsonCallBack<WXLoginModel>() {

                        @Override
                        public void onSuccess(WXLoginModel body) {
                            ToastUtils.showShort("举报成功");
                            if(!StringUtils.isEmpty(uid)){
                                startActivity(new Intent(ReportActivity.this, OthersHomepageActivity.class).putExtra("uid", uid));

                            }else{
                                startActivity(new Intent(mContext, MainActivitys.class));
                            }

                        }

                        @Override
                        public void onFailure(final String errorCode, final String errorMsg) {
                            ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                        }

                        @Override
                        public void onFinish() {
                            ProgressDialog.dismiss();
                        }
                    });
        }
    }
}
