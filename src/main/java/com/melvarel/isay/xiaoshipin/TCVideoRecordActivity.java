/*
 * Drives a single recording from login check to publish. It checks the saved login, asks for
 * permission, opens the system camera, and then copies the returned video into the cache directory
 * on a background thread, along with a JPEG cover taken from its first frame. Back on the main
 * thread, the video and then the cover are uploaded one after the other to cloud object storage.
 * Their URLs and the file name fill the fields that publish() reads. The application's publish tag
 * decides between handing off to PublishVideoActivity and posting directly, and every failure
 * closes the screen through fail().
 */
package com.melvarel.isay.xiaoshipin;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.orhanobut.hawk.Hawk;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.melvarel.isay.Constant;
import com.melvarel.isay.app.BaseApplication;
import com.melvarel.isay.event.RecommendEvent;
import com.melvarel.isay.event.TCVodPlayerFragmentEvent1;
import com.melvarel.isay.event.TCVodPlayerFragmentEvent2;
import com.melvarel.isay.model.VideoLabelModel;
import com.melvarel.isay.model.WXLoginModel;
import com.melvarel.isay.transfer.BizService;
import com.melvarel.isay.ui.activity.BaseActivity;
import com.melvarel.isay.ui.activity.LoginActivity;
import com.melvarel.isay.ui.activity.PublishVideoActivity;
import com.melvarel.isay.ui.dialog.ProgressDialog;
import com.melvarel.isay.utils.PermissionUtils;
import com.dornelio.mncommonlibrary.http.OkhttpUtils;
import com.dornelio.mncommonlibrary.http.callback.AbsJsonCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.greenrobot.eventbus.EventBus;

/**
 * 录制视频：用相机录一段视频，连同封面上传，再按publishTag发布
 * (1 新视频 → PublishVideoActivity，2 观点，3 回复观点，4 回复回复)
 */
public class TCVideoRecordActivity extends BaseActivity {

    /**
     * onActivityResult acts only on results carrying this request code; any other code is passed
     * to super and nothing more.
     */
    private static final int REQUEST_VIDEO_CAPTURE = 1;

    private BizService bizService;
    /**
     * Set only after the video upload succeeds, and read by both publish paths.
     */
    private String videoUrl;
    /**
     * Starts empty and stays empty when there is no cover, so publishing then sends an empty cover
     * URL.
     */
    private String videoCoverUrl = "";
    /**
     * The cache file name, which is also the object key used by put().
     */
    private String videoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a saved login, the user is sent to log in and this screen stops. The publish
        // call later reads uid and token from this saved model.
        if (!Hawk.contains("LoginModel")) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        bizService = BizService.instance();
        bizService.init(getApplicationContext());
        // The camera is launched only on a fresh create, so recreating the activity while the
        // camera is open does not start a second capture.
        if (savedInstanceState == null) {
            record();
        }
    }

    private void record() {
        PermissionUtils.checkCameraPermission(this, new PermissionUtils.PermissionCallBack() {
            @Override
            public void onGranted() {
                try {
                    // This exception is thrown when no installed app handles ACTION_VIDEO_CAPTURE.
                    startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_VIDEO_CAPTURE);
                } catch (ActivityNotFoundException e) {
                    ToastUtils.showShort("没有可用的相机");
                    finish();
                }
            }

            @Override
            public void onDenied() {
                ToastUtils.showShort("请到设置界面允许相机和存储权限");
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_VIDEO_CAPTURE) return;
        // A cancelled capture, or one that returns no content uri, just closes the screen.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            finish();
            return;
        }
        final Uri uri = data.getData();
        ProgressDialog.showDialog(this, "上传中...");
        // The copy and the cover frame read the whole video, so they run off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The video and cover share one timestamp name, e.g. VID_123.mp4 and VID_123.jpg,
                // so each pair can be matched up in storage.
                final String name = "VID_" + System.currentTimeMillis();
                final File video = new File(getCacheDir(), name + ".mp4");
                final File cover = new File(getCacheDir(), name + ".jpg");
                final boolean copied = copy(uri, video);
                // Short-circuit evaluation means a cover is only attempted after a successful
                // copy.
                final boolean hasCover = copied && saveCover(video, cover);
                // Uploading and dialog handling go back to the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (copied) {
                            upload(video, hasCover ? cover : null);
                        } else {
                            fail("视频读取失败");
                        }
                    }
                });
            }
        }).start();
    }

    private boolean copy(Uri uri, File to) {
        // try-with-resources closes both streams. RuntimeException is caught too, so any failure
        // reading the uri makes the copy return false instead of crashing the thread.
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The first frame becomes the cover; a video it cannot be read from goes without one.
     */
    private boolean saveCover(File video, File to) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try (OutputStream out = new FileOutputStream(to)) {
            retriever.setDataSource(video.getAbsolutePath());
            Bitmap frame = retriever.getFrameAtTime(0);
            // JPEG at quality 80. The result is false when no frame could be extracted or compress
            // fails.
            return frame != null && frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The retriever is released whatever happened above, and errors from release are only
            // logged.
            try {
                retriever.release();
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private void upload(final File video, final File cover) {
        videoId = video.getName();
        // The cover is uploaded only after the video succeeds. A failure at either step goes to
        // fail(), and with no cover the video alone is published.
        put(video, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest cosXmlRequest, CosXmlResult cosXmlResult) {
                // accessUrl is prefixed with the https scheme to make the stored URL.
                videoUrl = "https://" + cosXmlResult.accessUrl;
                if (cover == null) {
                    publish();
                    return;
                }
                put(cover, new CosXmlResultListener() {
                    @Override
                    public void onSuccess(CosXmlRequest cosXmlRequest, CosXmlResult cosXmlResult) {
                        videoCoverUrl = "https://" + cosXmlResult.accessUrl;
                        publish();
                    }

                    @Override
                    public void onFail(CosXmlRequest cosXmlRequest, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                        fail("上传失败");
                    }
                });
            }

            @Override
            public void onFail(CosXmlRequest cosXmlRequest, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                fail("上传失败");
            }
        });
    }

    private void put(File file, CosXmlResultListener listener) {
        // Each object is stored in Constant.BUCKET under the local file name, read from the file's
        // absolute path.
        bizService.cosXmlService.putObjectAsync(new PutObjectRequest(Constant.BUCKET, file.getName(), file.getAbsolutePath()), listener);
    }

    private void publish() {
        BaseApplication app = BaseApplication.getIntstance();
        // Tags 2, 3 and 4 post straight away, keyed by news id, viewpoint id or previous reply id
        // respectively. Any other tag hands the URLs to PublishVideoActivity.
        switch (app.getPublishTag()) {
            case 2:
                publish("Viewpoint/publish", "nid", app.getPushVideoId());
                break;
            case 3:
                publish("Reply/publish", "viewpointId", app.getViewpointId());
                break;
            case 4:
                publish("Reply/publish", "previousReplyId", app.getReplyId());
                break;
            default:
                // This branch posts nothing, so the dialog has to be closed here.
                ProgressDialog.dismiss();
                Intent intent = new Intent(this, PublishVideoActivity.class);
                intent.putExtra("videoUrl", videoUrl);
                intent.putExtra("videoCoverUrl", videoCoverUrl);
                intent.putExtra("videoId", videoId);
                startActivity(intent);
                finish();
        }
    }

    /**
     * Publishes the uploaded video as an answer to the one named by key/id, then lets the open
     * players count it.
     */
    private void publish(String path, String key, String id) {
        // The login model is relied on here because onCreate already stopped the screen when none
        // was saved.
        WXLoginModel model = Hawk.get("LoginModel");
        OkhttpUtils.with().post().url("https://app.example/index/" + path)
                .addParams("uid", model.getUid())
                .addParams("token", model.getToken())
                .addParams(key, id)
                .addParams("videoUrl", videoUrl)
                .addParams("videoCoverUrl", videoCoverUrl)
                .addParams("videoId", videoId)
                .execute(new AbsJsonCallBack<VideoLabelModel>() {
                    @Override
                    public void onSuccess(VideoLabelModel body) {
                        ToastUtils.showShort("发布成功");
                        // The tag is read again at success time to choose which screen to notify.
                        // Any tag other than 2 posts TCVodPlayerFragmentEvent2. Tag 2 with comment
                        // tag 4 posts TCVodPlayerFragmentEvent1, and otherwise RecommendEvent.
                        int publishTag = BaseApplication.getIntstance().getPublishTag();
                        if (publishTag != 2) {
                            EventBus.getDefault().post(new TCVodPlayerFragmentEvent2("1"));
                        } else if (BaseApplication.getIntstance().getCommentTag() == 4) {
                            EventBus.getDefault().post(new TCVodPlayerFragmentEvent1("1"));
                        } else {
                            EventBus.getDefault().post(new RecommendEvent("1"));
                        }
                        finish();
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        // fail() shows the server's message, or a generic one when it is empty,
                        // and closes the screen.
                        fail(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        // Closing the dialog in onFinish covers the success path, which does not
                        // close it itself.
                        ProgressDialog.dismiss();
                    }
                });
    }

    private void fail(String msg) {
        ProgressDialog.dismiss();
        ToastUtils.showShort(msg);
        finish();
    }
}
