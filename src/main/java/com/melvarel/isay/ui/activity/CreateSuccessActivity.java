/*
 * Confirmation screen that posts a FoundStarEvent on EventBus on entry and again when left by the
 * title-bar back or the hardware Back key, both of which open MainActivitys. Two buttons, wired by
 * the ButterKnife binding, open InvitingFansActivity or StarMainActivity with the planet id read
 * from the "meModel" entry in Hawk, and finish this screen.
 */
package com.melvarel.isay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.orhanobut.hawk.Hawk;
import com.melvarel.isay.MainActivitys;
import com.melvarel.isay.R;
import com.melvarel.isay.event.FoundStarEvent;
import com.melvarel.isay.model.MeModel;

import org.greenrobot.eventbus.EventBus;

public class CreateSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_success);
        // The event is posted before the views are bound, as soon as the layout is set.
        EventBus.getDefault().post(new FoundStarEvent("Hello EventBus!"));
        ButterKnife.bind(this);
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.login_bg));
        initTitleBar("星球名称", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new FoundStarEvent("Hello EventBus!"));
                // Opens MainActivitys without finish(), so this screen stays on the back stack.
                startActivity(new Intent(mContext, MainActivitys.class));
            }
        });
        initViews();
    }

    private void initViews() {

    }


    @OnClick(R.id.tv_inviting_fans)
    public void tv_inviting_fans(){
        Intent intent=new Intent(mContext,InvitingFansActivity.class);
        // A MeModel must already be stored in Hawk under "meModel"; its planet id is passed as
        // text.
        MeModel meModel=Hawk.get("meModel");
        intent.putExtra("planetId",meModel.getPlanetsId()+"");
        startActivity(intent);
        finish();
    }

    /**
     * Same as tv_inviting_fans but opens StarMainActivity with the same planet id extra.
     */
    @OnClick(R.id.tv_star_main)
    public void tv_star_main(){
        Intent intent=new Intent(mContext,StarMainActivity.class);
        MeModel meModel=Hawk.get("meModel");
        intent.putExtra("planetId",""+meModel.getPlanetsId());
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true, so the default finish does not run and this screen
        // stays below MainActivitys.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().post(new FoundStarEvent("Hello EventBus!"));
            Intent mIntent = new Intent(mContext, MainActivitys.class);
            startActivity(mIntent);
            return true;
        }
        // Keys other than Back return false without reaching the superclass handler.
        return false;
    }
}
