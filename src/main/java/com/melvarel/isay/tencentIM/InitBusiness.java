/*
 * Sets up the IM SDK with the app id from Constant, then sets its log level.
 */
package com.melvarel.isay.tencentIM;

import android.content.Context;

import com.tencent.TIMLogLevel;
import com.tencent.TIMManager;

/**
 * 初始化IM SDK
 */
public class InitBusiness {

    private InitBusiness(){

    }

    /**
     * @param logLevel 日志级别，TIMLogLevel的序号
     */
    public static void start(Context context, int logLevel){
        TIMManager.getInstance().init(context, Constant.SDK_APPID);
        // logLevel is used as an index into TIMLogLevel.values(), so any value outside 0 to
        // values().length - 1 throws ArrayIndexOutOfBoundsException.
        TIMManager.getInstance().setLogLevel(TIMLogLevel.values()[logLevel]);
    }
}
