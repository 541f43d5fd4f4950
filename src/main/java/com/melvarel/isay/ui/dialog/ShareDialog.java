/*
 * Share sheet with five target rows, an extra bottom row and a cancel text view. Every row closes
 * the sheet and then calls the listener bound to it, while cancel only closes the sheet. The
 * seven-argument constructor also supplies the bottom row's listener and the text shown in
 * tv_bottom, while the five-argument one leaves both null. initView binds all of this on each
 * inflated view.
 */
package com.melvarel.isay.ui.dialog;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvarel.isay.R;

@SuppressLint("ValidFragment")
public class ShareDialog extends BaseFragmentDialog {
    /**
     * Label for tv_bottom; it is null when the short constructor was used.
     */
    private String text;
    private View.OnClickListener onClickListenerWxFriends;
    /**
     * Listener for ll_wx; its lower-case name sits next to the ll_wx_friends one, so the two are
     * easy to swap.
     */
    private View.OnClickListener onClickListenerwx;
    private View.OnClickListener onClickListenerQQfriends;
    private View.OnClickListener onClickListenerQQ;
    private View.OnClickListener onClickListenerWeibo;
    private View.OnClickListener onClickListenerBottom;
    /**
     * Argument order maps to rows: WxFriends to ll_wx_friends, wx to ll_wx, QQfriends to
     * ll_qq_friends, QQ to ll_qq, Weibo to ll_weibo and Bottom to ll_bottom, followed by the
     * bottom label.
     */
    public ShareDialog(View.OnClickListener onClickListenerWxFriends, View.OnClickListener onClickListenerwx,View.OnClickListener onClickListenerQQfriends, View.OnClickListener onClickListenerQQ, View.OnClickListener onClickListenerWeibo,View.OnClickListener onClickListenerBottom,String text) {
        this.onClickListenerWxFriends = onClickListenerWxFriends;
        this.onClickListenerwx = onClickListenerwx;
        this.onClickListenerQQfriends = onClickListenerQQfriends;
        this.onClickListenerQQ = onClickListenerQQ;
        this.onClickListenerWeibo = onClickListenerWeibo;
        this.onClickListenerBottom = onClickListenerBottom;
        this.text = text;
    }

    /**
     * Leaves onClickListenerBottom and text null, so the bottom row only closes the sheet and
     * tv_bottom receives a null label.
     */
    public ShareDialog(View.OnClickListener onClickListenerWxFriends, View.OnClickListener onClickListenerwx,View.OnClickListener onClickListenerQQfriends, View.OnClickListener onClickListenerQQ, View.OnClickListener onClickListenerWeibo) {
        this.onClickListenerWxFriends = onClickListenerWxFriends;
        this.onClickListenerwx = onClickListenerwx;
        this.onClickListenerQQfriends = onClickListenerQQfriends;
        this.onClickListenerQQ = onClickListenerQQ;
        this.onClickListenerWeibo = onClickListenerWeibo;
    }

    @Override
    public int initAnimations() {
        // Returns 0 like the other menu-style dialogs in this package.
        return 0;
    }
    @Override
    protected void init() {
        // Tapping outside dismisses the sheet without calling any share listener.
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.dialog_share,null);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        LinearLayout ll_wx_friends = (LinearLayout) view.findViewById(R.id.ll_wx_friends);
        LinearLayout ll_weibo = (LinearLayout) view.findViewById(R.id.ll_weibo);
        LinearLayout ll_wx = (LinearLayout) view.findViewById(R.id.ll_wx);
        LinearLayout ll_qq_friends = (LinearLayout) view.findViewById(R.id.ll_qq_friends);
        LinearLayout ll_qq = (LinearLayout) view.findViewById(R.id.ll_qq);
        LinearLayout ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
        TextView tv_bottom = (TextView) view.findViewById(R.id.tv_bottom);
        // The label comes straight from the constructor; ll_bottom stays clickable whether or not
        // a label or listener was given.
        tv_bottom.setText(text);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialog.this.dismiss();

            }
        });
        ll_wx_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each share row dismisses first and then calls its listener with the clicked row
                // view, so a null listener turns the row into another close button.
                ShareDialog.this.dismiss();
                if (onClickListenerWxFriends != null) onClickListenerWxFriends.onClick(v);
            }
        });
        ll_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialog.this.dismiss();
                if (onClickListenerwx != null) onClickListenerwx.onClick(v);
            }
        });
        ll_qq_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialog.this.dismiss();
                if (onClickListenerQQfriends != null) onClickListenerQQfriends.onClick(v);
            }
        });
        ll_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialog.this.dismiss();
                if (onClickListenerQQ != null) onClickListenerQQ.onClick(v);
            }
        });
        ll_weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialog.this.dismiss();
                if (onClickListenerWeibo != null) onClickListenerWeibo.onClick(v);
            }
        });
        // The bottom row follows the same pattern, with a listener that exists only through the
        // seven-argument constructor.
        ll_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialog.this.dismiss();
                if (onClickListenerBottom != null) onClickListenerBottom.onClick(v);
            }
        });
        return view;
    }

}
