package com.dornelio.mncommonlibrary.utils;

import android.view.Gravity;
import android.widget.Toast;

import com.dornelio.mncommonlibrary.MBaseManager;

import xyz.bboylin.universialtoast.UniversalToast;

public class ToastUtils {
    public static void show(String msg){
        // The toast uses the application context so it works without an activity.
        UniversalToast.makeText(MBaseManager.getApplication(),msg,Toast.LENGTH_SHORT)
                .setGravity(Gravity.CENTER,0,0)
                .show();
    }

}
