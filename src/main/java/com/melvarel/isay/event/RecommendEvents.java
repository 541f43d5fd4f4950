/*
 * An event object carrying one final string message, readable through its getter.
 */
package com.melvarel.isay.event;

public class RecommendEvents {
    private final String msg;

    public String getMsg() {
        return msg;
    }

    public RecommendEvents(String msg) {
        this.msg = msg;
    }
}
