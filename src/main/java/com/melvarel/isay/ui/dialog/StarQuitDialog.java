/*
 * A confirmation dialog for leaving the planet given by planetsId. On confirm, it posts the stored
 * uid, token and planetsId to the exitPlanets endpoint. If no login is stored, it opens
 * LoginActivity instead. On success it sets the cached MeModel planet id to 0, posts a
 * FoundStarEvent and starts MainActivitys; onFinish hides the progress indicator and closes the
 * dialog.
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
import com.melvarel.isay.MainActivitys;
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
 * 星球退出dialog
 */
@SuppressLint("ValidFragment")
public class StarQuitDialog extends BaseFragmentDialog {
    private String planetsId;
    /**
     * Needed only by ProgressDialog.showDialog; the intents use getActivity() and mActivity.
     */
    private Context context;
    private View.OnClickListener onClickListenerOk;

    public StarQuitDialog(Context context, String planetsId) {
        this.context = context;
        this.planetsId = planetsId;
    }

    @Override
    public int initAnimations() {
        return 1;
    }

    @Override
    protected void init() {
        // An outside tap closes the dialog without leaving the planet.
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.dialog_star_quit, null);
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
                // The listener below fires right after the request starts, not after the server
                // replies.
                exitPlanets();

                if (onClickListenerOk != null) {
                    onClickListenerOk.onClick(v);
                }
            }
        });
        return view;
    }

    private void exitPlanets() {
        // With no "LoginModel" stored, LoginActivity opens and this dialog stays visible. No
        // request or progress dialog follows.
        if (!Hawk.contains("LoginModel")) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            WXLoginModel loginModel = Hawk.get("LoginModel");
            // Hidden again in onFinish.
            ProgressDialog.showDialog(context);
            OkhttpUtils.with()
                    .post()
                    .url("https://api.example/index/Planets/exitPlanets")
                    .addParams("uid", loginModel.getUid())
                    .addParams("token", loginModel.getToken())
                    .addParams("planetsId", planetsId)
                    .execute(new AbsJsonCallBack<PlanetsDetailModel>() {
                        @Override
                        public void onSuccess(PlanetsDetailModel body) {
                            ToastUtils.showShort("退出成功");

                            // Requires a "meModel" entry, because Hawk.get returns null for an
                            // absent key.
                            MeModel meModel = Hawk.get("meModel");
                            meModel.setPlanetsId(0);
                            // Writing the changed model back makes later reads see planet id 0.
                            Hawk.put("meModel", meModel);

                            // Sent after the cache update so that subscribers observe the reset
                            // id.
                            EventBus.getDefault().post(new FoundStarEvent("Hello EventBus!"));
                            startActivity(new Intent(mActivity, MainActivitys.class));
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            // A null or empty errorMsg is replaced by the fixed network-error
                            // text.
                            ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                        }

                        @Override
                        public void onFinish() {
                            // Every started request ends here, closing both the progress dialog
                            // and this dialog.
                            ProgressDialog.dismiss();
                            dismiss();
                        }
                    });
        }
    }
}
