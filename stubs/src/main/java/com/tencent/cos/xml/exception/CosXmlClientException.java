// Stand-in for the Tencent COS Android SDK (com.tencent.cos.xml): a request that did not succeed.
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {
    public CosXmlClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
