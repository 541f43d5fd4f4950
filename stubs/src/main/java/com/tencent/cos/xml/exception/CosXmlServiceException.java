// Stand-in for the Tencent COS Android SDK (com.tencent.cos.xml): a refusal the server answered.
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
    public CosXmlServiceException(String errorCode, String message) {
        super(errorCode + ": " + message);
    }
}
