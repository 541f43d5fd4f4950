/*
 * Generic envelope pairing an HttpHead with a body of type J, which AbsJsonCallBack2 fills via
 * Gson. The second type argument fixes the body type; the first appears in no field.
 */
package com.melvarel.isay.http;

import com.dornelio.mncommonlibrary.http.callback.okhttp.HttpHead;

import java.io.Serializable;

public class HttpResponse2<T, J> implements Serializable {
    private static final long serialVersionUID = -686453405647539973L;
    private HttpHead header;
    private J body;

    public HttpHead getHeader() {
        return header;
    }

    public void setHeader(HttpHead header) {
        this.header = header;
    }

    public J getBody() {
        return body;
    }

    public void setBody(J body) {
        this.body = body;
    }
}
