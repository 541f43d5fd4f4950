package com.melvarel.isay.ui.dialog;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvarel.isay.R;

/**
 * 小队 群员menu
 */
@SuppressLint("ValidFragment")
public class StarMainMenuDialog3 extends BaseFragmentDialog {
    private View.OnClickListener onClickListenerReport;

    /**
     * This is the menu for ordinary members, so it has only a report action; a null listener just
     * closes the menu.
     */
    public StarMainMenuDialog3(View.OnClickListener onClickListenerReport) {
        this.onClickListenerReport = onClickListenerReport;
    }

    @Override
    public int initAnimations() {
        return 0;
    }

    @Override
    protected void init() {
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.dialog_star_main_menu3, null);

        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        LinearLayout ll_invite = view.findViewById(R.id.ll_invite);
        // ll_quit is looked up but gets no click handler, so tapping it does nothing.
        LinearLayout ll_quit = view.findViewById(R.id.ll_quit);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ll_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is dismissed first, so any dialog the report callback opens appears on
                // its own.
                dismiss();
                if (onClickListenerReport != null) {
                    onClickListenerReport.onClick(v);
                }
            }
        });
        return view;
    }
}
