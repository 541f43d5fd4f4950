/*
 * Keeps one shared COS client, which init creates from a Context. cosXmlService is null until init
 * runs and is replaced by each later call to init.
 */
package com.melvarel.isay.transfer;

import android.content.Context;

import com.tencent.cos.xml.CosXmlService;

/**
 * 腾讯云COS上传服务
 */
public class BizService {
    private static BizService instance;
    public CosXmlService cosXmlService;

    public static synchronized BizService instance() {
        if (instance == null) {
            instance = new BizService();
        }
        return instance;
    }

    /**
     * Makes the COS client the screens upload through.
     */
    public void init(Context context) {
        cosXmlService = new CosXmlService(context);
    }
}
