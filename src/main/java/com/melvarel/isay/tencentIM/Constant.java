/*
 * Holds the IM app id and account type that LoginBusiness reads when logging in.
 */
package com.melvarel.isay.tencentIM;

/**
 * 全局静态变量
 */
public class Constant {

    public static final int SDK_APPID = 0;
    public static final int ACCOUNT_TYPE = 0;
}
