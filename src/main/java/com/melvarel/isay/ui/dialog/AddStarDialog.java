/*
 * Dialog that asks the user to join a planet and, on confirm, sends the join request with the
 * stored login. A successful join is followed by a profile refresh: the returned profile is cached
 * under "meModel" and a FoundStarEvent is posted over EventBus. The dialog closes when the join
 * request finishes, whether it succeeded or not, while the profile request continues after it.
 */
package com.melvarel.isay.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.orhanobut.hawk.Hawk;
import com.melvarel.isay.R;
import com.melvarel.isay.event.FoundStarEvent;
import com.melvarel.isay.model.MeModel;
import com.melvarel.isay.model.PlanetsDetailModel;
import com.melvarel.isay.model.WXLoginModel;
import com.melvarel.isay.ui.activity.LoginActivity;
import com.dornelio.mncommonlibrary.http.OkhttpUtils;
import com.dornelio.mncommonlibrary.http.callback.AbsJsonCallBack;

import org.greenrobot.eventbus.EventBus;

/**
 * 加入星球dialog
 */
@SuppressLint("ValidFragment")
public class AddStarDialog extends BaseFragmentDialog {
    /**
     * Id of the planet to join, given at construction and sent unchanged.
     */
    private String planetsId;
    /**
     * Used for the progress dialog; kept from the constructor instead of taken from the hosting
     * activity.
     */
    private Context context;

    public AddStarDialog(Context context, String planetsId) {
        this.context = context;
        this.planetsId = planetsId;
    }

    @Override
    public int initAnimations() {
        return 1;
    }

    @Override
    protected void init() {
        // Tapping outside the dialog closes it, the same as the cancel button.
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.dialog_add_star, null);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_add = view.findViewById(R.id.tv_add);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinPlanets();
            }
        });
        return view;
    }

    private void joinPlanets() {
        // Without a stored login the login screen opens and the dialog stays up.
        if (!Hawk.contains("LoginModel")) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            final WXLoginModel loginModel = Hawk.get("LoginModel");
            ProgressDialog.showDialog(context);
            OkhttpUtils.with()
                    .post()
                    .url("https://api.example/index/Planets/joinPlanets")
                    .addParams("uid", loginModel.getUid())
                    .addParams("token", loginModel.getToken())
                    .addParams("planetsId", planetsId)
                    .execute(new AbsJsonCallBack<PlanetsDetailModel>() {
                        @Override
                        public void onSuccess(PlanetsDetailModel body) {
                            ToastUtils.showShort("加入成功");
                            // Runs only on success; a failed join skips the profile refresh and
                            // posts no event.
                            userInfo(loginModel);
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                        }

                        @Override
                        public void onFinish() {
                            ProgressDialog.dismiss();
                            // Closes the dialog after either outcome; on success, the profile
                            // request started just before keeps running without it.
                            dismiss();
                        }
                    });
        }
    }

    /**
     * Stores my profile, which now names the planet I joined, then tells the planet screens.
     */
    private void userInfo(WXLoginModel loginModel) {
        // Uses the same uid and token as the join request.
        OkhttpUtils.with().post().url("https://api.example/index/User/userInfo")
                .addParams("uid", loginModel.getUid())
                .addParams("token", loginModel.getToken())
                .execute(new AbsJsonCallBack<MeModel>() {
                    @Override
                    public void onSuccess(MeModel result) {
                        if (result != null) {
                            Hawk.put("meModel", result);
                        }
                        // Posted even when the answer has no body, so listeners still refresh; a
                        // failed request posts no event.
                        EventBus.getDefault().post(new FoundStarEvent("Hello EventBus!"));
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                    }
                });
    }
}
