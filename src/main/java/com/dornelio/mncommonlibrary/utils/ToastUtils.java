package com.dornelio.mncommonlibrary.utils;

import android.view.Gravity;

import com.dornelio.mncommonlibrary.MBaseManager;

import xyz.bboylin.universialtoast.UniversalToast;

public class ToastUtils {
    public static void show(String msg){
        // Duration 0 is passed positionally, and the toast uses the application context so it
        // works without an activity.
        UniversalToast.makeText(MBaseManager.getApplication(),msg,0)
                .setGravity(Gravity.CENTER,0,0)
                .show();
    }

}
