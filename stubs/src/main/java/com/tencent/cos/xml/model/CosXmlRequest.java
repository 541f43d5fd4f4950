// Stand-in for the Tencent COS Android SDK (com.tencent.cos.xml): the base of every request.
package com.tencent.cos.xml.model;

public abstract class CosXmlRequest {
}
