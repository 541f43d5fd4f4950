/*
 * Lets the signed-in user edit nickname, sign, sex and label, prefilled from the MeModel passed by
 * the caller, and saves them to the server. onCreate builds the label spinner from the cached
 * label list before it selects the user's values. editProfile checks the nickname and posts the
 * form with the stored uid and token. When a profile comes back, it is cached, broadcast through
 * EventBus and the screen closes. The progress dialog shown before the request is dismissed in
 * onFinish, whatever the outcome.
 */
package com.melvarel.isay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.orhanobut.hawk.Hawk;
import com.melvarel.isay.R;
import com.melvarel.isay.event.EditProfileEvent;
import com.melvarel.isay.model.LabelModel;
import com.melvarel.isay.model.MeModel;
import com.melvarel.isay.model.WXLoginModel;
import com.melvarel.isay.ui.dialog.ProgressDialog;
import com.dornelio.mncommonlibrary.http.OkhttpUtils;
import com.dornelio.mncommonlibrary.http.callback.AbsJsonCallBack;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits nickname, sign, sex and label of the MeModel in extra "userInfo"; the labels to choose
 * from are in Hawk "labels" (MeFragment stores them). Saving goes to User/editProfile; the
 * answered MeModel is cached as "meModel" and posted in an EditProfileEvent.
 */
public class EditProfileActivity extends BaseActivity {

    @BindView(R.id.et_nickname)
    EditText et_nickname;
    @BindView(R.id.et_sign)
    EditText et_sign;
    @BindView(R.id.rg_sex)
    RadioGroup rg_sex;
    @BindView(R.id.sp_label)
    Spinner sp_label;
    /**
     * Names of the cached labels in spinner order, so a name's index here is also its spinner
     * position.
     */
    private List<String> labelNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        ButterKnife.bind(this);
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.login_bg));
        initTitleBar("编辑资料", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        MeModel userInfo = (MeModel) getIntent().getSerializableExtra("userInfo");
        // With no cached labels the list stays empty and the spinner has no items.
        List<LabelModel.Label> labels = Hawk.get("labels", new ArrayList<LabelModel.Label>());
        for (LabelModel.Label label : labels) {
            labelNames.add(label.getName());
        }
        sp_label.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, labelNames));
        if (userInfo != null) {
            et_nickname.setText(userInfo.getNickname());
            et_sign.setText(userInfo.getSign());
            // Sex code 2 means woman; any other value, including an unset one, selects man. This
            // matches the 2/1 values sent on save.
            rg_sex.check(userInfo.getSex() == 2 ? R.id.rb_woman : R.id.rb_man);
            // A label not among the cached names is not selected, so the spinner keeps whatever
            // item it already shows.
            if (labelNames.contains(userInfo.getLabel())) {
                sp_label.setSelection(labelNames.indexOf(userInfo.getLabel()));
            }
        }
    }

    @OnClick(R.id.tv_save)
    public void editProfile() {
        // Without a stored login there is no uid or token to send, so the user is sent to log in
        // and nothing is posted.
        if (!Hawk.contains("LoginModel")) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        String nickname = et_nickname.getText().toString().trim();
        // The nickname is trimmed first, so a blank or spaces-only nickname is refused; the sign
        // is sent untrimmed and may be empty.
        if (StringUtils.isEmpty(nickname)) {
            ToastUtils.showShort("请输入昵称");
            return;
        }
        WXLoginModel model = Hawk.get("LoginModel");
        ProgressDialog.showDialog(mContext);
        // Example: with rb_woman checked and labels [A, B] with B selected, the form sends sex 2
        // and label B. With no labels, label is sent as an empty string, because the spinner then
        // has no selected item to cast.
        OkhttpUtils.with().post()
                .url("https://api.example/index/User/editProfile")
                .addParams("uid", model.getUid())
                .addParams("token", model.getToken())
                .addParams("nickname", nickname)
                .addParams("sign", et_sign.getText().toString())
                .addParams("sex", rg_sex.getCheckedRadioButtonId() == R.id.rb_woman ? "2" : "1")
                .addParams("label", labelNames.isEmpty() ? "" : (String) sp_label.getSelectedItem())
                .execute(new AbsJsonCallBack<MeModel>() {
                    @Override
                    public void onSuccess(MeModel result) {
                        // A success callback without a body is treated like a network error, and
                        // the screen stays open for another try.
                        if (result == null) {
                            ToastUtils.showShort("网络异常,请稍后重试");
                        } else {
                            // Cached before the event is posted, so subscribers that read Hawk get
                            // the new profile too.
                            Hawk.put("meModel", result);
                            EventBus.getDefault().post(new EditProfileEvent(result));
                            ToastUtils.showShort("保存成功");
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        // Shows the server's message when there is one, otherwise a generic
                        // network message.
                        ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        ProgressDialog.dismiss();
                    }
                });
    }
}
