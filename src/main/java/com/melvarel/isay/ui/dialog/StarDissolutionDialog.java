/*
 * A confirmation dialog for dissolving the planet given by planetsId. On confirm, it posts the
 * stored uid and token with that id to the dissolvePlanets endpoint. If no login is stored, it
 * opens LoginActivity instead and makes no request. After a successful reply it resets the cached
 * MeModel planet id to 0, posts a FoundStarEvent and starts MainActivitys. onFinish then hides the
 * progress indicator and closes this dialog; the cancel button only closes it.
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
 * 星球解散dialog
 */
@SuppressLint("ValidFragment")
public class StarDissolutionDialog extends BaseFragmentDialog {
    /**
     * Sent unchanged as the planetsId request parameter; nothing here checks it for null or
     * format.
     */
    private String planetsId;
    private View.OnClickListener onClickListenerOk;

    /**
     * Used only to show the progress dialog; both intents are built from getActivity() or
     * mActivity instead.
     */
    private Context context;

    public StarDissolutionDialog(Context context, String planetsId) {
        this.context = context;
        this.planetsId = planetsId;
    }

    @Override
    public int initAnimations() {
        return 1;
    }

    @Override
    protected void init() {
        // Closing by an outside tap makes no request and calls no listener.
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.dialog_star_dissolution, null);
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
                // The request is asynchronous, so the listener below runs as soon as it has
                // started, before any reply. The dialog stays open until onFinish.
                dissolvePlanets();

                if (onClickListenerOk != null) {
                    onClickListenerOk.onClick(v);
                }
            }
        });
        return view;
    }

    private void dissolvePlanets() {
        // Without a stored "LoginModel" entry, only LoginActivity is started. No progress dialog
        // appears and this dialog is left open.
        if (!Hawk.contains("LoginModel")) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            WXLoginModel loginModel = Hawk.get("LoginModel");
            // Shown before the call and hidden in onFinish, so the two stay paired for every
            // request that is started.
            ProgressDialog.showDialog(context);
            OkhttpUtils.with()
                    .post()
                    .url("https://api.example/index/Planets/dissolvePlanets")
                    .addParams("uid", loginModel.getUid())
                    .addParams("token", loginModel.getToken())
                    .addParams("planetsId", planetsId)
                    .execute(new AbsJsonCallBack<PlanetsDetailModel>() {
                        @Override
                        public void onSuccess(PlanetsDetailModel body) {
                            ToastUtils.showShort("解散成功");

                            // This assumes a "meModel" entry is already stored; if it is absent,
                            // meModel is null and the setPlanetsId call throws.
                            MeModel meModel = Hawk.get("meModel");
                            // The model is written back after the change so that later Hawk reads
                            // of "meModel" see planet id 0.
                            meModel.setPlanetsId(0);
                            Hawk.put("meModel", meModel);

                            // Posted only after Hawk holds the updated model, so subscribers that
                            // read "meModel" see the reset id.
                            EventBus.getDefault().post(new FoundStarEvent("Hello EventBus!"));
                            startActivity(new Intent(mActivity, MainActivitys.class));
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            // StringUtils.isEmpty is true for null as well as "", so either case
                            // shows the fixed fallback message instead of a blank toast.
                            ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                        }

                        @Override
                        public void onFinish() {
                            // This is the only place the dialog closes after a started request,
                            // which is why neither onSuccess nor onFailure calls dismiss.
                            ProgressDialog.dismiss();
                            dismiss();
                        }
                    });
        }
    }
}
