/*
 * Asks whether to put a user on the black list and, on confirm, posts that user's id to the server
 * together with the stored login's uid and token. If no "LoginModel" entry is stored in Hawk, it
 * opens LoginActivity instead of sending anything. A ProgressDialog covers the request, and
 * onFinish closes both the loading indicator and this dialog.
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
import com.melvarel.isay.model.PlanetsDetailModel;
import com.melvarel.isay.model.WXLoginModel;
import com.melvarel.isay.ui.activity.LoginActivity;
import com.dornelio.mncommonlibrary.http.OkhttpUtils;
import com.dornelio.mncommonlibrary.http.callback.AbsJsonCallBack;

@SuppressLint("ValidFragment")
public class BlackListDialog extends BaseFragmentDialog {
    private View.OnClickListener onClickListenerOk;

    /**
     * Context used only to show ProgressDialog.
     */
    private Context context;
    /**
     * Id of the user to block, sent as blackUserId.
     */
    private String uid;//黑名单用户id
    public BlackListDialog(Context context, String uid) {
        this.context = context;
        this.uid = uid;
    }

    @Override
    public int initAnimations() {
        return 1;
    }
    @Override
    protected void init() {
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.dialog_black_list,null);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_add = (TextView) view.findViewById(R.id.tv_add);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlackListDialog.this.dismiss();

            }
        });
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             // The request starts here and runs asynchronously, so the listener call below runs
             // before the server answers.
             pullBlackUser();
                if (onClickListenerOk != null) onClickListenerOk.onClick(v);
            }
        });
        return view;
    }

    private void pullBlackUser() {
        //判断是否登录
        if (!Hawk.contains("LoginModel")) {
            //跳转到登录页面
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            // The saved login model supplies the uid and token posted with the request.
            WXLoginModel model=   Hawk.get("LoginModel");
            ProgressDialog.showDialog(context);//获取数据需要弹出显示加载loading
            OkhttpUtils.with().post()
                    .url("https://isay.example/index/BlackUser/pullBlackUser")
                    .addParams("uid",model.getUid())
                    .addParams("token",model.getToken())
                    .addParams("blackUserId",uid)
                    .execute(new AbsJsonCallBack<PlanetsDetailModel>() {

                        @Override
                        public void onSuccess(PlanetsDetailModel body) {
                            ToastUtils.showShort("加入黑名单成功");
                            BlackListDialog.this.dismiss();
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            // Shows the server's message, or a generic network-error toast when
                            // errorMsg is null or empty.
                            ToastUtils.showShort(StringUtils.isEmpty(errorMsg)?"网络异常,请稍后重试":errorMsg);
                        }

                        @Override
                        public void onFinish() {
                            // The loading indicator is closed only here, so this finish step is
                            // what ends the loading state for the request.
                            ProgressDialog.dismiss();
                            BlackListDialog.this.dismiss();
                        }
                    });
        }
    }
}
