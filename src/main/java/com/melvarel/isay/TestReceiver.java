/*
 * Receives a broadcast and reads the JPush registration id extra from it. It logs the id under the
 * MainActivitys tag, using an empty string when the id is missing or empty.
 */
package com.melvarel.isay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.blankj.utilcode.util.StringUtils;

public class TestReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String regId = intent.getExtras().getString("cn.jpush.android.REGISTRATION_ID");
        regId = StringUtils.isEmpty(regId) ? "" : regId;

        Log.i("MainActivitys", regId);
    }
}
