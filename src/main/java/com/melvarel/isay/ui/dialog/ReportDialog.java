/*
 * Two-option dialog with text views tv_1 and tv_2 and a cancel view. tv_1 triggers
 * onClickListenerOk and tv_2 triggers onClickListenerBlackList, each after the dialog is
 * dismissed.
 */
package com.melvarel.isay.ui.dialog;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melvarel.isay.R;

@SuppressLint("ValidFragment")
public class ReportDialog extends BaseFragmentDialog {

    private View.OnClickListener onClickListenerOk;
    private View.OnClickListener onClickListenerBlackList;
    /**
     * Argument order follows the rows: the first is for tv_1 and the second for tv_2. A null
     * listener makes its row only close the dialog.
     */
    public ReportDialog(View.OnClickListener onClickListenerOk,View.OnClickListener onClickListenerBlackList) {
        this.onClickListenerOk = onClickListenerOk;
        this.onClickListenerBlackList = onClickListenerBlackList;
    }

    @Override
    public int initAnimations() {
        // Returns 0, the same value as the other menu-style dialogs.
        return 0;
    }
    @Override
    protected void init() {
        // Outside taps close the dialog with neither listener called.
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.dialog_report,null);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_1 = (TextView) view.findViewById(R.id.tv_1);
        TextView tv_2 = (TextView) view.findViewById(R.id.tv_2);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; it has no listener of its own.
                ReportDialog.this.dismiss();

            }
        });
        tv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportDialog.this.dismiss();
                if (onClickListenerOk != null) onClickListenerOk.onClick(v);
            }
        });
        tv_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportDialog.this.dismiss();
                // The listener receives the tv_2 view as its argument.
                if (onClickListenerBlackList != null) onClickListenerBlackList.onClick(v);
            }
        });
        return view;
    }


}
