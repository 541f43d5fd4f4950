/*
 * A two-row menu: the ll_invite row forwards to the report listener and the ll_quit row to the
 * quit listener. Each row closes the menu before calling its listener. Cancel only closes the
 * menu.
 */
package com.melvarel.isay.ui.dialog;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvarel.isay.R;

/**
 * 小队主menu
 */
@SuppressLint("ValidFragment")
public class StarMainMenuDialog2 extends BaseFragmentDialog {
    /**
     * Fired by the ll_invite row, not by a report-named view.
     */
    private View.OnClickListener onClickListenerReport;
    /**
     * This listener is bound to the ll_quit row.
     */
    private View.OnClickListener onClickListenerQuit;

    /**
     * Either argument may be null, in which case its row only closes the menu.
     */
    public StarMainMenuDialog2(View.OnClickListener onClickListenerReport,
                              View.OnClickListener onClickListenerQuit) {
        this.onClickListenerReport = onClickListenerReport;
        this.onClickListenerQuit = onClickListenerQuit;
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
        // dialog_star_main_menu2 must provide tv_cancel, ll_invite and ll_quit, or the
        // setOnClickListener calls below throw.
        View view = inflater.inflate(R.layout.dialog_star_main_menu2, null);

        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        LinearLayout ll_invite = view.findViewById(R.id.ll_invite);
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
                // The menu closes before the callback runs, so the callback can open its own
                // dialog on a clear screen.
                dismiss();
                if (onClickListenerReport != null) {
                    onClickListenerReport.onClick(v);
                }
            }
        });
        ll_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onClickListenerQuit != null) {
                    onClickListenerQuit.onClick(v);
                }
            }
        });
        return view;
    }
}
