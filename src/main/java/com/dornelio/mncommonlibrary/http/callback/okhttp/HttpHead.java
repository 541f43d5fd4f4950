package com.dornelio.mncommonlibrary.http.callback.okhttp;

import java.io.Serializable;

/**
 * Header of every reply: status "success" means OK, otherwise code and msg tell why.
 */
public class HttpHead implements Serializable {
    private String code;
    private String msg;
    /**
     * Compared with "success"; any other value, null included, means the request failed.
     */
    private String status;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
