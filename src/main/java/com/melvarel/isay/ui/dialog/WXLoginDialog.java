/*
 * A confirmation dialog whose OK label the caller may replace. The OK button closes the dialog and
 * then runs the caller's listener if there is one. Cancel only closes the dialog.
 */
package com.melvarel.isay.ui.dialog;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.melvarel.isay.R;

@SuppressLint("ValidFragment")
public class WXLoginDialog extends BaseFragmentDialog {
    private View.OnClickListener onClickListenerOk;
    /**
     * Stays null with the one-argument constructor, which keeps the layout's own label.
     */
    private String ok;
    public WXLoginDialog(View.OnClickListener onClickListenerOk) {
        this.onClickListenerOk = onClickListenerOk;
    }

    /**
     * Passing "" for ok behaves like the one-argument constructor, since empty text is ignored in
     * initView.
     */
    public WXLoginDialog(View.OnClickListener onClickListenerOk,String ok) {
        this.onClickListenerOk = onClickListenerOk;
        this.ok = ok;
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
        View view = inflater.inflate(R.layout.dialog_wx_login, null);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvOK = (TextView) view.findViewById(R.id.tvOK);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Only non-empty text replaces the label; null or "" keeps the text defined in
        // dialog_wx_login.
        if (!StringUtils.isEmpty(ok)){
            tvOK.setText(ok);
        }
        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs, so a login flow the listener starts
                // is not covered by it.
                dismiss();
                if (onClickListenerOk != null) {
                    onClickListenerOk.onClick(v);
                }
            }
        });
        return view;
    }
}
