/*
 * A menu dialog that routes four rows to caller-supplied listeners: invite, assignment,
 * dissolution, and the ll_quit row, which goes to the report listener. Each row first closes the
 * menu and then forwards the click only if its listener is non-null. The cancel text only closes
 * the menu. The menu makes no requests itself, so all behaviour lives in the callbacks.
 */
package com.melvarel.isay.ui.dialog;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvarel.isay.R;

@SuppressLint("ValidFragment")
public class StarMainMenuDialog extends BaseFragmentDialog {
    /**
     * Any of these listeners may be null; its row then just closes the menu.
     */
    private View.OnClickListener onClickListenerInvite;
    private View.OnClickListener onClickListenerAssignment;
    private View.OnClickListener onClickListenerDissolution;
    /**
     * The report listener is wired to the ll_quit row.
     */
    private View.OnClickListener onClickListenerReport;

    /**
     * Parameter order matches the rows ll_invite, ll_assignment, ll_dissolution, ll_quit. Swapping
     * two arguments silently swaps the actions.
     */
    public StarMainMenuDialog(View.OnClickListener onClickListenerInvite,
                              View.OnClickListener onClickListenerAssignment,
                              View.OnClickListener onClickListenerDissolution,
                              View.OnClickListener onClickListenerReport) {
        this.onClickListenerInvite = onClickListenerInvite;
        this.onClickListenerAssignment = onClickListenerAssignment;
        this.onClickListenerDissolution = onClickListenerDissolution;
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
        // The layout must contain all five ids used below. findViewById returns null for a missing
        // id, and the matching setOnClickListener call would then throw.
        View view = inflater.inflate(R.layout.dialog_star_main_menu, null);

        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        LinearLayout ll_invite = view.findViewById(R.id.ll_invite);
        LinearLayout ll_assignment = view.findViewById(R.id.ll_assignment);
        LinearLayout ll_dissolution = view.findViewById(R.id.ll_dissolution);
        LinearLayout ll_quit = view.findViewById(R.id.ll_quit);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel forwards to no listener.
                dismiss();
            }
        });

        ll_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing before forwarding means a dialog opened by the callback is not stacked
                // over this menu.
                dismiss();
                if (onClickListenerInvite != null) {
                    onClickListenerInvite.onClick(v);
                }
            }
        });
        ll_assignment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onClickListenerAssignment != null) {
                    onClickListenerAssignment.onClick(v);
                }
            }
        });
        ll_dissolution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onClickListenerDissolution != null) {
                    onClickListenerDissolution.onClick(v);
                }
            }
        });
        ll_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked row is passed on as v, so a listener shared by several rows can tell
                // them apart with v.getId().
                dismiss();
                if (onClickListenerReport != null) {
                    onClickListenerReport.onClick(v);
                }
            }
        });
        return view;
    }
}
