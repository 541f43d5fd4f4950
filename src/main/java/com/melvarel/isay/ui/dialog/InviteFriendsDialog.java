/*
 * Bottom menu with two rows, ll_invite and ll_assignment, plus a cancel text view. Each row closes
 * the dialog and then calls its own optional listener, while cancel only closes it. Both listeners
 * come from the constructor and are kept for the view built in initView.
 */
package com.melvarel.isay.ui.dialog;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvarel.isay.R;

@SuppressLint("ValidFragment")
public class InviteFriendsDialog extends BaseFragmentDialog {

    private View.OnClickListener onClickListenerInvite;
    private View.OnClickListener onClickListenerAssignment;
    /**
     * The first listener serves the invite row and the second the assignment row; either may be
     * null.
     */
    public InviteFriendsDialog(View.OnClickListener onClickListenerInvite,View.OnClickListener onClickListenerAssignment) {
        this.onClickListenerInvite = onClickListenerInvite;
        this.onClickListenerAssignment = onClickListenerAssignment;
    }

    @Override
    public int initAnimations() {
        // Returns 0 like the other menu dialogs here (OtherMenuDialog, ReportDialog, ShareDialog),
        // while the two-button confirm dialogs return 1.
        return 0;
    }
    @Override
    protected void init() {
        // Tapping outside acts like cancel and calls neither listener.
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.dialog_invite_friends,null);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        LinearLayout ll_invite = (LinearLayout) view.findViewById(R.id.ll_invite);
        LinearLayout ll_assignment = (LinearLayout) view.findViewById(R.id.ll_assignment);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteFriendsDialog.this.dismiss();

            }
        });
        ll_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss is requested first, so the caller's follow-up action runs with the menu
                // already closing.
                InviteFriendsDialog.this.dismiss();
                if (onClickListenerInvite != null) onClickListenerInvite.onClick(v);
            }
        });
        ll_assignment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteFriendsDialog.this.dismiss();
                if (onClickListenerAssignment != null) onClickListenerAssignment.onClick(v);
            }
        });
        return view;
    }
}
