/*
 * Menu with a report row, a black-list row and a cancel text view. Each row closes the menu and
 * then calls the listener given for it, while cancel only closes the menu.
 */
package com.melvarel.isay.ui.dialog;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvarel.isay.R;

@SuppressLint("ValidFragment")
public class OtherMenuDialog extends BaseFragmentDialog {

    private View.OnClickListener onClickListenerReport;
    private View.OnClickListener onClickListenerBlackList;
    /**
     * The first listener answers the report row and the second the black-list row; both are
     * optional.
     */
    public OtherMenuDialog(View.OnClickListener onClickListenerReport, View.OnClickListener onClickListenerBlackList) {
        this.onClickListenerReport = onClickListenerReport;
        this.onClickListenerBlackList = onClickListenerBlackList;
    }

    @Override
    public int initAnimations() {
        return 0;
    }
    @Override
    protected void init() {
        // An outside tap closes the menu without calling either listener.
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.dialog_other_menu,null);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        // The report choice is bound to the row whose layout id is ll_invite.
        LinearLayout ll_invite = (LinearLayout) view.findViewById(R.id.ll_invite);
        // The black-list choice is bound to the row whose layout id is ll_quit.
        LinearLayout ll_quit = (LinearLayout) view.findViewById(R.id.ll_quit);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OtherMenuDialog.this.dismiss();

            }
        });
        ll_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is dismissed before the callback, so the callback sees it already
                // closing.
                OtherMenuDialog.this.dismiss();
                if (onClickListenerReport != null)onClickListenerReport.onClick(v);
            }
        });
        ll_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OtherMenuDialog.this.dismiss();
                if (onClickListenerBlackList != null)onClickListenerBlackList.onClick(v);
            }
        });
        return view;
    }
}
