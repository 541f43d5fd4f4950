/*
 * Shows a confirm dialog from R.layout.dialog_back_app with a cancel and an OK text view. Cancel
 * only closes it, while OK closes it and then forwards the click to the listener given at
 * construction.
 */
package com.melvarel.isay.ui.dialog;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melvarel.isay.R;

@SuppressLint("ValidFragment")
public class BackAppDialog extends BaseFragmentDialog {

    /**
     * Optional; when null, OK only closes the dialog.
     */
    private View.OnClickListener onClickListenerOk;

    public BackAppDialog(View.OnClickListener onClickListenerOk) {
        this.onClickListenerOk = onClickListenerOk;
    }

    @Override
    public int initAnimations() {
        return 1;
    }
    @Override
    protected void init() {
        // Tapping outside closes the dialog the same way cancel does, without calling the OK
        // listener.
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.dialog_back_app,null);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvOK = (TextView) view.findViewById(R.id.tvOK);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackAppDialog.this.dismiss();

            }
        });
        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackAppDialog.this.dismiss();
                // The listener runs after dismiss is requested and receives the OK text view as
                // its argument.
                if (onClickListenerOk != null) onClickListenerOk.onClick(v);
            }
        });
        return view;
    }
}
