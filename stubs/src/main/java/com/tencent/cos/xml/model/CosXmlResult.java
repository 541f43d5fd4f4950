// Stand-in for the Tencent COS Android SDK (com.tencent.cos.xml): what a finished request answers.
package com.tencent.cos.xml.model;

import java.util.List;
import java.util.Map;

public class CosXmlResult {
    /** The reply's HTTP headers. */
    public Map<String, List<String>> headers;
    /** Where the object is served, without a scheme. */
    public String accessUrl;
}
