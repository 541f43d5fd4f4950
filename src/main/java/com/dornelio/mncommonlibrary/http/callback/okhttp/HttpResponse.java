package com.dornelio.mncommonlibrary.http.callback.okhttp;

import java.io.Serializable;

/**
 * Envelope {"header":{...},"body":{...}}. Models extend it with themselves as T, so Gson fills
 * the body with the model's own fields.
 */
public class HttpResponse<T> implements Serializable {
    private HttpHead header;
    /**
     * For a model declared as X extends HttpResponse<X>, this is an X. It is null if the reply has
     * no body.
     */
    private T body;

    public HttpHead getHeader() {
        return header;
    }

    public void setHeader(HttpHead header) {
        this.header = header;
    }

    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }
}
