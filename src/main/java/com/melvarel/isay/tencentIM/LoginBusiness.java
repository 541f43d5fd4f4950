/*
 * Static helpers log in to and out of the IM SDK through TIMManager, building the login user from
 * the Constant values.
 */
package com.melvarel.isay.tencentIM;

import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUser;

public class LoginBusiness {
    private final static String TAG = LoginBusiness.class.getSimpleName();

    /**
     * Private so the class is used only through its static methods.
     */
    private LoginBusiness(){

    }

    /**
     * im登录
     * @param identify 用户身份
     * @param userSig  用户身份签名
     * @param callBack 登录回调
     */
    public static void loginIm(String identify, String userSig, TIMCallBack callBack){

        // Returns without calling callBack when either value is null, so the caller gets no
        // success or failure signal in that case.
        if (identify == null || userSig == null) return;
        TIMUser user = new TIMUser();
        // String concatenation turns the int constants into decimal strings for TIMUser, while
        // login below takes the app id as an int.
        user.setAccountType("" + Constant.ACCOUNT_TYPE);
        user.setAppIdAt3rd("" + Constant.SDK_APPID);
        user.setIdentifier(identify);
        //发起登录请求
        TIMManager.getInstance().login(Constant.SDK_APPID, user, userSig, callBack);
    }


    /**
     * im退出登录
     * @param callBack 退出登录回调
     */
    public static void logout(TIMCallBack callBack){
        TIMManager.getInstance().logout(callBack);
    }
}
