package com.melvarel.isay;

/**
 * 第三方平台的常量（占位值）
 */
public class Constant {
    /**
     * QQ互联 AppId
     */
    public static final String QQ_QPP_ID = "YOUR_QQ_APP_ID";
    /**
     * 腾讯云COS存储桶，反馈和举报的图片上传到这里
     */
    public static final String BUCKET = "isay-1250000000";
}
